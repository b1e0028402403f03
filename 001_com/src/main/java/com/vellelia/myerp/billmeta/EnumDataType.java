package com.vellelia.myerp.billmeta;

// 当数据类型为int型时，决定该int型的值是否为无符号
// 对应 根据数据库字段类型映射而来的 Type
public class EnumDataType {
	/**
	 * This is not an AbstractEnum; it only carries this single int code.
	 */
	public static final int adUnsignedInt = 19;
}
