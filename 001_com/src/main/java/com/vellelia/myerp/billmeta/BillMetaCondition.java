/*
 * Holds one query condition's settings and moves them to and from attributes of an XML element,
 * plus one nested element whose class depends on the condition's control type. ReadProperties
 * parses ControlType before calling createConditionObject, which picks the nested class and its
 * element name from that code; the nested object then reads its own element.
 * ConditionObj_XML_ELEMENTKEY is set only inside createConditionObject, so WriteProperties can
 * emit the nested element properly only for a condition whose CndObj came from reading.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.IXMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaCondition extends XMLPropertyBagObject {

	private static String METANAME = "BillMetaCondition";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;
	public String Key;
	/**
	 * Not read by ReadProperties; WriteProperties passes it as the default argument for the Key
	 * attribute.
	 */
	public String MetaFieldKey;
	public String Caption;
	public String FixMode; // 固定条件
	public int Group; // 二级分组
	public String Visibled; // 是否显示
	public String Enabled; // 是否可编辑
	public String ConfigString;
	public String DefaultValue;
	public EConditionOperator DefaultSign;
	public EConditionType ControlType;
	/**
	 * Type-specific settings object; stays null when ControlType is absent or its code is not one
	 * createConditionObject handles.
	 */
	public IXMLPropertyBag CndObj;

	/**
	 * Element name under which CndObj is read and written, assigned together with CndObj.
	 */
	private String ConditionObj_XML_ELEMENTKEY;

	public BillMetaCondition() {

	}

	public BillMetaCondition(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {

		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.Caption = XMLPropertyBag.readAttribute(element, "Caption", "");
		this.FixMode = XMLPropertyBag.readAttribute(element, "FixMode", "true");
		this.Group = XMLPropertyBag.readAttributeInt(element, "Group", 0);
		this.Visibled = XMLPropertyBag.readAttribute(element, "Visibled", "true");
		this.Enabled = XMLPropertyBag.readAttribute(element, "Enabled", "true");

		// DefaultSign and ControlType get no default: a missing attribute leaves the field
		// untouched, null on a fresh object, and the null checks in WriteProperties then skip it.
		String strDefaultSign = XMLPropertyBag.readAttribute(element, "DefaultSign", (String) null);
		if (strDefaultSign != null) {
			this.DefaultSign = EConditionOperator.parse(strDefaultSign);
		}

		String strControlType = XMLPropertyBag.readAttribute(element, "ControlType", (String) null);
		if (strControlType != null) {
			this.ControlType = EConditionType.parse(strControlType);
		}

		this.DefaultValue = XMLPropertyBag.readAttribute(element, "DefaultValue", "");
		this.ConfigString = XMLPropertyBag.readAttribute(element, "ConfigString", "");

		// Must follow the ControlType parse, because createConditionObject switches on it.
		createConditionObject();
		if (this.CndObj != null) {
			XMLPropertyBag.readProperties(doc, this.ConditionObj_XML_ELEMENTKEY, element, this.CndObj, flag);
		}
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {

		// Key is written with MetaFieldKey as its default, while ReadProperties reads it with ""
		// as default.
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, this.MetaFieldKey);
		XMLPropertyBag.writeAttribute(element, "Caption", this.Caption, "");
		XMLPropertyBag.writeAttribute(element, "FixMode", this.FixMode, "true");
		XMLPropertyBag.writeAttribute(element, "Group", this.Group, 0);
		XMLPropertyBag.writeAttribute(element, "Visibled", this.Visibled, "true");
		XMLPropertyBag.writeAttribute(element, "Enabled", this.Enabled, "true");

		if (this.DefaultSign != null) {
			XMLPropertyBag.writeAttribute(element, "DefaultSign", this.DefaultSign.toString(), (String) null);
		}
		if (this.ControlType != null) {
			XMLPropertyBag.writeAttribute(element, "ControlType", this.ControlType.toString(), (String) null);
		}

		XMLPropertyBag.writeAttribute(element, "DefaultValue", this.DefaultValue, "");
		XMLPropertyBag.writeAttribute(element, "ConfigString", this.ConfigString, "");

		if (this.CndObj != null) {
			XMLPropertyBag.writeProperties(doc, this.ConditionObj_XML_ELEMENTKEY, element, this.CndObj, flag);
		}
	}

	/**
	 * Chooses the nested class from the ControlType code; for example code 3 creates a
	 * BillMetaConditionDate read from a "BillMetaConditionDate" element. For a code outside the
	 * listed ones, neither CndObj nor its element key is changed.
	 */
	private void createConditionObject() {
		// ControlType is optional in the XML
		if (this.ControlType == null) {
			return;
		}
		switch (this.ControlType.get()) {
			case 1: {

				this.CndObj = new BillMetaConditionText(this);
				this.ConditionObj_XML_ELEMENTKEY = "BillMetaConditionText";
				break;
			}
			case 3: {
				this.CndObj = new BillMetaConditionDate(this);
				this.ConditionObj_XML_ELEMENTKEY = "BillMetaConditionDate";
				break;
			}
			case 43: {
				this.CndObj = new BillMetaConditionNumeric(this);
				this.ConditionObj_XML_ELEMENTKEY = "BillMetaConditionNumeric";
				break;
			}
			case 5: {
				this.CndObj = new BillMetaConditionCombo(this);
				this.ConditionObj_XML_ELEMENTKEY = "BillMetaConditionCombo";
				break;
			}
			case 2: {
				this.CndObj = new BillMetaConditionDictionary(this);
				this.ConditionObj_XML_ELEMENTKEY = "BillMetaConditionDictionary";
				break;
			}
			case 7: {
				this.CndObj = new BillMetaConditionListBox(this);
				this.ConditionObj_XML_ELEMENTKEY = "BillMetaConditionListBox";
				break;
			}
			case 6: {
				this.CndObj = new BillMetaConditionCheckBox();
				this.ConditionObj_XML_ELEMENTKEY = "BillMetaConditionCheckBox";
			}
		}
	}
}
