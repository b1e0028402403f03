/*
 * Table type codes, held as digit strings; the package-private constructor takes an int and stores
 * it via set.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumTableType extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	public static final String ettsPrimary = "0"; // 独立表
	public static final String ettsOther = "9"; // 其他类
	public static final String ettsOneToOne = "2"; // 一对一
	public static final String ettsOneToMulti = "5"; // 一对多


	EnumTableType(int v) {
		super.set(v);
	}
}
