/*
 * Describes one external workflow that a bill can start: its numeric ID and key, a meta key, and
 * the caption, action, condition and icon used to start it, plus a precondition and a UI action
 * for after the start. Fields can be copied as binary data or as XML attributes. Every field
 * starts at -1 or an empty string, and these same values are the defaults used on both the XML
 * read and the XML write.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillExternalWorkflowEntry {
	/**
	 * -1 is the ID's default here, in ReadProperties when the attribute is missing, and in
	 * WriteProperties.
	 */
	public int workflowID = -1;
	public String workflowKey = "";
	public String metaKey = "";
	public String startCaption = "";
	public String startAction = "";
	public String startCondition = "";
	public String startIcon = "";
	public String preCondition = "";
	public String postStartUIAction = "";
	
	public BillExternalWorkflowEntry() {
	}

	/**
	 * Fields are read in exactly the order writeExternal writes them, an int and then eight
	 * strings, so a new field must be added at the same position in both methods or every later
	 * value shifts.
	 */
	public void readExternal(ObjectInput in) throws Throwable {
		this.workflowID = in.readInt();
		this.workflowKey = StringUtil.readUTF(in);
		this.metaKey = StringUtil.readUTF(in);
		this.startCaption = StringUtil.readUTF(in);
		this.startAction = StringUtil.readUTF(in);
		this.startCondition = StringUtil.readUTF(in);
		this.startIcon = StringUtil.readUTF(in);
		this.preCondition = StringUtil.readUTF(in);
		this.postStartUIAction = StringUtil.readUTF(in);
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.workflowID);
		StringUtil.writeUTF(out, this.workflowKey);
		StringUtil.writeUTF(out, this.metaKey);
		StringUtil.writeUTF(out, this.startCaption);
		StringUtil.writeUTF(out, this.startAction);
		StringUtil.writeUTF(out, this.startCondition);
		StringUtil.writeUTF(out, this.startIcon);
		StringUtil.writeUTF(out, this.preCondition);
		StringUtil.writeUTF(out, this.postStartUIAction);
	}
	
	/**
	 * Three attribute names differ from their field names: metaKey, startCaption and startAction
	 * are stored as workflowMetaKey, workflowStartCaption and workflowStartAction. A missing
	 * attribute gives the constructor's default.
	 */
	public void ReadProperties(Document doc, Element element, int flags) {
        workflowID = XMLPropertyBag.readAttributeInt(element, "workflowID", -1);
        workflowKey = XMLPropertyBag.readAttribute(element, "workflowKey", "");
        metaKey = XMLPropertyBag.readAttribute(element, "workflowMetaKey", "");
        startCaption = XMLPropertyBag.readAttribute(element, "workflowStartCaption", "");
        startAction = XMLPropertyBag.readAttribute(element, "workflowStartAction", "");
        startCondition = XMLPropertyBag.readAttribute(element, "startCondition", ""); 
        startIcon = XMLPropertyBag.readAttribute(element, "startIcon", "");
        preCondition = XMLPropertyBag.readAttribute(element, "preCondition", "");
        postStartUIAction = XMLPropertyBag.readAttribute(element, "postStartUIAction", "");
	}
	/**
	 * The attribute names and defaults match those that ReadProperties uses, so values written
	 * here are read back into the same fields.
	 */
	public void WriteProperties(Document doc, Element element, int flags) {
        XMLPropertyBag.writeAttribute(element, "workflowID", Integer.valueOf(workflowID), Integer.valueOf(-1));
        XMLPropertyBag.writeAttribute(element, "workflowKey", workflowKey, "");
        XMLPropertyBag.writeAttribute(element, "workflowMetaKey", metaKey, "");
        XMLPropertyBag.writeAttribute(element, "workflowStartCaption", startCaption, "");
        XMLPropertyBag.writeAttribute(element, "workflowStartAction", startAction, "");
        XMLPropertyBag.writeAttribute(element, "startCondition", startCondition, "");
        XMLPropertyBag.writeAttribute(element, "startIcon", startIcon, "");
        XMLPropertyBag.writeAttribute(element, "preCondition", preCondition, "");
        XMLPropertyBag.writeAttribute(element, "postStartUIAction", postStartUIAction, "");
	}
}
