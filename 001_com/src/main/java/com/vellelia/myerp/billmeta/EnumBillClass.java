/*
 * Integer bill class codes; they are not contiguous, jumping from 2 to 5 and from 5 to 9.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumBillClass extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EnumBillClass(int value) {
		set(value);
	}

	// 单据类型：库存类=0,发票类=1,资金类=2,订单类=5,其他类=9
	public static final int ebcStock = 0;
	public static final int ebcInvioce = 1;
	public static final int ebcTransFunds = 2;
	public static final int ebcOrder = 5;
	public static final int ebcOther = 9;

}
