/*
 * Describes a bill container element in a UI layout: a label formula, a style number, common UI
 * settings and a font. Panel key, position, size and the enabled/visible conditions are all read
 * from UICommon. The element is saved and loaded in three forms: XML attributes with nested child
 * elements, Java externalization, and attribute maps. Setters for the conditions and alignment do
 * nothing, and the alignment getters return null.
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

public class BillMetaUIBillContainer extends IBillMetaUIElement  {

	private static String METANAME = "BillMetaUIBillContainer";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public String LabelFormula;
	public BillMetaUICommon UICommon;
	public BillMetaUIFont UIFont;
	public int Style;

	public BillMetaUIBillContainer() {
		this.init();
	}

	public BillMetaUIBillContainer(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
		this.init();
	}

	/**
	 * Every constructor calls this, so UICommon and UIFont exist before any read method fills
	 * them.
	 */
	private void init() {
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
	}

	@Override
	public String getPanelKey() {
		return this.UICommon.PanelKey;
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
	public void ReadProperties(Document doc, Element element, int flag) {
		this.LabelFormula = XMLPropertyBag.readAttribute(element, "LabelFormula", (String) null);
		this.Style = XMLPropertyBag.readAttributeInt(element, "Style", 0);
		// Common settings and font are stored as nested elements named "BillMetaUICommon" and
		// "BillMetaUIFont".
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, this.UIFont, flag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "LabelFormula", this.LabelFormula, (String) null);
		XMLPropertyBag.writeAttribute(element, "Style", this.Style, 0);
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, this.UIFont, flag);
	}

	@Override
	public String getEnabledWhen() {
		if (this.UICommon == null)
			return null;
		return this.UICommon.EnabledWhen;
	}

	@Override
	public String getVisibleWhen() {
		if (this.UICommon == null)
			return null;
		return this.UICommon.VisibleWhen;
	}

	@Override
	public boolean isHeadControl() {
		// Always reported as a head control.
		return true;
	}

	// BillContainer不支持
	@Override
	public void setEnabledWhen(String enabled) {

	}

	@Override
	public void setVisibleWhen(String visible) {

	}

	@Override
	public BillMetaUIFont getUIFont() {
		return this.UIFont;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Order must match writeExternal: label formula, style, common settings, font.
		this.LabelFormula = StringUtil.readUTF(in);
		this.Style = in.readInt();
		this.UICommon.readExternal(in);
		this.UIFont.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.LabelFormula);
		out.writeInt(this.Style);
		this.UICommon.writeExternal(out);
		this.UIFont.writeExternal(out);
	}

	@Override
	public void setUIFont(BillMetaUIFont UIFont) {
		this.UIFont = UIFont;
	}

	@Override
	public EnumAlignment getHAlignment() {
		return null;
	}

	@Override
	public EnumAlignment getVAlignment() {
		return null;
	}

	@Override
	public void setHAlignment(EnumAlignment alignment) {

	}

	@Override
	public void setVAlignment(EnumAlignment alignment) {

	}

	@Override
	public Map<String, Object> toAttributeMap() {
		// UICommon and UIFont are stored as nested maps under their own keys, while
		// setAttributeByMap passes one flat map to both.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("LabelFormula", LabelFormula);
		map.put("Style", Style);
		map.put("UICommon", UICommon.toAttributeMap());
		map.put("UIFont", UIFont.toAttributeMap());
		return map;
	}

	@Override
	public void setAttributeByMap(Map<String, String> map) {
		// Only keys present in the map overwrite values; for example, {"Style":"2"} sets Style to
		// 2 through VariantConvertor and leaves LabelFormula unchanged.
		if (map.containsKey("LabelFormula")) {
			LabelFormula = map.get("LabelFormula");
		}
		if (map.containsKey("Style")) {
			Style = VariantConvertor.toInt(map.get("Style"));
		}
		UICommon.setAttributeByMap(map);
		UIFont.setAttributeByMap(map);
	}
}
