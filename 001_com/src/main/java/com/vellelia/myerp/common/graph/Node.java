/*
 * Graph vertex with predecessor and successor lists. Each list stays null until its first entry
 * and goes back to null when emptied. Graph's sort tests readiness by that null, so this
 * convention must be kept.
 */
package com.vellelia.myerp.common.graph;

import java.util.LinkedList;

/**
  * Node
  *
  * @title      图形节点类
  * 
 */
public class Node {

	/**
	 * Only the element is set; both lists stay null until edges are added.
	 */
	public Node(INodeElement initElement) {
		this.element = initElement;
	}

	public INodeElement element = null;

	public LinkedList<Node> inNodes = null; //保存前驱节点
	public LinkedList<Node> outNodes = null; //保存后继节点

	private void ensureInNodes() {
		if (this.inNodes == null) {
			this.inNodes = new LinkedList<Node>();
		}
	}

	private void ensureOutNodes() {
		if (this.outNodes == null) {
			this.outNodes = new LinkedList<Node>();
		}
	}

	public void addInNode(Node inNode) {
		ensureInNodes();
		this.inNodes.add(inNode);
	}

	public void addOutNode(Node outNode) {
		ensureOutNodes();
		this.outNodes.add(outNode);
	}

	/**
	 * LinkedList.remove drops only the first matching entry, so a duplicated edge must be removed
	 * once per copy.
	 */
	public void removeInNode(Node inNode) {
		if (this.inNodes != null) {
			this.inNodes.remove(inNode);
			if (this.inNodes.isEmpty()) {
				this.inNodes = null;
			}
		}
	}

	public void removeOutNode(Node outNode) {
		if (this.outNodes != null) {
			this.outNodes.remove(outNode);
			if (this.outNodes.isEmpty()) {
				this.outNodes = null;
			}
		}
	}

	/**
	 * Clears every successor link at once without touching the successors' own predecessor lists.
	 */
	public void removeAllOutNode() {
		this.outNodes = null;
	}
}
