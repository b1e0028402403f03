package com.vellelia.myerp.datamap.meta.type;

/**
 * 字段连线的类型: 源单据字段到目标字段, 或公式到目标字段
 */
public enum EFieldEdgeType {

	FIELD, //源单据字段

	FORMULA; //公式

	/**
	 * Exact, case-sensitive match; null or any other text gives null.
	 */
	public static EFieldEdgeType parse(String sValue) {
		EFieldEdgeType oType = null;
		if ("FIELD".equals(sValue))
			oType = FIELD;
		else if ("FORMULA".equals(sValue))
			oType = FORMULA;
		return oType;
	}

	/**
	 * A null type becomes the empty string, which parse turns back into null.
	 */
	public static String toString(EFieldEdgeType oType) {
		return oType == null ? "" : oType.name();
	}
}
