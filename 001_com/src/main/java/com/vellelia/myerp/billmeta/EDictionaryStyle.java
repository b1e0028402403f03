/*
 * Represents the three dictionary-field edit styles as shared instances, each paired with an int
 * code and a name string. parse maps a name to the shared instance and toString maps the code back
 * to the same name, so the two round-trip.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EDictionaryStyle extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public EDictionaryStyle(int value) {
		set(value);
	}

	/**
	 * Switches on the held code rather than on identity, so a separately constructed instance with
	 * value 1 still reads as "BrowseVisible"; other codes throw.
	 */
	public String toString() {
		switch (get()) {
		case vtConstBrowseArrowVisible:
			return "BrowseArrowVisible";
		case vtConstBrowseVisible:
			return "BrowseVisible";
		case vtConstArrowVisible:
			return "ArrowVisible";
		default:
			throw new RuntimeException("未知类型");
		}
	}

	/**
	 * Ignores case and returns the shared instance, never a new one; null or unknown text throws.
	 */
	public static EDictionaryStyle parse(String str) {
		if ("BrowseArrowVisible".equalsIgnoreCase(str)) {
			return vtBrowseArrowVisible;
		}
		if ("BrowseVisible".equalsIgnoreCase(str)) {
			return vtBrowseVisible;
		} else if ("ArrowVisible".equalsIgnoreCase(str)) {
			return vtArrowVisible;
		} else {
			throw new RuntimeException("未知行类型" + str);
		}
	}

	// css 字典字段的类型是 按钮型，点击此按钮会在所在单元格弹出一个字典对话框，
	// 选中或双击字典项之后，该字典项会填充到所在单元格
	public static final int vtConstBrowseArrowVisible = 0;
	public static final EDictionaryStyle vtBrowseArrowVisible = new EDictionaryStyle(vtConstBrowseArrowVisible);
	public static final String sBrowseArrowVisible = "BrowseArrowVisible";
	// css 对于字典字段的类型是“可编辑型”，双击字典输入区，即将所在单元格切换到编辑模式
	// 双击或者点击字典输入区之后，会在所在单元格弹出一个字典对话框，选中或双击字典项之后，该字典项会填充到所在单元格。
	public static final int vtConstBrowseVisible = 1;
	public static final EDictionaryStyle vtBrowseVisible = new EDictionaryStyle(vtConstBrowseVisible);
	public static final String sBrowseVisible = "BrowseVisible";
	// css 字典字段的类型是可编辑型，双击字典输入区，即将所在单元格切换到编辑状态。
	// 此时成为一个编辑框（如文本框）。并在单元格的右侧弹出一个字典对话框，选中或双击字典项之后，该字典项会填充到所在单元格。
	public static final int vtConstArrowVisible = 2;
	public static final EDictionaryStyle vtArrowVisible = new EDictionaryStyle(vtConstArrowVisible);
	public static final String sArrowVisible = "ArrowVisible";

}
