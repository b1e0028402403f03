/*
 * Workflow outcome record that pairs a result condition with the key of the next status. Both are
 * saved as two XML attributes, or as two strings on a binary stream in the same order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 工作流的结论。
 */
public class BillMetaWFResult extends XMLPropertyBagObject implements Externalizable {

	private static String METANAME = "BillMetaWFResult";

	private static final long serialVersionUID = 1L;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	/**
	 * 返回结论所用的条件
	 */
	public String ResultCondition = "";

	/**
	 * 返回到流程的下一个节点Key
	 */
	public String NextStatusKey;

	public BillMetaWFResult() {
		super();
	}

	public BillMetaWFResult(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
	}

	/**
	 * Absent attributes fall back to empty strings, although a new object starts with
	 * NextStatusKey null.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		this.ResultCondition = XMLPropertyBag.readAttribute(element, "ResultCondition", "");
		this.NextStatusKey = XMLPropertyBag.readAttribute(element, "NextStatusKey", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "ResultCondition", this.ResultCondition, null);
		XMLPropertyBag.writeAttribute(element, "NextStatusKey", this.NextStatusKey, null);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.ResultCondition = StringUtil.readUTF(in);
		this.NextStatusKey = StringUtil.readUTF(in);
	}

	/**
	 * readExternal reads the two strings in this same order; swapping them here would exchange the
	 * condition and the key.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.ResultCondition);
		StringUtil.writeUTF(out, this.NextStatusKey);
	}

}
