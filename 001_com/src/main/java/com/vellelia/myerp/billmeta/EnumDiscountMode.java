/*
 * Two shared instances for how a discount is given, a fixed money amount (0) or a percentage (1);
 * the private constructors keep it to these two.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumDiscountMode extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	private EnumDiscountMode() {
	};

	private EnumDiscountMode(int value) {
		set(value);
	}

	// 折扣率形式
	// 金额,江湖称：额度，淘宝：每满100减20
	// 百份比，江湖称：比例
	public static EnumDiscountMode typeOf(int mode) {
		// Any other code, such as 2, throws with the code in the message.
		switch (mode) {
		case edmMoney_V:
			return edmMoney;
		case edmPercent_V:
			return edmPercent;

		default:
			throw new RuntimeException("Unkown EnumDiscountMode:" + mode);
		}
	}

	public static final int edmMoney_V = 0;// 金额
	public static final EnumDiscountMode edmMoney = new EnumDiscountMode(edmMoney_V);

	public static final int edmPercent_V = 1;// 百份比
	public static final EnumDiscountMode edmPercent = new EnumDiscountMode(edmPercent_V);
}
