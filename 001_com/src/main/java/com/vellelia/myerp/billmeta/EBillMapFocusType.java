/*
 * Package-private holder for three integer focus constants (1 cash, 2 material, 3 all), with no
 * parsing or formatting.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

class EBillMapFocusType extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	EBillMapFocusType(int v) {
        this.set(v);
    }
    
    public static final int ebmfCash = 1;
    public static final int ebmfMaterial = 2;
    public static final int ebmfAll = 3;
    
}
