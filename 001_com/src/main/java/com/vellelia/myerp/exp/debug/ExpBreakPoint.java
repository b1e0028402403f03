/*
 * Describes an expression breakpoint by six strings: table key, meta class, object key, property
 * key, expression text and a node path inside the expression's syntax tree. Instances come from
 * BreakPoints when stepping, from parseString reading dotted caption text, or from XML attributes
 * through loadAttribute. isMatch tests a running Expression using the wildcard and negation rules
 * of BreakPoints.isMatch, while equals compares exactly and is used to keep duplicates out of the
 * list.
 */
package com.vellelia.myerp.exp.debug;

import com.vellelia.myerp.billform.common.EControlProperty;
import com.vellelia.myerp.billmeta.BillMetaExpFormula;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.debug.AbstractBreakPoint;
import com.vellelia.myerp.exp.Exp;
import com.vellelia.myerp.exp.Node;
import com.vellelia.myerp.exp.ParseException;
import com.vellelia.myerp.uicontroldesign.EProperty;
import com.vellelia.myerp.uicontroldesign.bill.prop.EBillProperty;
import com.vellelia.myerp.uicontroldesign.opt.EMetaOptProperty;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Element;

public class ExpBreakPoint extends AbstractBreakPoint {

	public ExpBreakPoint() {
	}

	public ExpBreakPoint(String metaTableKey, String metaClass, String ObjectKey, EProperty property, String expression, String nodePath, boolean enable) {
		// A null property becomes "", which matches the "" that isMatch uses for an expression
		// with no property.
		this(metaTableKey, metaClass, ObjectKey, property == null ? "" : property.toString(), expression, nodePath, enable);
	}

	public ExpBreakPoint(String metaTableKey, String metaClass, String ObjectKey, String propertyKey, String expression, String nodePath, boolean enable) {
		super();
		this.metaTableKey = metaTableKey;
		this.metaClass = metaClass;
		this.objectKey = ObjectKey;
		this.propertyKey = propertyKey;
		this.expression = expression;
		this.nodePath = nodePath;
		this.setEnable(enable);
	}

	public String metaTableKey;
	public String metaClass;
	public String objectKey;
	public String propertyKey;// 表达式属性
	public String expression;// 表达式
	public String nodePath;// 语法树路径

	/**
	 * Copies the six descriptive fields but not the enabled flag; for any other breakpoint type
	 * nothing changes and false is returned.
	 */
	public boolean update(AbstractBreakPoint breakPoint) {
		if (breakPoint instanceof ExpBreakPoint) {
			ExpBreakPoint expBreakPoint = (ExpBreakPoint) breakPoint;
			this.metaTableKey = expBreakPoint.metaTableKey;
			this.metaClass = expBreakPoint.metaClass;
			this.objectKey = expBreakPoint.objectKey;
			this.propertyKey = expBreakPoint.propertyKey;
			this.expression = expBreakPoint.expression;
			this.nodePath = expBreakPoint.nodePath;
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		// The first three keys are compared in a null-tolerant way, while property key, expression
		// and node path are compared directly on this instance's values.
		if (obj == null || !(obj instanceof ExpBreakPoint)) {
			return false;
		}
		ExpBreakPoint o = (ExpBreakPoint) obj;
		if (!((this.metaTableKey == null && o.metaTableKey == null) || (this.metaTableKey != null && this.metaTableKey.equals(o.metaTableKey)))) {
			return false;
		}
		if (!((this.metaClass == null && o.metaClass == null) || (this.metaClass != null && this.metaClass.equals(o.metaClass)))) {
			return false;
		}
		if (!((this.objectKey == null && o.objectKey == null) || (this.objectKey != null && this.objectKey.equals(o.objectKey)))) {
			return false;
		}
		if (!(this.propertyKey.equals(o.propertyKey))) {
			return false;
		}
		if (!(this.expression.equals(o.expression))) {
			return false;
		}
		if (!(this.nodePath.equals(o.nodePath))) {
			return false;
		}
		return true;

	}

	/**
	 * Exact comparison with no wildcards, and the metaClass argument is never read.
	 */
	public boolean equals(String metaTableKey, String metaClass, String ObjectKey, String propertyKey, String expression, String nodePath) {
		if (!(this.metaTableKey.equals(metaTableKey))) {
			return false;
		}
		if (!((this.objectKey == null && ObjectKey == null) || (this.objectKey != null && this.objectKey.equals(ObjectKey)))) {
			return false;
		}
		if (!(this.propertyKey.equals(propertyKey))) {
			return false;
		}

		if (!(this.expression.equals(expression))) {
			return false;
		}
		if (!(this.nodePath.equals(nodePath))) {
			return false;
		}
		return true;

	}

	public boolean isMatch(Expression expression, String nodePath) {
		// A stored node path is matched as a pattern. An empty stored path matches only incoming
		// paths that contain no ";", for example "0" but not "0;1". The remaining fields are then
		// matched with the stored value as the pattern.
		if (((this.nodePath != null && this.nodePath.length() != 0) ? BreakPoints.isMatch(this.nodePath, nodePath) : (nodePath.indexOf(";") == -1))) {
			if ((isMatch_(expression)) && (BreakPoints.isMatch(this.propertyKey, expression.property == null ? "" : expression.property.toString())) && (BreakPoints
					.isMatch(this.objectKey, expression.metaObject.getKey()))
					&& (BreakPoints.isMatch(this.metaClass, expression.metaObject.getMetaName()))
					&& (BreakPoints.isMatch(this.metaTableKey, expression.getMetaTableKey()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Three ways to match the text: a pattern match on the whole text, stored text ending in "="
	 * followed by the running text, or any ";"-separated piece equal to it. For example, stored
	 * "a;b" matches a running "b".
	 */
	public boolean isMatch_(Expression expression) {
		boolean result = BreakPoints.isMatch(this.expression, expression.expression) || this.expression.endsWith("=" + expression.expression);
		if (!result) {
			String[] exp = this.expression.split(";");
			for (int index = 0; index < exp.length; index++) {
				if (exp[index].equals(expression.expression)) {
					return true;
				}
			}
			return result;
		}
		return result;
	}

	public String toString() {
		return this.getCaption();
	}

	public String getCaption() {
		// Produces [table.]class.object.property.expression, with the table prefix only when it is
		// non-empty. The node path is left out.
		StringBuffer sb = new StringBuffer();
		if (this.metaTableKey != null && this.metaTableKey.length() > 0) {
			sb.append(this.metaTableKey).append(".");
		}
		sb.append(this.metaClass).append(".").append(objectKey).append(".").append(propertyKey).append(".").append(expression);
		return sb.toString();
	}

	/**
	 * Splits on "." and needs at least four pieces. The meta class must be piece 0, giving an
	 * empty table key, or piece 1. The property is the first piece, from the second after the
	 * class on, that parses for that class, so the object key is the one or more pieces between
	 * them, rejoined with ".". The remaining pieces are split into expression and node path,
	 * trying the longest expression first; the first split that parses and whose path exists in
	 * the tree wins. For example, "BillMetaField.f1.P.x+1", where P is a field property, gives
	 * object "f1", expression "x+1" and an empty path.
	 */
	public static ExpBreakPoint parseString(String s) {
		ExpBreakPoint result = new ExpBreakPoint();
		String[] as = StringUtil.split(s, ".");

		if (as.length < 4) {
			return null;
		}
		int index = 0;
		if (allMetaClass.contains(as[0])) {
			result.metaTableKey = "";
			result.metaClass = as[0];
			index = 1;
		} else if (allMetaClass.contains(as[1])) {
			result.metaTableKey = as[0];
			result.metaClass = as[1];
			index = 2;
		} else {
			return null;
		}

		int i;
		EProperty property;
		for (i = index + 1; i < as.length; i++) {
			property = getProperty(result.metaClass, as[i]);
			if (property != null) {
				result.propertyKey = as[i];
				break;
			}
		}
		if (result.propertyKey == null) {
			return null;
		}
		result.objectKey = getString(as, index, i - 1);
		for (int k = as.length - 1; k > i; k--) {
			String expression = getString(as, i + 1, k);
			String nodePath = getString(as, k + 1, as.length - 1);
			if (!isValidExpression(expression, nodePath)) {
				continue;
			} else {
				result.expression = expression;
				result.nodePath = nodePath;
				return result;
			}
		}
		return null;
	}

	private static String getString(String[] as, int beginIndex, int endIndex) {
		// An empty range gives ""; otherwise the pieces from begin to end inclusive are joined
		// with ".".
		if (endIndex < beginIndex) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = beginIndex; i <= endIndex; i++) {
			if (i > beginIndex) {
				sb.append(".");
			}
			sb.append(as[i]);
		}
		return sb.toString();

	}

	private static boolean isValidExpression(String expression, String nodePath) {
		// "*" with no node path is accepted without parsing. Text that fails to parse is rejected,
		// and a non-empty path must be the path of some node in the parsed tree.
		if ("*".equals(expression) && (nodePath == null || nodePath.length() == 0)) {
			return true;
		}
		Node node;
		try {
			node = Exp.getParseNode(expression);
		} catch (ParseException e) {
			return false;
		}
		if (nodePath == null || nodePath.length() == 0) {
			return true;
		} else {
			return isValidNodePath(node, nodePath);
		}
	}

	private static boolean isValidNodePath(Node node, String nodePath) {
		// Depth-first search that compares each node's computed path with the wanted one.
		if (Expression.getNodePath(node).equals(nodePath)) {
			return true;
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			if (isValidNodePath(node.jjtGetChild(i), nodePath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * parseString accepts only these meta class names at piece 0 or 1.
	 */
	private static ArrayList<String> allMetaClass = new ArrayList<>();

	static {
		allMetaClass.addAll(Arrays.asList("BillMetaField", "BillMetaLinkedTable", "BillMetaUIGrid", "BillMetaUIOpt", "BillMetaOpt", BillMetaExpFormula.METANAME));

	}

	/**
	 * Chooses the property parser by meta class, with three classes sharing EControlProperty and
	 * two sharing EMetaOptProperty; an unknown class gives null.
	 */
	private static EProperty getProperty(String MetaClass, String PropertyKey) {
		if ("BillMetaField".equals(MetaClass)) {
			return EControlProperty.parse(PropertyKey);
		} else if ("BillMetaLinkedTable".equals(MetaClass)) {
			return EBillProperty.parse(PropertyKey);
		} else if ("BillMetaUIGrid".equals(MetaClass)) {
			return EControlProperty.parse(PropertyKey);
		} else if ("BillMetaUIOpt".equals(MetaClass)) {
			return EMetaOptProperty.parse(PropertyKey);
		} else if ("BillMetaOpt".equals(MetaClass)) {
			return EMetaOptProperty.parse(PropertyKey);
		} else if (BillMetaExpFormula.METANAME.equals(MetaClass)) {
			return EControlProperty.parse(PropertyKey);
		}
		return null;
	}

	public static final String TYPE = "expression";

	@Override
	public String getType() {
		return TYPE;
	}
	
	@Override
	public void saveAttribute(Element elem) {
		elem.setAttribute("MetaTableKey", this.metaTableKey);
		elem.setAttribute("MetaClass", this.metaClass);
		elem.setAttribute("ObjectKey", this.objectKey);
		elem.setAttribute("PropertyKey", this.propertyKey);
		elem.setAttribute("Expression", this.expression);
		elem.setAttribute("NodePath", this.nodePath);
	}

	/**
	 * DOM getAttribute returns "" for an absent attribute, so after loading, fields are "" rather
	 * than null.
	 */
	@Override
	public void loadAttribute(Element elem) {
		metaTableKey = elem.getAttribute("MetaTableKey");
		metaClass = elem.getAttribute("MetaClass");
		objectKey = elem.getAttribute("ObjectKey");
		propertyKey = elem.getAttribute("PropertyKey");
		expression = elem.getAttribute("Expression");
		nodePath = elem.getAttribute("NodePath");
	}

}
