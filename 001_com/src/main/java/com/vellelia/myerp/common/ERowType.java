/*
 * Defines four grid row kinds as single shared instances with int codes 0 to 3, converting between
 * codes, Chinese labels and instances. The RowTypes array lists them in code order.
 */
package com.vellelia.myerp.common;

public class ERowType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	private ERowType() {

	}

	private ERowType(int value) {
		this.set(value);
	}

	/**
	 * The label returned here is the same text parse accepts, so parse(t.toString()) returns t for
	 * all four row kinds.
	 */
	public String toString() {
		if (this == ERowType.etFIXROW) {
			return "固定行";
		} else if (this == ERowType.etDATAROW) {
			return "数据行";
		} else if (this == ERowType.etSUBTOTALROW) {
			return "汇总行";
		} else if (this == ERowType.etEXTENDROW) {
			return "扩展行";
		} else {
			throw new RuntimeException("未知行类型:" + value);
		}
	}

	/**
	 * A null temp throws NullPointerException, since equalsIgnoreCase is called on it.
	 */
	public static ERowType parse(String temp) {
		if (temp.equalsIgnoreCase("固定行")) {
			return ERowType.etFIXROW;
		} else if (temp.equalsIgnoreCase("数据行")) {
			return ERowType.etDATAROW;
		} else if (temp.equalsIgnoreCase("汇总行")) {
			return ERowType.etSUBTOTALROW;
		} else if (temp.equalsIgnoreCase("扩展行")) {
			return ERowType.etEXTENDROW;
		} else {
			throw new RuntimeException("未知行类型" + temp);
		}
	}

	public static ERowType getObject(int ivalue) {
		switch (ivalue) {
		case 0:
			return ERowType.etFIXROW;
		case 1:
			return ERowType.etDATAROW;
		case 2:
			return ERowType.etSUBTOTALROW;
		case 3:
			return ERowType.etEXTENDROW;
		default:
			throw new RuntimeException("未知控件类型" + ivalue);
		}
	}

	public final static int etConstFixRow = 0;
	public final static ERowType etFIXROW = new ERowType(ERowType.etConstFixRow);

	public final static int etConstDataRow = 1;
	public final static ERowType etDATAROW = new ERowType(ERowType.etConstDataRow);

	public final static int etConstSubTotalRow = 2;
	public final static ERowType etSUBTOTALROW = new ERowType(ERowType.etConstSubTotalRow);

	public final static int etConstExtendRow = 3;
	public final static ERowType etEXTENDROW = new ERowType(ERowType.etConstExtendRow);

	/**
	 * Declared after the four instances, so static initialization fills it with non-null elements;
	 * RowTypes[i] equals getObject(i) for i from 0 to 3.
	 */
	public final static ERowType[] RowTypes = new ERowType[] { ERowType.etFIXROW, ERowType.etDATAROW,
			ERowType.etSUBTOTALROW, ERowType.etEXTENDROW };
}
