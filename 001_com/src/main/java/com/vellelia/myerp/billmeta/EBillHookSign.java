/*
 * Defines three hook-status integer constants (0, 1, 10000) with no shared instances and no text
 * conversion; the constructor stores any int it is given.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EBillHookSign extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	EBillHookSign(int v) {
        this.set(v);
    }
    
    public static final int ebhsNone = 0;
    public static final int ebhsPart = 1;
    public static final int ebhsAll = 10000;
}
