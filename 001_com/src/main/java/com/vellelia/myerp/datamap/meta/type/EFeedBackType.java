package com.vellelia.myerp.datamap.meta.type;

/**
 * 反馈的类型: 设值, 或设置变化值
 */
public enum EFeedBackType {

	Usual, //设值

	ChangedValue; //设置变化值

	/**
	 * Exact, case-sensitive match; null or any other text gives null.
	 */
	public static EFeedBackType parse(String sValue) {
		EFeedBackType oType = null;
		if ("Usual".equals(sValue))
			oType = Usual;
		else if ("ChangedValue".equals(sValue))
			oType = ChangedValue;
		return oType;
	}

	/**
	 * A null type becomes the empty string, which parse turns back into null.
	 */
	public static String toString(EFeedBackType oType) {
		return oType == null ? "" : oType.name();
	}
}
