/*
 * Tests DependItems as a set of locations, ParsedExp's edits to and copies of its own expression
 * tree, and dependency collection through ParseDependVisitor. Cell is the smallest ILocation,
 * whose equality alone decides intersection. Recorder collects what the visitor reports and passes
 * each function call back to CommonExpContext, so the fields inside a metadata formula's body
 * arrive in the same list as the caller's own.
 */
package com.vellelia.myerp.exp.dependence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billmeta.BillMetaExpFormula;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.TestBills;
import com.vellelia.myerp.billui.globalformula.FieldNode;
import com.vellelia.myerp.billui.globalformula.ParseDependVisitor;
import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.ASTNumConstrant;
import com.vellelia.myerp.exp.ASTVar;
import com.vellelia.myerp.exp.Node;
import com.vellelia.myerp.exp.ParserTreeConstants;
import com.vellelia.myerp.om.CommonExpContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The private expression tree of ParsedExp, DependItems, and the dependencies of a metadata
 * formula as CommonExpContext.parseDepend reports them.
 */
public class DependItemsTest {

	/** A cell: grid and row; two cells meet when both are equal. */
	private static class Cell implements ILocation {
		/**
		 * Both coordinates take part in equals and hashCode, so two Cells with the same pair count
		 * as one location.
		 */
		final int grid, row;

		Cell(int grid, int row) {
			this.grid = grid;
			this.row = row;
		}

		/**
		 * Text is grid then row joined by a colon, e.g. Cell(2, 0) gives "2:0".
		 */
		public String getText() {
			return grid + ":" + row;
		}

		public int getRowIndex() {
			return row;
		}

		public int getGridIndex() {
			return grid;
		}

		/**
		 * Row insertion and deletion are no-ops, so a Cell keeps its grid and row whatever rows
		 * change around it.
		 */
		public void insertRowAfterIndex(int gridIndex, int rowIndex, int count) {
		}

		public void deleteRow(int gridIndex, int rowIndex) {
		}

		public ILocation clone() {
			return new Cell(grid, row);
		}

		/**
		 * Intersection is plain equality: Cell(1, 1) meets only another Cell(1, 1), and null gives
		 * false because the instanceof check fails.
		 */
		public boolean intersects(ILocation other) {
			return equals(other);
		}

		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).grid == grid && ((Cell) o).row == row;
		}

		/**
		 * Consistent with equals: equal cells give equal codes, e.g. Cell(2, 0) gives 2*31+0 = 62.
		 */
		public int hashCode() {
			return grid * 31 + row;
		}
	}

	@Test
	public void dependItemsKeepEachLocationOnce() {
		// An empty DependItems reports size 0 and a null iterator, not an empty one; Cell(1, 1)
		// added twice is kept once, so three adds leave size 2.
		DependItems items = new DependItems();
		assertEquals(0, items.getSize());
		assertNull(items.iterator());
		assertFalse(items.intersects(new Cell(1, 1)));
		items.add(new Cell(1, 1));
		items.add(new Cell(1, 1));
		items.add(new Cell(2, 0));
		assertEquals(2, items.getSize());
		assertTrue(items.intersects(new Cell(2, 0)));
		assertFalse(items.intersects(new Cell(2, 1)));
		assertFalse(items.intersects((ILocation) null));

		// An empty other set never intersects; other meets items only once they share Cell(1, 1),
		// and Cell(3, 3) alone is not enough.
		DependItems other = new DependItems();
		assertFalse(items.intersects(other));
		other.add(new Cell(3, 3));
		assertFalse(items.intersects(other));
		other.add(new Cell(1, 1));
		assertTrue(items.intersects(other));
	}

	@Test
	public void parsedExpChangesOnlyItsOwnTree() throws Exception {
		ParsedExp parsed = new ParsedExp("a+b*c");
		// The root wraps the expression, so child 0 is the + node; its child 1 is b*c, whose child
		// 1 is c, the node replaced by 0.
		Node plus = parsed.getRoot().jjtGetChild(0);
		ASTNumConstrant zero = new ASTNumConstrant(ParserTreeConstants.JJTNUMCONSTRANT);
		zero.setText("0");
		parsed.replaceFieldNodeToZero(plus.jjtGetChild(1).jjtGetChild(1), zero);
		assertEquals("a+(b*0)\t\trealDepends: []", parsed.toString());
		// A fresh ParsedExp of the same text still prints c, so the replacement changed only that
		// instance's tree.
		assertEquals("a+(b*c)\t\trealDepends: []", new ParsedExp("a+b*c").toString());

		// A field node put in joins the field list; the copy has copies of its own.
		BillMetaField qty = new BillMetaField();
		qty.Key = "Qty";
		FieldNode field = new FieldNode(ParserTreeConstants.JJTVAR, qty);
		// The field list stays null until a FieldNode is first put into the tree.
		assertNull(parsed.getFieldNodes());
		parsed.replaceChildNode(plus, plus.jjtGetChild(0), field);
		assertEquals(Arrays.asList(field), parsed.getFieldNodes());
		assertSame(plus, field.jjtGetParent());
		assertEquals("Qty+(b*0)\t\trealDepends: []", parsed.toString());

		// The copy's FieldNode is a new node over the same BillMetaField; replacing it in the copy
		// empties only the copy's list, and the original keeps its one field.
		ParsedExp copy = parsed.clone();
		FieldNode copied = copy.getFieldNodes().get(0);
		assertNotSame(field, copied);
		assertSame(qty, copied.getField());
		copy.replaceChildNode(copied.jjtGetParent(), copied, zero);
		assertTrue(copy.getFieldNodes().isEmpty());
		assertEquals("0+(b*0)\t\trealDepends: []", copy.toString());
		assertEquals("Qty+(b*0)\t\trealDepends: []", parsed.toString());
		assertEquals(1, parsed.getFieldNodes().size());
	}

	/** Reports identifiers, and hands custom functions back to the context, as a formula manager does. */
	private static class Recorder implements IParseExpDepend {
		final ParsedExp parsed;
		final CommonExpContext context;
		final List<String> found = new ArrayList<String>();

		Recorder(ParsedExp parsed, CommonExpContext context) {
			this.parsed = parsed;
			this.context = context;
		}

		public void processVarNode(ASTVar varNode) {
			found.add(varNode.getText());
		}

		/**
		 * For a metadata formula, parseDepend walks its body and reports back to this Recorder,
		 * which is how Qty and SumValue#0 are recorded.
		 */
		public void processFunNode(ASTFunOp funNode) throws Throwable {
			context.parseDepend(funNode.getText(), funNode, this);
		}

		public ParsedExp getParsedExp() {
			return parsed;
		}

		/**
		 * Records the function name with the argument index, e.g. SumValue#0 for the field-name
		 * argument "Amount".
		 */
		public void setChildIsDepend(ASTFunOp node, int i) {
			found.add(node.getText() + "#" + i);
		}
	}

	@Test
	public void metadataFormulaDependencies() throws Throwable {
		TestBills bills = new TestBills();
		BillMetaExpFormula deps = new BillMetaExpFormula(bills.order.expFunctions);
		deps.Key = "Deps";
		// An empty para matches the call Deps() with no arguments.
		deps.para = "";
		deps.Formula = "Qty*2+SumValue(\"Amount\")";
		bills.order.expFunctions.add(deps);

		ParsedExp parsed = new ParsedExp("Deps()+Price");
		Recorder recorder = new Recorder(parsed, new CommonExpContext(bills.newOrder()));
		parsed.getRoot().jjtAccept(new ParseDependVisitor(), recorder);
		// Deps() is the left operand, so its body's Qty and SumValue argument 0 come before Price.
		assertEquals(Arrays.asList("Qty", "SumValue#0", "Price"), recorder.found);

		// The formula's tree is kept per call text.
		ASTFunOp call = (ASTFunOp) parsed.getRoot().jjtGetChild(0).jjtGetChild(0);
		// Two lookups for the same call node return the identical tree object, whatever the second
		// argument.
		assertSame(parsed.getFormulaRoot(call, "1"), parsed.getFormulaRoot(call, "2"));
	}
}
