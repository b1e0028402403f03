/*
 * Represents one expression being evaluated for a meta object and property, together with the
 * debugging state gathered while it runs. That state is the result of every node keyed by its path
 * in the parse tree, a stack of nodes currently being stepped, and a flag set once a breakpoint
 * hits. getNodePath builds each node's path from node text and child positions. isEqual and the
 * equals overloads match expressions by meta object class and key, property and text.
 */
package com.vellelia.myerp.exp.debug;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.billmeta.KeyPairObject;
import com.vellelia.myerp.exp.Node;
import com.vellelia.myerp.exp.SimpleNode;
import com.vellelia.myerp.uicontroldesign.EProperty;

import java.util.HashMap;
import java.util.Stack;

public class Expression {

	public KeyPairObject metaObject;
	public EProperty property;
	public String expression;
	public boolean isDebug = false;

	public Expression(KeyPairObject metaObject, EProperty property,
			String expression) {
		super();
		this.metaObject = metaObject;
		this.property = property;
		this.expression = expression;
	}

	/**
	 * Tables return their own key. Any other meta object uses its parent linked table's key, or an
	 * empty string when it has none.
	 */
	public String getMetaTableKey() {
		if (metaObject instanceof BillMetaTable) {
			return ((BillMetaTable) metaObject).Key;
		} else if (metaObject instanceof BillMetaLinkedTable) {
			return ((BillMetaLinkedTable) metaObject).Key;
		} else {
			BillMetaLinkedTable metaTable = metaObject
					.getParentLinkedTable();
			return metaTable == null ? "" : metaTable.Key;
		}
	}
	private HashMap<String, Object> nodeResult = new HashMap<String, Object>();

	public void addNodeResult(String nodePath, Object result) {
		nodeResult.put(nodePath, result);
	}

	/**
	 * An unknown path yields an empty string, while a stored null is returned as null.
	 */
	public Object getNodeResult(String nodePath) {
		if(nodeResult.containsKey(nodePath)){
			return nodeResult.get(nodePath);
		}
		return "";
	}

	/**
	 * Walks up to the root, prefixing each ancestor that has text with text; and its child index,
	 * where a first child adds no digit. For example, b as the second child of + under a root
	 * without text gives +;1b.
	 */
	public static String getNodePath(Node node) {
		String result = node.getText();
		while (node.jjtGetParent() != null) {
			SimpleNode parent = (SimpleNode) node.jjtGetParent();
			if (parent.getText() != null) {
				int index = getNodeIndex(parent, node);
				result = parent.getText() + ";"
						+ (index > 0 ? String.valueOf(index) : "") + result;
			}
			node = parent;
		}
		return result;
	}

	private static int getNodeIndex(Node parent, Node node) {
		int count = parent.jjtGetNumChildren();
		for (int i = 0; i < count; ++i) {
			if (parent.jjtGetChild(i) == node) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * This overload takes an Expression and does not override Object.equals, so hashing and
	 * collection lookups do not use it.
	 */
	public boolean equals(Expression expression) {
		if(expression == null){
			return false;
		}else{
			return equals(expression.metaObject,expression.property,expression.expression);
		} 
	}
	public boolean equals(KeyPairObject metaObject, EProperty property,
			String expression) {
		if (isEqual(this.metaObject, metaObject)
				&& this.property.equals(property)
				&& this.expression.equals(expression)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(metaObjectToString(metaObject));
		sb.append(".").append(property).append(".").append(expression);
		return sb.toString();
	}

	private static String metaObjectToString(KeyPairObject metaObject) {
		StringBuffer sb = new StringBuffer();
		BillMetaLinkedTable metaTable = metaObject
				.getParentLinkedTable();
		if (metaTable != null) {
			sb.append(metaTable.Key).append(".");
		}
		sb.append(metaObject.getMetaName()).append(".")
				.append(metaObject.getKey());
		return sb.toString();
	}

	/**
	 * Null-safe comparison: the objects must have the same class and keys that are equal ignoring
	 * case. Fields must also sit under linked tables with the same key, so same-named fields of
	 * different tables are not equal.
	 */
	public static boolean isEqual(KeyPairObject metaObject, KeyPairObject metaObject2) {
		if(metaObject == metaObject2){
			return true;
		}
		if(metaObject != null && metaObject2 == null){
			return false;
		}
		if(metaObject == null && metaObject2 != null){
			return false;
		}
		if(metaObject.getClass() == metaObject2.getClass()){
			if(metaObject.getKey().equalsIgnoreCase(metaObject2.getKey())){
				if(metaObject instanceof BillMetaField){
					String meta1TableKey = metaObject.getParentLinkedTable().Key;
					String meta2TableKey = metaObject2.getParentLinkedTable().Key;
					if(meta1TableKey.equalsIgnoreCase(meta2TableKey) == false){
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Nodes are pushed by getStep and popped by the matching setResult, so the top is the node
	 * being evaluated.
	 */
	private Stack<SimpleNode> stepingNode;

	public SimpleNode getStepingNode() {
		if(stepingNode == null || stepingNode.isEmpty()){
			return null;
		}else{
			return stepingNode.peek();
		}
	}

	public void pushStepingNode(SimpleNode node) {
		if(stepingNode == null){
			stepingNode = new Stack<SimpleNode>();
		}
		stepingNode.push(node);
	}

	/**
	 * Must follow a matching push, since only pushStepingNode creates the stack.
	 */
	public SimpleNode popStepingNode() {
		return stepingNode.pop();
	}
}
