package com.vellelia.myerp.debug;

import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.debug.ExpBreakPoint;
import com.vellelia.myerp.uicontroldesign.debug.javasource.JavaSourceBreakPoint;

import org.w3c.dom.Element;

/**
 * Base of every debugger breakpoint. ExpBreakPointsParser stores one as a BreakPoint element
 * with Type and Enable attributes plus the attributes the subclass writes in saveAttribute.
 */
public abstract class AbstractBreakPoint {

	public boolean enable = true;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * The Type attribute value; getInstanceByType maps it back to the class.
	 */
	public abstract String getType();

	public abstract void saveAttribute(Element elem);

	public abstract void loadAttribute(Element elem);

	/**
	 * An empty breakpoint of the named type, to be filled by loadAttribute. An unknown type is an
	 * error, so a damaged file is not loaded half.
	 */
	public static AbstractBreakPoint getInstanceByType(String type) {
		if (ExpBreakPoint.TYPE.equals(type)) {
			return new ExpBreakPoint();
		} else if (SQLBreakPoint.TYPE.equals(type)) {
			return new SQLBreakPoint();
		} else if (FieldValueChangeBreakPoint.TYPE.equals(type)) {
			return new FieldValueChangeBreakPoint();
		} else if (JavaSourceBreakPoint.TYPE.equals(type)) {
			return new JavaSourceBreakPoint();
		}
		throw new BKException("未知的断点类型:" + type);
	}
}
