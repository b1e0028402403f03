/*
 * Describes a static label control: a formula for its text, a label style number, horizontal
 * alignment, a font, and a BillMetaUICommon for position, size, panel key and enabled and visible
 * conditions. ReadProperties and WriteProperties map the formula, alignment and style to
 * attributes of an XML element, and the common and font parts to child elements. readExternal and
 * writeExternal stream the same state in a fixed order. Geometry getters read from UICommon, and
 * vertical alignment is reported as centred and cannot be changed.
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

public class BillMetaUILabel extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUILabel";

	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public BillMetaUILabel() {
		super();
		init();
	}

	public BillMetaUILabel(XMLPropertyBagBaseObject obj) {
		super();
		setParentItem(obj);
		init();
	}

	public String LabelFormula; // 标签公式
	public BillMetaUICommon UICommon;
	public BillMetaUIFont UIFont;
	public EnumAlignment Alignment;

	/**
	 * Both constructors call this, so UICommon and UIFont exist before any read path fills them in
	 * place, and Alignment starts at eaLEFTORTOP.
	 */
	private void init() {
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
		Alignment = EnumAlignment.eaLEFTORTOP;
	}

	@Override
	public String getPanelKey() {
		return UICommon.PanelKey;
	}

	/**
	 * Missing attributes give a null formula, eaLEFTORTOP alignment and style 0. The attribute
	 * name here is the capitalised "Alignment", unlike the lowercase name read by
	 * BillMetaUIInnerLabel and BillMetaUIMaskTextBox.
	 */
	public void ReadProperties(Document doc, Element element, int opt) {
		LabelFormula = XMLPropertyBag.readAttribute(element, "LabelFormula",
				(String) null);
		Alignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(element,
				"Alignment", EnumAlignment.eaLEFTORTOP.toString()));
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element,
				UICommon, opt);
		XMLPropertyBag
				.readProperties(doc, "BillMetaUIFont", element, UIFont, opt);
		LabelStyle = XMLPropertyBag.readAttributeInt(element, "LabelStyle", 0);
	}

	/**
	 * LabelStyle is passed 0 as its default, matching the 0 that ReadProperties falls back to.
	 */
	public void WriteProperties(Document doc, Element element, int opt) {
		XMLPropertyBag.writeAttribute(element, "LabelFormula", LabelFormula,
				null);
		XMLPropertyBag.writeAttribute(element, "Alignment", this.Alignment
				.toString(), EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element,
				UICommon, opt);
		XMLPropertyBag
				.writeProperties(doc, "BillMetaUIFont", element, UIFont, opt);
		XMLPropertyBag.writeAttribute(element, "LabelStyle", LabelStyle, 0);
	}

	/*
	 * 标签样式，默认为0
	 */
	public int LabelStyle = 0;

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

	/**
	 * Always answers eaCENTER, and setVAlignment ignores its argument, so a label's vertical
	 * alignment is fixed.
	 */
	@Override
	public EnumAlignment getVAlignment() {
		return EnumAlignment.eaCENTER;
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return this.UIFont;
	}

	/**
	 * The stream order is formula, alignment code, common part, font, then style, mirroring
	 * writeExternal. Because LabelStyle comes last, a new field must be added to both methods at
	 * the same position.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		this.LabelFormula = StringUtil.readUTF(in);
		this.Alignment = EnumAlignment.getObject(in.readInt());
		this.UICommon.readExternal(in);
		this.UIFont.readExternal(in);
		this.LabelStyle = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.LabelFormula);
		out.writeInt(this.Alignment.get());
		this.UICommon.writeExternal(out);
		this.UIFont.writeExternal(out);
		out.writeInt(this.LabelStyle);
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
	 * LabelStyle is stored as text through VariantConvertor. The common and font parts are nested
	 * as their own maps under "UICommon" and "UIFont". Alignment is left out.
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("LabelFormula", LabelFormula);
		map.put("LabelStyle", VariantConvertor.toString(LabelStyle));
		map.put("UICommon", UICommon.toAttributeMap());
		map.put("UIFont", UIFont.toAttributeMap());
		return map;
	}

	/**
	 * A field is overwritten only when its key is present, so a missing "LabelStyle" keeps the
	 * current value instead of resetting to 0. The same flat map then goes to UICommon and UIFont,
	 * so all their keys share one namespace.
	 */
	@Override
	public void setAttributeByMap(Map<String, String> map) {
		if (map.containsKey("LabelFormula"))
			this.LabelFormula = map.get("LabelFormula");
		if (map.containsKey("LabelStyle"))
			this.LabelStyle = VariantConvertor.toInt(map.get("LabelStyle"));
		UICommon.setAttributeByMap(map);
		UIFont.setAttributeByMap(map);
	}

}
