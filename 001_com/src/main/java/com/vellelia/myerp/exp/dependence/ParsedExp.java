/*
 * Owns a parsed expression. The constructor parses the string and clones the tree with
 * CloneVisitor so the nodes refer back to this ParsedExp, keeping that clone as root. Alongside
 * the tree it holds lists of FieldNode and ILocationNode entries, a cache of sub-formula trees
 * keyed by function node text, and the list of real dependences. replaceChildNode keeps the node
 * lists in step with tree edits, and toString rebuilds the text with RebuildVisitor.
 */
package com.vellelia.myerp.exp.dependence;

import com.vellelia.myerp.billui.globalformula.CloneVisitor;
import com.vellelia.myerp.billui.globalformula.FieldNode;
import com.vellelia.myerp.billui.globalformula.ILocationNode;
import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.ASTRoot;
import com.vellelia.myerp.exp.Exp;
import com.vellelia.myerp.exp.Node;
import com.vellelia.myerp.exp.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/***
 * 该类中含有一个抽象语法树，以及表达式的真实依赖。
 */
public class ParsedExp
{
	// 表示区域范围的信息
	private ArrayList<ILocationNode> locationNodes;
	// 表示字段信息
	private ArrayList<FieldNode> fieldNodes;

	// 保存当前表达式的AST抽象表达树
	private ASTRoot root;

	// 子公式对应的AST抽象树
	HashMap<String, ASTRoot> expFormulaRoot;

	// 获取子公式对应的AST抽象树
	public ASTRoot getFormulaRoot(ASTFunOp node, String exp) throws ParseException
	{
		// The cache is keyed by the node's text, not by exp, so a later call with the same node
		// text returns the first tree even if exp differs. The parse node's parent is taken as the
		// root.
		if (this.expFormulaRoot == null)
			this.expFormulaRoot = new HashMap<>();
		String text = node.getText();
		if (!this.expFormulaRoot.containsKey(text))
		{
			ASTRoot tmp = (ASTRoot) Exp.getParseNode(exp).jjtGetParent();
			ASTRoot expRoot = CloneVisitor.cloneASTRoot(tmp, this);// 克隆后得到的正是新的，里面有对当前ParsExp的引用
			this.expFormulaRoot.put(text, expRoot);
		}
		return this.expFormulaRoot.get(text);
	}

	public ParsedExp(String exp) throws ParseException
	{
		ASTRoot tmp = (ASTRoot) Exp.getParseNode(exp).jjtGetParent();
		this.root = CloneVisitor.cloneASTRoot(tmp, this);// 克隆后得到的正是新的，里面有对当前ParsExp的引用
	}

	private ParsedExp()
	{
	}

	public ParsedExp clone()
	{
		// The copy gets freshly cloned trees owned by itself, including each cached sub-formula.
		// fieldNodes and locationNodes are not copied here, and realDependences starts empty.
		ParsedExp newParseExp = new ParsedExp();
		newParseExp.root = CloneVisitor.cloneASTRoot(this.getRoot(), newParseExp);
		if (this.expFormulaRoot != null)
		{
			newParseExp.expFormulaRoot = new HashMap<>();
			Iterator<Map.Entry<String, ASTRoot>> iter = this.expFormulaRoot.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<String, ASTRoot> entry = iter.next();
				ASTRoot newValue = CloneVisitor.cloneASTRoot(entry.getValue(), newParseExp);
				newParseExp.expFormulaRoot.put(entry.getKey(), newValue);
			}
			return newParseExp;
		}
		return newParseExp;
	}

	public void replaceFieldNodeToZero(Node oldNode, Node newNode)
	{
		// Records the child index at each level from oldNode up to the root. Popping all but the
		// last index walks down to oldNode's parent. For root.child(1).child(0) the stack holds 0
		// then 1; the walk pops 1, and newNode goes in at index 0 of that child.
		Stack<Integer> position = new Stack<>();
		Node preChild = oldNode;
		while (preChild.jjtGetParent() != null)
		{
			Node parent = preChild.jjtGetParent();
			position.push(parent.getChildIndex(preChild));
			preChild = parent;
		}
		Node rootNode = preChild;
		while (position.size() > 1)
		{
			Integer childIndex = position.pop();
			Node child = rootNode.jjtGetChild(childIndex);
			rootNode = child;
		}
		// If oldNode has no parent, the stack is empty and pop throws EmptyStackException. The
		// field and location lists are not updated here.
		rootNode.jjtAddChild(newNode, position.pop());

	}

	public ArrayList<FieldNode> getFieldNodes()
	{
		return this.fieldNodes;
	}

	public ArrayList<ILocationNode> getLocationNodes()
	{
		return this.locationNodes;
	}

	public void addNode(Node node)
	{
		if (node instanceof FieldNode)
		{
			if (this.fieldNodes == null)
			{
				this.fieldNodes = new ArrayList<FieldNode>();
			}
			fieldNodes.add((FieldNode) node);
		}
		if (node instanceof ILocationNode)
		{
			if (this.locationNodes == null)
			{
				this.locationNodes = new ArrayList<ILocationNode>();
			}
			locationNodes.add((ILocationNode) node);
		}
	}

	private void removeNode(Node node)
	{
		if (node instanceof FieldNode)
		{
			if (this.fieldNodes != null)
			{
				this.fieldNodes.remove((FieldNode) node);
			}
		}
		if (node instanceof ILocationNode)
		{
			if (this.locationNodes != null)
			{
				this.locationNodes.remove((ILocationNode) node);
			}
		}
	}

	/**
	 * The old child leaves the node lists before the swap and the new one joins after, so the
	 * lists match the tree.
	 */
	public void replaceChildNode(Node parent, Node oldChild, Node newChild)
	{
		removeNode(oldChild);
		parent.replaceChild(oldChild, newChild);
		addNode(newChild);

	}


	// 返回克隆后的根节点
	public ASTRoot getRoot()
	{
		return this.root;
	}

	@Override
	public String toString()
	{
		RebuildVisitor v = new RebuildVisitor();
		StringBuffer bf = new StringBuffer();
		try
		{
			// A ParseException is printed, and the dependences are still appended to whatever text
			// was built.
			bf = (StringBuffer) v.visit(this.getRoot(), bf);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		bf.append("\t\trealDepends: ").append(this.realDependences);
		return bf.toString();
	}

	private ArrayList<IDependence> realDependences = new ArrayList<IDependence>();

	public void addRealDependence(IDependence dependItems)
	{
		this.realDependences.add(dependItems);
	}

	public void clearRealDependence()
	{
		// Assigns a new list, so a list returned earlier by getRealDependences keeps its old
		// entries.
		this.realDependences = new ArrayList<>();
	}

	public ArrayList<IDependence> getRealDependences()
	{
		return this.realDependences;
	}

	public boolean containTarget(ILocation target)
	{
		if (this.realDependences == null)
			return false;

		Iterator<IDependence> iter = realDependences.iterator();
		while (iter.hasNext())
		{
			if (iter.next().getTarget().equals(target))
				return true;
		}

		return false;
	}
}
