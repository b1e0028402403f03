/*
 * Three shared case-change settings: lower (-1), unchanged (0) and upper (1). Both constructors
 * are private, so these three instances are the only ones the class creates.
 */
package com.vellelia.myerp.common;

/**
 * 字符串变换 大小写转换 或 不发生变换
 */
public class EnumTextCase extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	//========数字常量
	public static final int eLOWER_V = -1;
	public static final int eNOCHANGE_V = 0;
	public static final int eUPER_V = 1;

	/**
	 * 默认构造器
	 */
	private EnumTextCase() {
	}

	/**
	 * 带参数实例化构造器
	 * 
	 * @param value 值
	 */
	private EnumTextCase(int value) {
		this.value = value;
	}

	/**
	 * 枚举对象
	 */
	public static final EnumTextCase eLOWER = new EnumTextCase(eLOWER_V);
	public static final EnumTextCase eNOCHANGE = new EnumTextCase(eNOCHANGE_V);
	public static final EnumTextCase eUPER = new EnumTextCase(eUPER_V);
}
