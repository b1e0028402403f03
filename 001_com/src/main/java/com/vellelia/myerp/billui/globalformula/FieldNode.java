package com.vellelia.myerp.billui.globalformula;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.exp.SimpleNode;

/**
 * Expression node that stands for a bill field. Its text is the field key, so evaluators that
 * meet it look the value up (or, as a function argument, pass the key) like an identifier.
 */
public class FieldNode extends SimpleNode {
	private BillMetaField field;

	public FieldNode(int id) {
		super(id);
	}

	public FieldNode(int id, BillMetaField field) {
		super(id);
		this.field = field;
		this.text = field.Key;
	}

	public BillMetaField getField() {
		return this.field;
	}
}
