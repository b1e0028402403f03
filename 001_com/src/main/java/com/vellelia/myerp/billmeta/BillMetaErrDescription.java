/*
 * Unkeyed list of BillMetaErrNode entries, each pairing a Formula with a Description. Item finds a
 * node by matching the formula case-insensitively. getDescription builds on Item and returns that
 * node's description, or null when no formula matches. The binary form is a count followed by each
 * node's fields.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaErrDescription extends
GenericNoKeyCollection <BillMetaErrNode> implements Externalizable {
	private static String METANAME="BillMetaErrDescription";
	private static final long serialVersionUID = 1L;
	@Override
	public String getMetaName(){
		return METANAME;
	}
	public BillMetaErrDescription() {
		super(BillMetaErrNode.class,XML_ELEMENTKEY);
	}
	public BillMetaErrDescription(XMLPropertyBagBaseObject parent) {
		super(BillMetaErrNode.class,XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	public String getDescription(String sCheckRule){
		BillMetaErrNode node=this.Item(sCheckRule);
		return node==null?null:node.Description;
	}
	/**
	 * Returns the first node whose Formula equals the given text, ignoring case. A node whose
	 * Formula is null would throw here. Nodes filled by ReadProperties or readExternal never have
	 * a null Formula.
	 */
	@Override
	public BillMetaErrNode Item(String exp){
		for(BillMetaErrNode o : this.Elements){
			if(o.Formula.equalsIgnoreCase(exp)){
				return o;
			}
		}
		return null;
	}
	private static String XML_ELEMENTKEY="BillMetaErrNode";
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Nodes are appended in stream order with this list as their parent, and existing
			// nodes are kept.
			BillMetaErrNode o = new BillMetaErrNode(this);
			o.readExternal(in);
			this.Add(o);
		}	
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaErrNode o : this.values()) {
			o.writeExternal(out);
		}		
	}
}
