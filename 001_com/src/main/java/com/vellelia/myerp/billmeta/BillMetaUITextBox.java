/*
 * Describes a text box in bill UI metadata: initial text, horizontal alignment, multi-line and
 * upper-case flags, a length limit, text shown for zero, disallowed characters, password, trim and
 * rich-edit flags, a focus policy and dictionary owner data, plus common layout, font and
 * inner-label sub-objects. The same settings move through XML attributes with defaults, a binary
 * stream in a fixed order, and a flat string map. Alignment is the only alignment held: the
 * vertical getter returns null and its setter does nothing.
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

public class BillMetaUITextBox extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUITextBox";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public BillMetaUITextBox() {
		init();
	}

	public BillMetaUITextBox(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}

	/**
	 * Sub-objects are created so the read methods can fill them; InvalidChars and Alignment start
	 * at the same defaults ReadProperties uses for absent attributes.
	 */
	private void init() {
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
		UIInnerLabel = new BillMetaUIInnerLabel(this);
		InvalidChars = BillMetaClientConfig.DefaultInvalidChars;
		Alignment = EnumAlignment.eaLEFTORTOP;
	}

	public String Text;

	/**
	 * Returned by getHAlignment and replaced by setHAlignment.
	 */
	public EnumAlignment Alignment;

	public boolean MultiLine;

	public BillMetaUICommon UICommon;
	public BillMetaUIFont UIFont;
	public BillMetaUIInnerLabel UIInnerLabel;

	/**
	 * 不可以输入的字符
	 */
	public String InvalidChars;

	public String getPanelKey() {
		return UICommon.PanelKey;
	}

	public int height() {
		return UICommon.height;
	}

	public int left() {
		return UICommon.left;
	}

	public int top() {
		return UICommon.top;
	}

	public int width() {
		return UICommon.width;
	}

	@Override
	public void ReadProperties(Document doc, Element element, int version) {
		Text = XMLPropertyBag.readAttribute(element, "Text",
				(String) null);
		// An absent "alignment" attribute yields the string form of eaLEFTORTOP, which goes
		// through the same parse as a stored value.
		Alignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(element,
				"alignment", EnumAlignment.eaLEFTORTOP.toString()));
		MultiLine = XMLPropertyBag
				.readAttribute(element, "MultiLine", false);
		UpperCase = XMLPropertyBag
				.readAttribute(element, "UpperCase", false);
		// The name "MaxLenth" is shared by this read, WriteProperties and the attribute map; 0 is
		// the default on both XML sides.
		MaxLenth = XMLPropertyBag.readAttributeInt(element, "MaxLenth", 0);
		ZeroShowString = XMLPropertyBag.readAttribute(element,
				"ZeroShowString", (String) null);
		RichEditor = XMLPropertyBag.readAttribute(element, "RichEditor", false);
		ZeroAlignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(
				element, "ZeroAlignment", EnumAlignment.eaCENTER.toString()));
		InvalidChars = XMLPropertyBag.readAttribute(element,
				"InvalidChars", BillMetaClientConfig.DefaultInvalidChars, true);
		// The XML name is "PassWord", while the attribute map uses "isPassword" for the same
		// field.
		isPassword = XMLPropertyBag.readAttribute(element, "PassWord", false);
		IsTrim = XMLPropertyBag.readAttribute(element, "IsTrim", false);
		FocusPolicy = XMLPropertyBag.readAttributeInt(element, "FocusPolicy", 0);
		DictOwnerData = XMLPropertyBag.readAttribute(element,
				"DictOwnerData", "");

		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element,
				UICommon, version);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, UIFont,
				version);
		XMLPropertyBag.readProperties(doc, "BillMetaUIInnerLabel", element,
				UIInnerLabel, version);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int version) {
		XMLPropertyBag.writeAttribute(element, "Text", Text, null);
		XMLPropertyBag.writeAttribute(element, "alignment",
				Alignment.toString(),
				EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeAttribute(element, "MultiLine", MultiLine, false);
		XMLPropertyBag.writeAttribute(element, "UpperCase", UpperCase, false);
		XMLPropertyBag.writeAttribute(element, "MaxLenth", MaxLenth, 0);
		XMLPropertyBag.writeAttribute(element, "InvalidChars", InvalidChars,
				BillMetaClientConfig.DefaultInvalidChars);
		XMLPropertyBag.writeAttribute(element, "PassWord", isPassword, false);
		XMLPropertyBag.writeAttribute(element, "IsTrim", IsTrim, false);
		XMLPropertyBag.writeAttribute(element, "RichEditor", RichEditor, false);
		XMLPropertyBag.writeAttribute(element, "ZeroShowString",
				ZeroShowString, null);
		// ZeroAlignment is written only when set; reading an absent attribute yields eaCENTER.
		if (ZeroAlignment != null) {
			XMLPropertyBag.writeAttribute(element, "ZeroAlignment",
					ZeroAlignment.toString(),
					EnumAlignment.eaCENTER.toString());
		}
		XMLPropertyBag.writeAttribute(element, "FocusPolicy", FocusPolicy, 0);
		XMLPropertyBag.writeAttribute(element, "DictOwnerData",
				DictOwnerData, "");

		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element,
				UICommon, version);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, UIFont,
				version);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIInnerLabel", element,
				UIInnerLabel, version);
	}

	/**
	 * 字符串编辑框是否转换成大写
	 */
	public boolean UpperCase = false;

	/**
	 * 字符串编辑框最大长度
	 */
	public int MaxLenth;

	/**
	 * 字符串编辑框当值为0时显示的提示信息
	 */
	public String ZeroShowString = null;

	/**
	 * 当有提示信息时，提示信息的对齐方式
	 */
	public EnumAlignment ZeroAlignment = null;

	/**
	 * 是否为富文本编辑
	 */
	public boolean RichEditor = false;

	/**
	 * 默认为空
	 */
	public String DictOwnerData = null;

	/**
	 * 是否为密码框
	 */
	public boolean isPassword;

	/**
	 * 是否需要trim
	 */
	public boolean IsTrim;

	/**
	 * 焦点策略
	 */
	public int FocusPolicy = 0;

	@Override
	public String getEnabledWhen() {
		if (UICommon == null) {
			return null;
		}
		return UICommon.EnabledWhen;
	}

	@Override
	public String getVisibleWhen() {
		if (UICommon == null) {
			return null;
		}
		return UICommon.VisibleWhen;
	}

	@Override
	public boolean isHeadControl() {
		return true;
	}

	@Override
	public void setEnabledWhen(String enabledWhen) {

	}

	@Override
	public void setVisibleWhen(String visibleWhen) {

	}

	@Override
	public EnumAlignment getHAlignment() {
		return Alignment;

	}

	@Override
	public EnumAlignment getVAlignment() {
		return null;

	}

	@Override
	public BillMetaUIFont getUIFont() {
		return this.UIFont;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Order must mirror writeExternal field by field, with FocusPolicy and DictOwnerData
		// coming after the three sub-objects; a new field must go at the same position in both
		// methods.
		this.Text = StringUtil.readUTF(in);
		this.Alignment = EnumAlignment.getObject(in.readInt());
		this.MultiLine = in.readBoolean();
		this.UpperCase = in.readBoolean();
		this.MaxLenth = in.readInt();
		this.ZeroShowString = StringUtil.readUTF(in);
		this.ZeroAlignment = EnumAlignment.getObject(in.readInt());
		this.InvalidChars = StringUtil.readUTF(in);
		this.isPassword = in.readBoolean();
		this.IsTrim = in.readBoolean();
		this.RichEditor = in.readBoolean();

		this.UICommon.readExternal(in);
		this.UIFont.readExternal(in);
		this.UIInnerLabel.readExternal(in);
		this.FocusPolicy = in.readInt();
		this.DictOwnerData = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Text);
		// Alignment must be non-null here because get() is called on it.
		out.writeInt(this.Alignment.get());
		out.writeBoolean(this.MultiLine);
		out.writeBoolean(this.UpperCase);
		out.writeInt(this.MaxLenth);
		StringUtil.writeUTF(out, this.ZeroShowString);
		// A null ZeroAlignment is written as eaCENTER, so after a round trip it reads back as
		// eaCENTER, not null.
		out.writeInt((this.ZeroAlignment != null ? this.ZeroAlignment
				: EnumAlignment.eaCENTER).get());
		StringUtil.writeUTF(out, this.InvalidChars);
		out.writeBoolean(this.isPassword);
		out.writeBoolean(this.IsTrim);
		out.writeBoolean(this.RichEditor);

		this.UICommon.writeExternal(out);
		this.UIFont.writeExternal(out);
		this.UIInnerLabel.writeExternal(out);
		out.writeInt(this.FocusPolicy);
		StringUtil.writeUTF(out, this.DictOwnerData);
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

	@Override
	public Map<String, Object> toAttributeMap() {
		// Booleans and MaxLenth become strings through VariantConvertor so setAttributeByMap can
		// convert them back; Alignment, ZeroAlignment, FocusPolicy and the inner label are not
		// placed in the map.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("Text", Text);
		map.put("MultiLine",
				VariantConvertor.toString(this.MultiLine));
		map.put("UpperCase",
				VariantConvertor.toString(this.UpperCase));
		map.put("MaxLenth", VariantConvertor.toString(this.MaxLenth));
		map.put("isPassword",
				VariantConvertor.toString(this.isPassword));
		map.put("IsTrim", VariantConvertor.toString(this.IsTrim));
		map.put("ZeroShowString", ZeroShowString);
		map.put("InvalidChars", InvalidChars);
		map.put("RichEditor",
				VariantConvertor.toString(this.RichEditor));
		map.put("DictOwnerData", DictOwnerData);

		map.put("UICommon", this.UICommon.toAttributeMap());
		map.put("UIFont", this.UIFont.toAttributeMap());
		return map;
	}

	@Override
	public void setAttributeByMap(Map<String, String> map) {
		// Each entry is applied only when its key is present, so a partial map changes only those
		// fields; for example {"MaxLenth": "20"} sets MaxLenth to 20 and leaves the rest alone.
		if (map.containsKey("Text")) {
			this.Text = map.get("Text");
		}
		if (map.containsKey("MultiLine")) {
			this.MultiLine = VariantConvertor.toBool(map
					.get("MultiLine"));
		}
		if (map.containsKey("UpperCase")) {
			this.UpperCase = VariantConvertor.toBool(map
					.get("UpperCase"));
		}
		if (map.containsKey("MaxLenth")) {
			this.MaxLenth = VariantConvertor.toInt(map.get("MaxLenth"));
		}
		if (map.containsKey("isPassword")) {
			this.isPassword = VariantConvertor.toBool(map
					.get("isPassword"));
		}
		if (map.containsKey("IsTrim")) {
			this.IsTrim = VariantConvertor.toBool(map.get("IsTrim"));
		}
		if (map.containsKey("ZeroShowString")) {
			this.ZeroShowString = map.get("ZeroShowString");
		}
		if (map.containsKey("InvalidChars")) {
			this.InvalidChars = map.get("InvalidChars");
		}
		if (map.containsKey("RichEditor")) {
			this.RichEditor = VariantConvertor.toBool(map
					.get("RichEditor"));
		}
		if (map.containsKey("DictOwnerData")) {
			this.DictOwnerData = map.get("DictOwnerData");
		}

		// The same flat map is then passed to UICommon and UIFont.
		this.UICommon.setAttributeByMap(map);
		this.UIFont.setAttributeByMap(map);
	}
}
