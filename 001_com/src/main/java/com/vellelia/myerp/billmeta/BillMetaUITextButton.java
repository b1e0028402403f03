/*
 * Holds the design-time settings of a text box with a button on a bill form and moves them between
 * three forms: a binary stream (readExternal/writeExternal), XML attributes plus child sections
 * (ReadProperties/WriteProperties), and a key-value map (toAttributeMap/setAttributeByMap). Both
 * constructors call init, which creates the common-layout, font and inner-label sub-objects. The
 * serialization methods fill those existing sub-objects rather than creating them, so init must
 * run first. Position, size, panel key and the visible and enabled conditions are read from
 * UICommon rather than stored here.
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

/**
 * 弹出窗UI设定
 * 
 */
public class BillMetaUITextButton extends IBillMetaUIElement {

	/**
	 * Returned by getMetaName as this element's type name.
	 */
	private static String METANAME = "BillMetaUITextButton";

	public String Text;

	/**
	 * Horizontal alignment, exposed through getHAlignment and setHAlignment; init sets
	 * eaLEFTORTOP, the same value ReadProperties uses when the alignment attribute is absent.
	 */
	public EnumAlignment Alignment;

	public boolean MultiLine;

	/**
	 * 公共属性
	 */
	public BillMetaUICommon UICommon;

	/**
	 * 字体
	 */
	public BillMetaUIFont UIFont;

	/**
	 * 内标签文本对象
	 */
	public BillMetaUIInnerLabel UIInnerLabel;

	/**
	 * 编辑栏不允许输入的字符ASCII串
	 */
	public String InvalidChars;

	/**
	 * 对所有输入字符作大写处理。
	 */
	public boolean UpperCase = false;

	/**
	 * 编辑控件允许输入的最大字符数,0为无限制,其他(例如50)为最大字符数50
	 */
	public int MaxLenth;

	/**
	 * 当前值为零时的显示
	 */
	public String ZeroShowString = null;

	/**
	 * 对齐方式left/right/center
	 */
	public EnumAlignment ZeroAlignment = null;

	/**
	 * 是否富文本
	 */
	public boolean RichEditor = false;
	/**
	 * 文本框是否可被编辑
	 */
	public boolean TextEditable = true;

	/**
	 * 按钮点击触发器
	 */
	public String ButtonClickTrg;

	/**
	 * 背景图片路径
	 */
	public String BackImage = "";

	/**
	 * 取单据数据的字典
	 */
	public String DictOwnerData = null;
	/**
	 * 是否是密码框
	 */
	public boolean isPassword;

	public boolean IsTrim;

	private static final long serialVersionUID = 1L;

	public BillMetaUITextButton() {
		init();
	}

	public BillMetaUITextButton(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}

	/**
	 * The InvalidChars string and eaLEFTORTOP set here are the same fallbacks ReadProperties uses
	 * for missing attributes, so an element read from bare XML matches a newly built one.
	 */
	private void init() {
		// The three sub-objects are created once here; readExternal, ReadProperties and
		// setAttributeByMap fill them in place.
		this.UICommon = new BillMetaUICommon(this);
		this.UIFont = new BillMetaUIFont(this);
		this.UIInnerLabel = new BillMetaUIInnerLabel(this);
		this.InvalidChars = "%*\\\"+?><:";
		this.Alignment = EnumAlignment.eaLEFTORTOP;
	}

	/**
	 * Each field must be read with the same type and in the same position that writeExternal uses.
	 * If a new int were written before MultiLine, readBoolean would consume the first byte of that
	 * int and every later field would shift.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.Text = StringUtil.readUTF(in);
		// Alignment travels as the int code from EnumAlignment.get and is turned back into a
		// constant by EnumAlignment.getObject.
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
		// Sub-objects come after the scalar flags and before ButtonClickTrg, matching their
		// position in writeExternal.
		this.UICommon.readExternal(in);
		this.UIFont.readExternal(in);
		this.UIInnerLabel.readExternal(in);
		this.ButtonClickTrg = StringUtil.readUTF(in);
		this.BackImage = StringUtil.readUTF(in);
		this.TextEditable = in.readBoolean();
		this.DictOwnerData = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Text);
		// Alignment must be non-null here, since its int code is taken directly.
		out.writeInt(this.Alignment.get());
		out.writeBoolean(this.MultiLine);
		out.writeBoolean(this.UpperCase);
		out.writeInt(this.MaxLenth);
		StringUtil.writeUTF(out, this.ZeroShowString);
		// A null ZeroAlignment is written as eaCENTER's code, so after a stream round trip the
		// field holds eaCENTER instead of null.
		out.writeInt((this.ZeroAlignment == null ? EnumAlignment.eaCENTER : this.ZeroAlignment).get());
		StringUtil.writeUTF(out, this.InvalidChars);
		out.writeBoolean(this.isPassword);
		out.writeBoolean(this.IsTrim);
		out.writeBoolean(this.RichEditor);
		this.UICommon.writeExternal(out);
		this.UIFont.writeExternal(out);
		this.UIInnerLabel.writeExternal(out);
		StringUtil.writeUTF(out, this.ButtonClickTrg);
		StringUtil.writeUTF(out, this.BackImage);
		out.writeBoolean(this.TextEditable);
		StringUtil.writeUTF(out, this.DictOwnerData);
	}

	/**
	 * Scalars become attributes of element, and the three sub-objects become named child sections.
	 * Each attribute call passes the same fallback that ReadProperties uses, for example MaxLenth
	 * 0, TextEditable true and an empty BackImage.
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Text", this.Text, null);
		XMLPropertyBag.writeAttribute(element, "alignment", this.Alignment.toString(), EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeAttribute(element, "MultiLine", this.MultiLine, false);
		XMLPropertyBag.writeAttribute(element, "UpperCase", this.UpperCase, false);
		XMLPropertyBag.writeAttribute(element, "MaxLenth", this.MaxLenth, 0);
		XMLPropertyBag.writeAttribute(element, "InvalidChars", this.InvalidChars, "%*\\\"+?><:");
		XMLPropertyBag.writeAttribute(element, "PassWord", this.isPassword, false);
		XMLPropertyBag.writeAttribute(element, "IsTrim", this.IsTrim, false);
		XMLPropertyBag.writeAttribute(element, "RichEditor", this.RichEditor, false);
		XMLPropertyBag.writeAttribute(element, "ZeroShowString", this.ZeroShowString, null);
		// While ZeroAlignment is null no attribute is written, and ReadProperties then parses
		// eaCENTER's text for the missing attribute.
		if (this.ZeroAlignment != null) {
			XMLPropertyBag.writeAttribute(element, "ZeroAlignment", this.ZeroAlignment.toString(), EnumAlignment.eaCENTER.toString());
		}
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, this.UIFont, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIInnerLabel", element, this.UIInnerLabel, flag);
		XMLPropertyBag.writeAttribute(element, "ButtonClickTrg", this.ButtonClickTrg, null);
		XMLPropertyBag.writeAttribute(element, "BackImage", this.BackImage, "");
		XMLPropertyBag.writeAttribute(element, "TextEditable", this.TextEditable, true);
		XMLPropertyBag.writeAttribute(element, "DictOwnerData", this.DictOwnerData, "");
	}

	/**
	 * Missing attributes fall back to the defaults given here, not to the current field values, so
	 * every scalar is overwritten even when the XML omits it. For example, an element without
	 * TextEditable sets it to true. The sub-object sections are read into the existing UICommon,
	 * UIFont and UIInnerLabel.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {

		this.Text = XMLPropertyBag.readAttribute(element, "Text", (String) null);
		this.Alignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(element, "alignment", EnumAlignment.eaLEFTORTOP.toString()));
		this.MultiLine = XMLPropertyBag.readAttribute(element, "MultiLine", false);
		this.UpperCase = XMLPropertyBag.readAttribute(element, "UpperCase", false);
		this.MaxLenth = XMLPropertyBag.readAttributeInt(element, "MaxLenth", 0);
		this.ZeroShowString = XMLPropertyBag.readAttribute(element, "ZeroShowString", (String) null);
		this.RichEditor = XMLPropertyBag.readAttribute(element, "RichEditor", false);
		this.ZeroAlignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(element, "ZeroAlignment", EnumAlignment.eaCENTER.toString()));
		this.InvalidChars = XMLPropertyBag.readAttribute(element, "InvalidChars", "%*\\\"+?><:", true);
		// The password flag uses the attribute name PassWord, while the map methods use the key
		// isPassword.
		this.isPassword = XMLPropertyBag.readAttribute(element, "PassWord", false);
		this.IsTrim = XMLPropertyBag.readAttribute(element, "IsTrim", false);
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, this.UIFont, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaUIInnerLabel", element, this.UIInnerLabel, flag);
		this.ButtonClickTrg = XMLPropertyBag.readAttribute(element, "ButtonClickTrg", (String) null);
		this.BackImage = XMLPropertyBag.readAttribute(element, "BackImage", "");
		this.TextEditable = XMLPropertyBag.readAttribute(element, "TextEditable", true);
		this.DictOwnerData = XMLPropertyBag.readAttribute(element, "DictOwnerData", "");
	}

	/**
	 * The panel key and the four geometry values all come straight from UICommon.
	 */
	@Override
	public String getPanelKey() {
		return this.UICommon.PanelKey;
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
	public int height() {
		return this.UICommon.height;
	}

	@Override
	public String getVisibleWhen() {
		if (this.UICommon == null) {
			return null;
		}
		return this.UICommon.VisibleWhen;
	}

	/**
	 * The visible and enabled conditions can only be read here, from UICommon; this setter and
	 * setEnabledWhen leave state unchanged.
	 */
	@Override
	public void setVisibleWhen(String visible) {
	}

	@Override
	public String getEnabledWhen() {
		if (this.UICommon == null) {
			return null;
		}
		return this.UICommon.EnabledWhen;

	}

	@Override
	public void setEnabledWhen(String enabled) {
	}

	@Override
	public boolean isHeadControl() {
		return true;
	}

	@Override
	public EnumAlignment getHAlignment() {
		return this.Alignment;
	}

	@Override
	public void setHAlignment(EnumAlignment alignment) {
		this.Alignment = alignment;
	}

	/**
	 * This control has no vertical alignment of its own: the getter returns null and setVAlignment
	 * ignores its argument.
	 */
	@Override
	public EnumAlignment getVAlignment() {
		return null;
	}

	@Override
	public void setVAlignment(EnumAlignment alignment) {

	}

	@Override
	public BillMetaUIFont getUIFont() {
		return this.UIFont;
	}

	@Override
	public void setUIFont(BillMetaUIFont UIFont) {
		this.UIFont = UIFont;
	}

	@Override
	public String getMetaName() {
		return METANAME;
	}

	/**
	 * Booleans and MaxLenth are turned into strings by VariantConvertor.toString, and UICommon and
	 * UIFont are added as nested maps under their own keys. Alignment, ZeroAlignment, BackImage
	 * and UIInnerLabel are not put in the map.
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("Text", this.Text);
		map.put("MultiLine", VariantConvertor.toString(this.MultiLine));
		map.put("UpperCase", VariantConvertor.toString(this.UpperCase));
		map.put("MaxLenth", VariantConvertor.toString(this.MaxLenth));
		map.put("isPassword", VariantConvertor.toString(this.isPassword));
		map.put("IsTrim", VariantConvertor.toString(this.IsTrim));
		map.put("ZeroShowString", this.ZeroShowString);
		map.put("InvalidChars", this.InvalidChars);
		map.put("RichEditor", VariantConvertor.toString(this.RichEditor));
		map.put("ButtonClickTrg", this.ButtonClickTrg);
		map.put("TextEditable", VariantConvertor.toString(this.TextEditable));
		map.put("DictOwnerData", this.DictOwnerData);
		map.put("UICommon", this.UICommon.toAttributeMap());
		map.put("UIFont", this.UIFont.toAttributeMap());

		return map;
	}

	/**
	 * Only fields whose key is present are overwritten, so a map holding just MaxLenth "50" sets
	 * MaxLenth to 50 and leaves everything else alone. The same flat map is then handed whole to
	 * UICommon and UIFont, unlike the nested layout that toAttributeMap returns.
	 */
	@Override
	public void setAttributeByMap(Map<String, String> map) {

		if (map.containsKey("Text")) {
			this.Text = map.get("Text");
		}
		if (map.containsKey("MultiLine")) {
			this.MultiLine = VariantConvertor.toBool(map.get("MultiLine"));
		}
		if (map.containsKey("UpperCase")) {
			this.UpperCase = VariantConvertor.toBool(map.get("UpperCase"));
		}
		if (map.containsKey("MaxLenth")) {
			this.MaxLenth = VariantConvertor.toInt(map.get("MaxLenth"));
		}
		if (map.containsKey("isPassword")) {
			this.isPassword = VariantConvertor.toBool(map.get("isPassword"));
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
			this.RichEditor = VariantConvertor.toBool(map.get("RichEditor"));
		}
		if (map.containsKey("DictOwnerData")) {
			this.DictOwnerData = map.get("DictOwnerData");
		}
		if (map.containsKey("ButtonClickTrg")) {
			this.ButtonClickTrg = map.get("ButtonClickTrg");
		}
		if (map.containsKey("TextEditable")) {
			this.TextEditable = VariantConvertor.toBool(map.get("TextEditable"));
		}

		this.UICommon.setAttributeByMap(map);
		this.UIFont.setAttributeByMap(map);
	}
}
