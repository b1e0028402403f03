/*
 * Describes a masked text box: initial text, a mask string, a maximum length, a trim flag,
 * horizontal alignment, a font, an inner label, and a BillMetaUICommon for position, size, panel
 * key and conditions. ReadProperties and WriteProperties map the scalar fields to attributes, and
 * the common, font and inner-label parts to child elements named after their classes. readExternal
 * and writeExternal carry the same state as a binary stream in a fixed order. Geometry getters
 * delegate to UICommon. The attribute-map methods cover only text, length, trim flag, mask and the
 * common part.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIMaskTextBox extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUIMaskTextBox";

	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public BillMetaUIMaskTextBox() {
		super();
		init();
	}

	public BillMetaUIMaskTextBox(XMLPropertyBagBaseObject obj) {
		super();
		setParentItem(obj);
		init();
	}

	public String Text; // 文本框文本内容
	public EnumAlignment Alignment; // 对齐方式
	public BillMetaUICommon UICommon;
	public BillMetaUIFont UIFont;
	public BillMetaUIInnerLabel UIInnerLabel;
	/**
	 * Zero is both the default read and the default passed on write. The attribute and map key are
	 * spelled "MaxLenth", so renaming them would stop existing XML and maps from being read.
	 */
	public int MaxLenth; // 文本最大长度（默认为0）
	public String Mask = "";

	/**
	 * Both constructors run this. It creates the three nested parts with this box as parent so the
	 * read paths can fill them in place. Mask already starts as an empty string from its
	 * initializer.
	 */
	private void init() {
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
		UIInnerLabel = new BillMetaUIInnerLabel(this);
		Alignment = EnumAlignment.eaLEFTORTOP;
	}

	@Override
	public String getPanelKey() {
		return UICommon.PanelKey;
	}

	/**
	 * Absent attributes give a null Text, eaLEFTORTOP alignment (read from the lowercase
	 * "alignment"), length 0, IsTrim false and an empty Mask. The nested parts come from child
	 * elements named after their classes.
	 */
	public void ReadProperties(Document doc, Element element, int opt) {
		Text = XMLPropertyBag.readAttribute(element, "Text", (String) null);
		Alignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(element,
				"alignment", EnumAlignment.eaLEFTORTOP.toString()));
		MaxLenth = XMLPropertyBag.readAttributeInt(element, "MaxLenth", 0);
		IsTrim = XMLPropertyBag.readAttribute(element, "IsTrim", false);
		Mask = XMLPropertyBag.readAttribute(element, "Mask", "");
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element,
				UICommon, opt);
		XMLPropertyBag
				.readProperties(doc, "BillMetaUIFont", element, UIFont, opt);
		XMLPropertyBag.readProperties(doc, "BillMetaUIInnerLabel", element,
				UIInnerLabel, opt);
	}

	public void WriteProperties(Document doc, Element element, int opt) {
		XMLPropertyBag.writeAttribute(element, "Text", Text, null);
		XMLPropertyBag.writeAttribute(element, "alignment", Alignment.toString(),
				EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeAttribute(element, "MaxLenth", MaxLenth, 0);
		XMLPropertyBag.writeAttribute(element, "IsTrim", IsTrim, false);
		XMLPropertyBag.writeAttribute(element, "Mask", Mask, "");
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element,
				UICommon, opt);
		XMLPropertyBag
				.writeProperties(doc, "BillMetaUIFont", element, UIFont, opt);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIInnerLabel", element,
				UIInnerLabel, opt);
	}

	public boolean IsTrim;

	@Override
	public String getEnabledWhen() {
		if (UICommon == null)
			return null;
		else
			return UICommon.EnabledWhen;
	}

	@Override
	public String getVisibleWhen() {
		if (UICommon == null)
			return null;
		else
			return UICommon.VisibleWhen;
	}

	@Override
	public boolean isHeadControl() {
		return true;
	}

	@Override
	public void setEnabledWhen(String EnabledWhen) {
	}

	@Override
	public void setVisibleWhen(String VisibleWhen) {
	}

	@Override
	public int height() {
		return this.UICommon.height;
	}

	@Override
	public int left() {
		return this.UICommon.left;
	}

	@Override
	public int top() {
		return this.UICommon.top;
	}

	@Override
	public int width() {
		return this.UICommon.width;
	}

	@Override
	public EnumAlignment getHAlignment() {
		return this.Alignment;
	}

	@Override
	public EnumAlignment getVAlignment() {
		return null;
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return this.UIFont;
	}

	/**
	 * Mirrors writeExternal field for field: Text, alignment code, MaxLenth, IsTrim, then the
	 * common, font and inner-label parts, with Mask last rather than beside the other scalars.
	 * Changing the order in only one method would shift every later read.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		this.Text = StringUtil.readUTF(in);
		this.Alignment = EnumAlignment.getObject(in.readInt());
		this.MaxLenth = in.readInt();
		this.IsTrim = in.readBoolean();
		this.UICommon.readExternal(in);
		this.UIFont.readExternal(in);
		this.UIInnerLabel.readExternal(in);
		this.Mask = StringUtil.readUTF(in);
	}

	/**
	 * Needs Alignment and all three nested parts to be non-null. Init sets them up, but
	 * setHAlignment or setUIFont can replace them.
	 */
	@Override
	public void writeExternal(ObjectOutput out)
			throws IOException {
		StringUtil.writeUTF(out, this.Text);
		out.writeInt(this.Alignment.get());
		out.writeInt(this.MaxLenth);
		out.writeBoolean(this.IsTrim);
		this.UICommon.writeExternal(out);
		this.UIFont.writeExternal(out);
		this.UIInnerLabel.writeExternal(out);
		StringUtil.writeUTF(out, this.Mask);
	}

	@Override
	public void setHAlignment(EnumAlignment HAlignment) {
		this.Alignment = HAlignment;
	}

	@Override
	public void setUIFont(BillMetaUIFont UIFont) {
		this.UIFont = UIFont;
	}

	@Override
	public void setVAlignment(EnumAlignment VAlignment) {
	}

	/**
	 * IsTrim is stored as the result of VariantConvertor.toBool, while MaxLenth is turned into
	 * text. Alignment, UIFont and UIInnerLabel are not included.
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Text", Text);
		map.put("MaxLenth", VariantConvertor.toString(MaxLenth));
		map.put("IsTrim", VariantConvertor.toBool(IsTrim));
		map.put("Mask", Mask);
		map.put("UICommon", UICommon.toAttributeMap());
		return map;
	}

	/**
	 * A key changes its field only when it is present. The flat map then goes to UICommon, while
	 * UIFont and UIInnerLabel are left untouched.
	 */
	@Override
	public void setAttributeByMap(Map<String, String> map) {
		if (map.containsKey("Text"))
			this.Text = map.get("Text");
		if (map.containsKey("MaxLenth")) {
			this.MaxLenth = VariantConvertor.toInt(map.get("MaxLenth"));
		}
		if (map.containsKey("IsTrim")) {
			this.IsTrim = VariantConvertor.toBool(map.get("IsTrim"));
		}
		if (map.containsKey("Mask"))
			this.Mask = map.get("Mask");
		UICommon.setAttributeByMap(map);

	}
}
