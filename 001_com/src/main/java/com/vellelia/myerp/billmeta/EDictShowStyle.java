/*
 * Converts dictionary display styles between names and int codes, with -1 standing for anything
 * unrecognized.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EDictShowStyle extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EDictShowStyle(int value) {
		set(value);
	}

	public static final int edsUnknow = -1;
	// Whole = 0,创建可选择全部TreeItem的TreeView对话框
	public static final int edsWhole = 0;
	// IncludeParent = 1, 创建可选择叶子结点，判断是否有父节点
	public static final int edsIncludeParent = 1;
	// PartTree = 2, 创建可选择叶子结点的TreeView对话框
	public static final int edsPartTree = 2;
	// List = 3, 创建可选择合法叶子节点的ListView对话框
	public static final int edsList = 3;

	/**
	 * Case-insensitive, so "list" gives 3; null or unknown text gives edsUnknow rather than
	 * throwing.
	 */
	public static int getDictShowStyle(String str) {
		if ("Whole".equalsIgnoreCase(str)) {
			return edsWhole;
		} else if ("IncludeParent".equalsIgnoreCase(str)) {
			return edsIncludeParent;
		} else if ("PartTree".equalsIgnoreCase(str)) {
			return edsPartTree;
		} else if ("List".equalsIgnoreCase(str)) {
			return edsList;
		} else {
			return edsUnknow;
		}
	}

	/**
	 * The reverse of getDictShowStyle; any code outside 0 to 3, including -1, gives "Unknow",
	 * which getDictShowStyle maps back to -1.
	 */
	public static String getDictShowStyleString(int style) {
		switch (style) {
		case edsWhole:
			return "Whole";
		case edsIncludeParent:
			return "IncludeParent";
		case edsPartTree:
			return "PartTree";
		case edsList:
			return "List";
		default:
			return "Unknow";
		}
	}

}
