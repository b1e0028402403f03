/*
 * Two shared instances for where detail data is drawn from, summed across bills (1) or the current
 * row (2); both constructors are private, so no others exist.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumAmountSourceMode extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	private EnumAmountSourceMode() {
	};

	private EnumAmountSourceMode(int value) {
		set(value);
	}

	// 从表数据源的类型
	// 合计型：基于多张单据的多行
	// 当前型：基于某张单据的当前单行
	public static EnumAmountSourceMode typeOf(int mode) {
		// Codes other than 1 and 2, including 0, throw with the code in the message.
		switch (mode) {
		case easmAmountSum_V:
			return easmAmountSum;
		case easmAmountCurrent_V:
			return easmAmountCurrent;

		default:
			throw new RuntimeException("Unkown EnumAmountSourceMode:" + mode);
		}
	}

	public static final int easmAmountSum_V = 1;// 合计型
	public static final EnumAmountSourceMode easmAmountSum = new EnumAmountSourceMode(easmAmountSum_V);

	public static final int easmAmountCurrent_V = 2;// 当前型
	public static final EnumAmountSourceMode easmAmountCurrent = new EnumAmountSourceMode(easmAmountCurrent_V);

}
