/*
 * Feeds formula nodes into Graph, builds the edges with createGraph and then calls topoSort.
 * topoSort fills a result list in dependency order and a circle list with nodes caught in a cycle.
 * createGraph must run after every addElement and before topoSort.
 */
package com.vellelia.myerp.common.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

/** Topological sort of formula dependencies. */
public class GraphTest {

	/**
	 * Joins the keys in list order, so an order can be compared as one string such as "GECA".
	 */
	private static String keys(LinkedList<INodeElement> list) {
		StringBuilder sb = new StringBuilder();
		for (INodeElement e : list) {
			sb.append(e.getKey());
		}
		return sb.toString();
	}

	@Test
	public void dependenciesComeFirst() {
		Graph g = new Graph();
		// The arguments are the key, the keys it depends on separated by commas, and the formula
		// text; keys that were never added, such as D or B, do not show up in the result.
		g.addElement(new TestFormula("C", "D,E", "C=D+E"));
		g.addElement(new TestFormula("A", "B,C", "A=B+C"));
		g.addElement(new TestFormula("E", "F,G", "E=F+G"));
		g.addElement(new TestFormula("G", "H", "G=H"));
		g.createGraph();
		LinkedList<INodeElement> result = new LinkedList<INodeElement>();
		LinkedList<INodeElement> circle = new LinkedList<INodeElement>();
		assertTrue(g.topoSort(result, circle));
		// G comes first because it needs only H, then E, which needs G, then C, which needs E, and
		// last A, which needs C.
		assertEquals("GECA", keys(result));
		assertTrue(circle.isEmpty());
	}

	@Test
	public void cycleIsReported() {
		Graph g = new Graph();
		// A null dependency list means the node depends on nothing.
		g.addElement(new TestFormula("X", null, "X=1"));
		g.addElement(new TestFormula("A", "B,X", "A=B+X"));
		g.addElement(new TestFormula("B", "A", "B=A"));
		g.createGraph();
		LinkedList<INodeElement> result = new LinkedList<INodeElement>();
		LinkedList<INodeElement> circle = new LinkedList<INodeElement>();
		assertFalse(g.topoSort(result, circle));
		// X can still be ordered, while A and B depend on each other, so both go to circle and
		// topoSort returns false.
		assertEquals("X", keys(result));
		assertEquals("AB", keys(circle));
	}
}
