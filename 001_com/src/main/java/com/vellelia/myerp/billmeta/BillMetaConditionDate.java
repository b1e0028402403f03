/*
 * Settings for a date condition, kept as the strings and Boolean found in the element's attributes
 * and written back the same way. No date is parsed or checked here.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BillMetaConditionDate extends XMLPropertyBagObject {

	private static String METANAME = "BillMetaConditionDate";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaConditionDate() {

	}

	public BillMetaConditionDate(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	private static final long serialVersionUID = 1L;
	public String DateFormat; // 日期格式
	public String NullAllowed; // 是否允许空
	public String MaxDate; // 最大日期
	public String MinDate; // 最小日期
	public Boolean UpDown; // 控制方式

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		this.DateFormat = XMLPropertyBag.readAttribute(element, "DateFormat", "");
		this.NullAllowed = XMLPropertyBag.readAttribute(element, "NullAllowed", "true");
		this.MaxDate = XMLPropertyBag.readAttribute(element, "MaxDate", "");
		this.MinDate = XMLPropertyBag.readAttribute(element, "MinDate", "");
		// UpDown uses the Boolean overload of readAttribute, defaulting to false; the four string
		// attributes default to "" except NullAllowed, which defaults to the text "true".
		this.UpDown = XMLPropertyBag.readAttribute(element, "UpDown", Boolean.valueOf(false));
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// MaxDate and MinDate are written back as the strings read, with no check that MinDate
		// comes before MaxDate.
		XMLPropertyBag.writeAttribute(element, "DateFormat", this.DateFormat, (String) null);
		XMLPropertyBag.writeAttribute(element, "NullAllowed", this.NullAllowed, (String) null);
		XMLPropertyBag.writeAttribute(element, "MaxDate", this.MaxDate, (String) null);
		XMLPropertyBag.writeAttribute(element, "MinDate", this.MinDate, (String) null);
		// UpDown goes through the Boolean overload of writeAttribute with a null default.
		XMLPropertyBag.writeAttribute(element, "UpDown", this.UpDown, null);
	}
}
