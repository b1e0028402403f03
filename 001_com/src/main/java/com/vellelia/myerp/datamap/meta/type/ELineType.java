package com.vellelia.myerp.datamap.meta.type;

/**
 * 关系图中连线的类型
 */
public enum ELineType {

	FOCUS, //关注字段(第一条连线)

	RELATION, //单据ID(明细ID)之间的关系线

	USUAL; //普通连线

	/**
	 * Exact, case-sensitive match; null or any other text gives null.
	 */
	public static ELineType parse(String sValue) {
		ELineType oType = null;
		if ("FOCUS".equals(sValue))
			oType = FOCUS;
		else if ("RELATION".equals(sValue))
			oType = RELATION;
		else if ("USUAL".equals(sValue))
			oType = USUAL;
		return oType;
	}

	/**
	 * A null type becomes the empty string, which parse turns back into null.
	 */
	public static String toString(ELineType oType) {
		return oType == null ? "" : oType.name();
	}
}
