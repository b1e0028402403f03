/*
 * Integer codes for the exchange-rate model, monthly at 0 and daily at 1.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumCurrencyRateType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EnumCurrencyRateType(int value) {
		set(value);
	}

	// 汇率模型：月=0, 日=1
	public static final int ecrtMonth = 0;
	public static final int ecrtDay = 1;

}
