/*
 * Line breakpoint identified by class name and line number. equals and hashCode use only these two
 * fields, with null class names allowed, so a breakpoint read back from XML equals the one that
 * was saved. It is saved as the ClassName and LineNumber attributes under the type tag
 * "javaSource".
 */
package com.vellelia.myerp.uicontroldesign.debug.javasource;

import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.debug.AbstractBreakPoint;

import org.w3c.dom.Element;

/**
 * A line breakpoint in a user Java source, set in the source editor's gutter.
 */
public class JavaSourceBreakPoint extends AbstractBreakPoint {

	public static final String TYPE = "javaSource";

	public String className;
	public int lineNumber;

	public JavaSourceBreakPoint() {
	}

	public JavaSourceBreakPoint(String className, int lineNumber) {
		this.className = className;
		this.lineNumber = lineNumber;
	}

	public boolean equals(String className, int lineNumber) {
		return this.lineNumber == lineNumber && (this.className == null ? className == null : this.className.equals(className));
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof JavaSourceBreakPoint)) {
			return false;
		}
		JavaSourceBreakPoint o = (JavaSourceBreakPoint) obj;
		return equals(o.className, o.lineNumber);
	}

	@Override
	public int hashCode() {
		return (className == null ? 0 : className.hashCode()) * 31 + lineNumber;
	}

	@Override
	public String toString() {
		return className + ":" + lineNumber;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public void saveAttribute(Element elem) {
		elem.setAttribute("ClassName", className);
		elem.setAttribute("LineNumber", String.valueOf(lineNumber));
	}

	@Override
	public void loadAttribute(Element elem) {
		className = elem.getAttribute("ClassName");
		// DOM getAttribute gives an empty string for a missing attribute, and that string is what
		// VariantConvertor.toInt receives.
		lineNumber = VariantConvertor.toInt(elem.getAttribute("LineNumber"));
	}
}
