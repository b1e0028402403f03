/*
 * Groups operations under one key by holding the keys of the operations it contains. The XML and
 * binary forms each carry just those two values. readExternal must read them in the order
 * writeExternal writes them.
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 操作（操作组）
 *
 */
public class BillMetaUIOptGroup extends KeyPairObject implements Externalizable {
	public static final String METANAME = "BillMetaUIOptGroup";
	
	public BillMetaUIOptGroup(){init();}
	public BillMetaUIOptGroup(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}
	
	private void init() {
		this.Key = "";
		_UIOptKeys = null;
	}
	
	private String Key; // 操作组的Key，用以与操作组对应的组件关联
	private String[] _UIOptKeys; // 操作组所包含的操作Key
	
	public String getKey() { return Key; }
	public String[] getUIOptKeys() { return _UIOptKeys; }
	
	public void setKey(String key) { Key = key; }
	public void setUIOptKeys(String[] uiOptKeys) { _UIOptKeys = uiOptKeys; }
	/**
	 * String.split treats the separator as a regular expression and drops trailing empty pieces.
	 * So "a,b," split on "," gives two keys, while a "|" separator would need escaping. A null
	 * input clears the list.
	 */
	public void setUIOptKeys(String uiOptKeys, String split) {
		_UIOptKeys = uiOptKeys == null ? null : uiOptKeys.split(split);
	}

	
	public void WriteProperties(Document doc, Element element, int propertyBagMask)
	{
	    XMLPropertyBag.writeAttribute(element , "Key" , this.Key , "");
	    XMLPropertyBag.writeAttribute(element , "UIOptKeys" , BillHelper.GetStringArrayStr(this._UIOptKeys) , null);
	}

	
	/**
	 * Unlike BillMetaUIOpt, this ignores unknown attributes rather than rejecting them. Absent
	 * attributes keep the init values: an empty key and a null list.
	 */
	public void ReadProperties(Document doc, Element element , int propertyBagMask)
	{
        NamedNodeMap atts = element.getAttributes();
        int attCount = atts.getLength();
        
        for(int i=0;i<attCount ;i++)
        {
        	 Node att = atts.item(i);
        	 String attN = att.getNodeName();
        	 String attV = att.getNodeValue();
             if (attN.equals("Key")) {
            	 this.Key = XMLPropertyBag.getCachedString(attV);
             }
            else if (attN.equals("UIOptKeys")) {
            	 this._UIOptKeys = BillHelper.GetStringArrayFromStr(attV);
            }
        }
	}

	/**
	 * Key is written with plain writeUTF, which throws on null, so after setKey(null) this call
	 * fails; init starts it as an empty string.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(Key);
		StringUtil.writeUTFs(out,_UIOptKeys);
	}
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		Key =  in.readUTF().intern();
		this._UIOptKeys = StringUtil.readInternUTFs(in);
	}
	@Override
	public String getMetaName() {
		return METANAME;
	}
}
