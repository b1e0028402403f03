/*
 * Builds a dependency graph from elements that name their peers by key, and orders it
 * topologically. Elements are added first and then createGraph links them, so these calls must
 * come in that order. topoSort consumes the edge lists, so a built graph can be sorted only once.
 */
package com.vellelia.myerp.common.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeMap;

/**
  * Graph
  *
  * @title  	拓扑图
  *
 */
public class Graph {

	/**
	 * Keeps insertion order for iteration, while mapNodes finds nodes by key.
	 */
	private ArrayList<Node> arrNodes = new ArrayList<Node>();

	/**
	 * A TreeMap needs mutually comparable keys; a second element with an existing key replaces the
	 * first one here but stays in arrNodes.
	 */
	private TreeMap<Object, Node> mapNodes = new TreeMap<Object, Node>();

	public void addElement(INodeElement element) {
		Node node = new Node(element);
		this.arrNodes.add(node);
		this.mapNodes.put(element.getKey(), node);
	}

	/**
	 * Each peer becomes a predecessor of the element that names it; peer keys with no added
	 * element are skipped.
	 */
	public void createGraph() {
		Iterator<Node> itNode = this.arrNodes.iterator();
		Node node = null;
		Node nodePeer = null;
		Object peerKey = null;

		while (itNode.hasNext()) {
			node = itNode.next();
			Object[] peers = node.element.getPeers();
			if (peers != null) {
				for (int i = 0; i < peers.length; i++) {
					peerKey = peers[i];
					nodePeer = this.mapNodes.get(peerKey);
					if (nodePeer != null) {
						nodePeer.addOutNode(node);
						node.addInNode(nodePeer);
					}
				}
			}
		}
	}

	/**
	 * 拓补排序
	 * <p>
	 * 
	 * @param arrResultElement	对元素按拓补顺序排序的结果集
	 * @param arrCircleElement	返回未能排序的元素集,如果没有环则为空
	 * @return 全部元素排序成功时返回true,否则返回false
	 */
	public boolean topoSort(LinkedList<INodeElement> arrResultElement, LinkedList<INodeElement> arrCircleElement) {
		int nodeCount = this.arrNodes.size();

		Stack<Node> workStack = new Stack<Node>();
		Iterator<Node> it = this.arrNodes.iterator();

		Node node = null;
		while (it.hasNext()) {
			node = it.next();
			// A null inNodes list means the node has no predecessors left, so it can start the
			// order.
			if (node.inNodes == null) {
				workStack.add(node);
			}
		}
		// With no starting node every node lies on or behind a cycle; an empty graph also returns
		// false here.
		if (workStack.isEmpty()) {
			if (arrCircleElement != null) {
				for (Node n : this.arrNodes) {
					arrCircleElement.add(n.element);
				}
			}
			return false;
		}

		ArrayList<Node> tempArrNode = null;

		if (arrCircleElement != null) {
			tempArrNode = new ArrayList<Node>();
			tempArrNode.addAll(this.arrNodes);
		}

		int resultCount = 0;
		Node nodePeer = null;

		while (!workStack.isEmpty()) {
			// A stack is used, so ready nodes come out last-in first-out; any valid order is
			// acceptable.
			node = workStack.pop();
			arrResultElement.addLast(node.element);

			if (arrCircleElement != null) {
				tempArrNode.remove(node);
			}

			resultCount++;

			if (node.outNodes != null) {
				it = node.outNodes.iterator();
				while (it.hasNext()) {
					nodePeer = it.next();
					// Dropping the edge may empty the list, which Node turns to null, and then the
					// successor is ready.
					nodePeer.removeInNode(node);
					if (nodePeer.inNodes == null) {
						workStack.push(nodePeer);
					}
				}
			}
			node.removeAllOutNode();
		}

		// Nodes never reached are cycle members or depend on one; tempArrNode still holds exactly
		// those.
		if (resultCount < nodeCount) {
			if (arrCircleElement != null) {
				Iterator<Node> itNode = tempArrNode.iterator();
				while (itNode.hasNext()) {
					arrCircleElement.add(itNode.next().element);
				}
				return false;
			}
			return false; //has circle
		}
		return true;
	}

	/**
	 * Sample run: H and the other leaf keys are not added, so G is the only root, and the output
	 * is G=H, E=F+G, C=D+E, A=B+C.
	 */
	public static void main(String args[]) {
		Graph g = new Graph();
		g.addElement(new TestFormula("C", "D,E", "C=D+E"));
		g.addElement(new TestFormula("A", "B,C", "A=B+C"));
		g.addElement(new TestFormula("E", "F,G", "E=F+G"));
		g.addElement(new TestFormula("G", "H", "G=H"));

		g.createGraph();
		LinkedList<INodeElement> arrResult = new LinkedList<INodeElement>();
		if (g.topoSort(arrResult, null)) {
			Iterator<INodeElement> it = arrResult.iterator();
			TestFormula formula = null;
			while (it.hasNext()) {
				formula = (TestFormula) it.next();
				formula.write();
			}
			return;
		}
		System.out.println("has circle");
	}
}
