/*
 * Workflow work item that holds only an ID, which is -1 until one is assigned. readProperty and
 * writeProperty carry the ID as the XML attribute "ID" with -1 as its default. read and write
 * carry it as a single int on object streams. equals and hashCode use only the ID.
 */
package com.vellelia.myerp.workflow.common.transmission;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 单据携带的工作流工作项; items are matched by their ID
 */
public class WorkItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 工作项ID; -1 while none is assigned
	 */
	private int ID = -1;

	public WorkItem() {
	}

	public int getID() {
		return this.ID;
	}

	/**
	 * A missing ID attribute reads as -1.
	 */
	public void readProperty(Document doc, Element element, int flag) {
		this.ID = XMLPropertyBag.readAttributeInt(element, "ID", -1);
	}

	public void writeProperty(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "ID", Integer.valueOf(this.ID), Integer.valueOf(-1));
	}

	public void read(ObjectInput in) throws IOException {
		this.ID = in.readInt();
	}

	public void write(ObjectOutput out) throws IOException {
		out.writeInt(this.ID);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// getClass is used instead of instanceof, so a subclass instance never equals a plain
		// WorkItem, even with the same ID.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return this.ID == ((WorkItem) obj).ID;
	}

	@Override
	public int hashCode() {
		return this.ID;
	}
}
