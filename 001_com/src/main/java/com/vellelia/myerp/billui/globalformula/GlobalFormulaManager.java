package com.vellelia.myerp.billui.globalformula;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.EBillFieldLocation;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.exp.ASTVar;
import com.vellelia.myerp.exp.EvalVisitor2;
import com.vellelia.myerp.exp.Node;
import com.vellelia.myerp.exp.ParseException;
import com.vellelia.myerp.exp.ParserTreeConstants;
import com.vellelia.myerp.exp.dependence.ParsedExp;

/**
 * The global formulas of a viewer's bill: fields whose value is a formula (DefaultFormulaValue,
 * GlobalFormula set, ValueFormula not) kept up to date with the fields they read. Every formula is
 * parsed into a ParsedExp whose names of bill fields are FieldNodes, so the fields a formula reads
 * are known, and the formulas are kept in an order where a formula comes after the formulas it
 * reads (FormulaOrder decides between independent ones). When a field changes, the formulas that
 * read it, directly or through other formulas, are evaluated again: a formula of a head field once,
 * a formula of a grid field in the changed row (or in every data row when a head field changed).
 */
public class GlobalFormulaManager implements IProcessGlobalFormula {
	private final BillViewer viewer;

	private ArrayList<BillMetaField> sortedFields = null;

	public GlobalFormulaManager(BillViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Parses exp with its field names turned into FieldNodes; field is the field the formula belongs
	 * to and may be null for a free expression.
	 */
	@Override
	public ParsedExp preprocessFieldGlobalFormula(BillMetaField field, String exp) throws ParseException {
		ParsedExp parsed = new ParsedExp(exp);
		replaceFieldVars(parsed, parsed.getRoot(), viewer.getMetaTable());
		return parsed;
	}

	private static void replaceFieldVars(ParsedExp parsed, Node node, BillMetaLinkedTable metaTable) {
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			Node child = node.jjtGetChild(i);
			if (child instanceof ASTVar) {
				BillMetaField field = metaTable.MetaFields.Item(child.getText());
				if (field != null) {
					parsed.replaceChildNode(node, child, new FieldNode(ParserTreeConstants.JJTVAR, field));
				}
			} else {
				replaceFieldVars(parsed, child, metaTable);
			}
		}
	}

	/**
	 * In a formula copied from the field an expanded field was made from, points the references at
	 * the expanded fields: the original field becomes field, and a field that was expanded the same
	 * way (same key suffix) becomes its expanded sibling.
	 */
	@Override
	public void replaceExpandFieldNode(BillMetaField field, ParsedExp exp) {
		BillMetaField origin = field.getLinkDataFld();
		if (exp.getFieldNodes() == null || origin == null || !field.Key.startsWith(origin.Key)) {
			return;
		}
		String suffix = field.Key.substring(origin.Key.length());
		BillMetaLinkedTable metaTable = viewer.getMetaTable();
		for (FieldNode node : new ArrayList<FieldNode>(exp.getFieldNodes())) {
			BillMetaField target = null;
			if (node.getField() == origin) {
				target = field;
			} else {
				BillMetaField sibling = metaTable.MetaFields.Item(node.getField().Key + suffix);
				if (sibling != null && sibling.getLinkDataFld() == node.getField()) {
					target = sibling;
				}
			}
			if (target != null && node.jjtGetParent() != null) {
				exp.replaceChildNode(node.jjtGetParent(), node, new FieldNode(node.getId(), target));
			}
		}
	}

	/**
	 * Parses the formula of every global-formula field not parsed yet, then orders them.
	 */
	public void preprocessGlobalFormula() throws ParseException {
		for (BillMetaField field : viewer.getMetaTable().MetaFields.values()) {
			if (isGlobalFormula(field) && field.parsedGlobalFormula == null
					&& !StringUtil.isBlankOrNull(field.DefaultFormulaValue)) {
				field.parsedGlobalFormula = preprocessFieldGlobalFormula(field, field.DefaultFormulaValue);
			}
		}
		sortGlobalFormulaFields();
	}

	private static boolean isGlobalFormula(BillMetaField field) {
		return Boolean.TRUE.equals(field.GlobalFormula) && !Boolean.TRUE.equals(field.ValueFormula);
	}

	/**
	 * Orders the parsed global formulas: by FormulaOrder, then each after the formulas it reads (a
	 * cycle keeps the FormulaOrder order).
	 */
	public void sortGlobalFormulaFields() {
		ArrayList<BillMetaField> fields = new ArrayList<BillMetaField>();
		for (BillMetaField field : viewer.getMetaTable().MetaFields.values()) {
			if (isGlobalFormula(field) && field.parsedGlobalFormula instanceof ParsedExp) {
				fields.add(field);
			}
		}
		fields.sort((a, b) -> Integer.compare(a.FormulaOrder, b.FormulaOrder));
		LinkedHashSet<BillMetaField> sorted = new LinkedHashSet<BillMetaField>();
		HashSet<BillMetaField> visiting = new HashSet<BillMetaField>();
		for (BillMetaField field : fields) {
			visit(field, fields, sorted, visiting);
		}
		sortedFields = new ArrayList<BillMetaField>(sorted);
	}

	private static void visit(BillMetaField field, List<BillMetaField> formulas, LinkedHashSet<BillMetaField> sorted,
			HashSet<BillMetaField> visiting) {
		if (sorted.contains(field) || !visiting.add(field)) {
			return;
		}
		for (BillMetaField read : readFields(field)) {
			if (read != field && formulas.contains(read)) {
				visit(read, formulas, sorted, visiting);
			}
		}
		visiting.remove(field);
		sorted.add(field);
	}

	private static List<BillMetaField> readFields(BillMetaField formulaField) {
		ArrayList<BillMetaField> read = new ArrayList<BillMetaField>();
		ArrayList<FieldNode> nodes = ((ParsedExp) formulaField.parsedGlobalFormula).getFieldNodes();
		if (nodes != null) {
			for (FieldNode node : nodes) {
				if (!read.contains(node.getField())) {
					read.add(node.getField());
				}
			}
		}
		return read;
	}

	private List<BillMetaField> getSortedFields() throws ParseException {
		if (sortedFields == null) {
			preprocessGlobalFormula();
		}
		return sortedFields;
	}

	/**
	 * Evaluates again the formulas that read changed, directly or through other formulas, in
	 * formula order. changed sits at grid row row (grid -1 for a head field).
	 */
	public void recalcDependents(BillMetaField changed, int grid, int row) throws Throwable {
		HashSet<BillMetaField> changedSet = new HashSet<BillMetaField>();
		changedSet.add(changed);
		boolean headChanged = changed.GridIndex < 0 || grid < 0;
		for (BillMetaField field : getSortedFields()) {
			if (field == changed) {
				continue;
			}
			boolean reads = false;
			for (BillMetaField read : readFields(field)) {
				if (changedSet.contains(read)) {
					reads = true;
					break;
				}
			}
			if (!reads) {
				continue;
			}
			changedSet.add(field);
			if (field.GridIndex < 0 || field.getUILocation() != EBillFieldLocation.ebflUIDataRow) {
				recalc(field, -1, -1);
				headChanged = true;
			} else if (!headChanged && field.GridIndex == grid) {
				recalc(field, grid, row);
			} else {
				recalcAllRows(field);
			}
		}
	}

	/**
	 * Evaluates the formulas of a grid's data-row fields in one row, then the formulas that read
	 * them.
	 */
	public void recalcRow(int grid, int row) throws Throwable {
		for (BillMetaField field : getSortedFields()) {
			if (field.GridIndex == grid && field.getUILocation() == EBillFieldLocation.ebflUIDataRow) {
				recalc(field, grid, row);
			}
		}
		recalcAfterRowsChanged(grid);
	}

	/**
	 * After rows of a grid were added or deleted: the formulas outside the grid's data rows that
	 * read fields of the grid (sums and the like).
	 */
	public void recalcAfterRowsChanged(int grid) throws Throwable {
		for (BillMetaField field : getSortedFields()) {
			if (field.GridIndex >= 0 && field.getUILocation() == EBillFieldLocation.ebflUIDataRow) {
				continue;
			}
			for (BillMetaField read : readFields(field)) {
				if (read.GridIndex == grid) {
					recalc(field, -1, -1);
					recalcDependents(field, -1, -1);
					break;
				}
			}
		}
	}

	private void recalcAllRows(BillMetaField field) throws Throwable {
		int grid = field.GridIndex;
		int first = viewer.getFirstDataRow(grid);
		int last = viewer.getLastDataRow(grid);
		for (int row = first; row <= last; row++) {
			recalc(field, grid, row);
		}
	}

	/**
	 * Evaluates the field's parsed formula at the grid row (grid -1: as head) and stores the result.
	 */
	private void recalc(BillMetaField field, int grid, int row) throws Throwable {
		ParsedExp parsed = (ParsedExp) field.parsedGlobalFormula;
		int saveGrid = viewer.getActiveGrid();
		int saveRow = viewer.getActiveRow();
		Object value;
		try {
			if (grid >= 0) {
				viewer.setActiveGrid(grid);
				viewer.setActiveRow(row);
			}
			value = parsed.getRoot().jjtAccept(new EvalVisitor2(viewer.getUIExp()), viewer.getUIExp());
		} finally {
			viewer.setActiveGrid(saveGrid);
			viewer.setActiveRow(saveRow);
		}
		viewer.setFormulaValue(grid, row, field, value);
	}
}
