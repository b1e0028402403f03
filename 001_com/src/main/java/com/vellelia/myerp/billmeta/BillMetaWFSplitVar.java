/*
 * Holds the workflow state tied to one bill: work item, node and instance ids, the workflow and
 * relation keys, free-form custom data, and whether an instance starts right away. The same seven
 * fields are copied to a binary stream and to XML attributes of a given element, using the method
 * names of the property-bag classes, though this class does not extend them. The rest are plain
 * getters and setters. Ids use -1 for not set and strings use the empty string.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaWFSplitVar {

	/**
	 * 当前的WorkItem ID
	 */
	private int workitemID = -1;

	/**
	 * 流程的key
	 */
	private String workflowKey = "";

	/**
	 * 当前的节点ID
	 */
	private int nodeID = -1;

	/**
	 * 当前的流程实例ID
	 */
	private int instanceID = -1;

	/**
	 * 发起流程时是否立即发起一个工作流实例
	 */
	private boolean startInstanceImmediately = false;

	/**
	 * 客户化数据:可以是xml的格式。
	 */
	private String customdata = "";

	/**
	 * 本工作流实例关联的Relation的Key
	 */
	private String relationKey = "";

	/**
	 * 按 writeExternal 的顺序读取各字段
	 */
	public void readExternal(ObjectInput in) throws Throwable {
		// Each int takes four bytes and the boolean one, so inserting a field in only one of the
		// two methods would make customdata and relationKey start on the wrong bytes.
		this.workitemID = in.readInt();
		this.workflowKey = StringUtil.readUTF(in);
		this.nodeID = in.readInt();
		this.instanceID = in.readInt();
		this.startInstanceImmediately = in.readBoolean();
		this.customdata = StringUtil.readUTF(in);
		this.relationKey = StringUtil.readUTF(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.workitemID);
		StringUtil.writeUTF(out, this.workflowKey);
		out.writeInt(this.nodeID);
		out.writeInt(this.instanceID);
		out.writeBoolean(this.startInstanceImmediately);
		StringUtil.writeUTF(out, this.customdata);
		StringUtil.writeUTF(out, this.relationKey);
	}

	/**
	 * Missing attributes fall back to -1, the empty string or false, the same values the fields
	 * start with, so an element with no attributes restores a fresh object's state.
	 */
	public void ReadProperties(Document doc, Element element, int flag) {
		this.workitemID = XMLPropertyBag.readAttributeInt(element, "workitemID", -1);
		this.workflowKey = XMLPropertyBag.readAttribute(element, "workflowKey", "");
		this.nodeID = XMLPropertyBag.readAttributeInt(element, "nodeID", -1);
		this.instanceID = XMLPropertyBag.readAttributeInt(element, "instanceID", -1);
		this.startInstanceImmediately = XMLPropertyBag.readAttribute(element, "startInstanceImmediately", false);
		this.customdata = XMLPropertyBag.readAttribute(element, "customdata", "");
		this.relationKey = XMLPropertyBag.readAttribute(element, "relationKey", "");
	}

	/**
	 * The three ids and the flag are passed with their defaults, while the three strings use the
	 * overload without a default value.
	 */
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "workitemID", this.workitemID, -1);
		XMLPropertyBag.writeAttribute(element, "workflowKey", this.workflowKey);
		XMLPropertyBag.writeAttribute(element, "nodeID", this.nodeID, -1);
		XMLPropertyBag.writeAttribute(element, "instanceID", this.instanceID, -1);
		XMLPropertyBag.writeAttribute(element, "startInstanceImmediately", this.startInstanceImmediately, false);
		XMLPropertyBag.writeAttribute(element, "customdata", this.customdata);
		XMLPropertyBag.writeAttribute(element, "relationKey", this.relationKey);
	}

	/**
	 * @return Returns the startInstanceImmediately.
	 */
	public boolean isStartInstanceImmediately() {
		return this.startInstanceImmediately;
	}

	/**
	 * @param startInstanceImmediately
	 *            The startInstanceImmediately to set.
	 */
	public void setStartInstanceImmediately(boolean startInstanceImmediately) {
		this.startInstanceImmediately = startInstanceImmediately;
	}

	/**
	 * @return Returns the customdata.
	 */
	public String getCustomdata() {
		return this.customdata;
	}

	/**
	 * @param customdata
	 *            The customdata to set.
	 */
	public void setCustomdata(String customdata) {
		this.customdata = customdata;
	}

	/**
	 * @return Returns the workitemID.
	 */
	public int getWorkitemID() {
		return this.workitemID;
	}

	/**
	 * @param workitemID
	 *            The workitemID to set.
	 */
	public void setWorkitemID(int workitemID) {
		this.workitemID = workitemID;
	}

	/**
	 * @return Returns the workflowKey.
	 */
	public String getWorkflowKey() {
		return this.workflowKey;
	}

	/**
	 * @param workflowKey
	 *            The workflowKey to set.
	 */
	public void setWorkflowKey(String workflowKey) {
		this.workflowKey = workflowKey;
	}

	/**
	 * @return Returns the nodeID.
	 */
	public int getNodeID() {
		return this.nodeID;
	}

	/**
	 * @param nodeID
	 *            The nodeID to set.
	 */
	public void setNodeID(int nodeID) {
		this.nodeID = nodeID;
	}

	/**
	 * @return Returns the instanceID.
	 */
	public int getInstanceID() {
		return this.instanceID;
	}

	/**
	 * @param instanceID
	 *            The instanceID to set.
	 */
	public void setInstanceID(int instanceID) {
		this.instanceID = instanceID;
	}

	/**
	 * @return Returns the relationKey.
	 */
	public String getRelationKey() {
		return this.relationKey;
	}

	/**
	 * @param relationKey
	 *            The relationKey to set.
	 */
	public void setRelationKey(String relationKey) {
		this.relationKey = relationKey;
	}
}
