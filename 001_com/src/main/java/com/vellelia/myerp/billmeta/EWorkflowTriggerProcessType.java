/*
 * Converts the two workflow trigger process types, overwrite and add, between names, int codes and
 * shared instances.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EWorkflowTriggerProcessType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public EWorkflowTriggerProcessType(int value) {
		set(value);
	}

	/**
	 * parse(String str) 此函数的作用是将字符串转换成 EWorkflowTriggerProcessType 枚举类型
	 * 
	 * @return value
	 */
	public static EWorkflowTriggerProcessType parse(String str) {
		// Starts as null, so null or unrecognized text returns null rather than throwing; matching
		// ignores case.
		EWorkflowTriggerProcessType value = null;
		if ("Overwrite".equalsIgnoreCase(str)) {
			value = EWorkflowTriggerProcessType.Overwrite;
		} else if ("Add".equalsIgnoreCase(str)) {
			value = EWorkflowTriggerProcessType.Add;
		}
		return value;
	}

	/**
	 * 此函数的作用是 将 EWorkflowTriggerProcessType 枚举类型 转换成字符串
	 * 
	 * @return str
	 */
	public static String toString(EWorkflowTriggerProcessType type) {
		// Starts empty, so any code other than 0 or 1 yields ""; type must not be null because its
		// code is read directly.
		String str = "";
		switch (type.get()) {
		case Const_Overwrite:
			str = "Overwrite";
			break;
		case Const_Add:
			str = "Add";
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * 其List只包含一个元素，覆盖原有的流程元素
	 * 
	 */
	public static final int Const_Overwrite = 0;
	/**
	 * Str_Overwite and Str_Add hold the same text that parse accepts and toString returns.
	 */
	public static final String Str_Overwite = "Overwrite";
	public static final EWorkflowTriggerProcessType Overwrite = new EWorkflowTriggerProcessType(Const_Overwrite);
	/**
	 * 执行到TriggerPoint触发点时，将在原有的流程元素中增加新的元素
	 *
	 */
	public static final int Const_Add = 1;
	public static final String Str_Add = "Add";
	public static final EWorkflowTriggerProcessType Add = new EWorkflowTriggerProcessType(Const_Add);

}
