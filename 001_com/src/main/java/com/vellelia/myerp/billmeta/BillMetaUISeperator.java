/*
 * Describes a separator in a bill form's UI layout: a key plus shared layout settings (UICommon)
 * and font settings (UIFont), both created at construction. The same state moves through three
 * paths, each reading in the order its partner writes: XML attributes and child elements, binary
 * externalization, and a flat attribute map. Position, size, panel key and the
 * EnabledWhen/VisibleWhen expressions all come from UICommon.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUISeperator extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUISeperator";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public String Key;
	public BillMetaUICommon UICommon;
	public BillMetaUIFont UIFont;

	/**
	 * UICommon is assigned by init in both constructors, so these accessors read it without a null
	 * check.
	 */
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

	public BillMetaUISeperator() {
		init();
	}

	public BillMetaUISeperator(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}

	/**
	 * Both constructors call this, so UICommon and UIFont exist right after construction, and the
	 * read methods below fill these objects instead of replacing them.
	 */
	private void init() {
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int version) {
		// An absent Key attribute reads as the empty string, the same default WriteProperties
		// passes.
		Key = XMLPropertyBag.readAttribute(element, "Key", "");
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element,
				UICommon, version);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, UIFont,
				version);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int version) {
		XMLPropertyBag.writeAttribute(element, "Key", Key, "");
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element,
				UICommon, version);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, UIFont,
				version);
	}

	@Override
	public String getEnabledWhen() {
		// The null check covers a UICommon cleared after construction, for example through a
		// subclass or direct field assignment.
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

	/**
	 * These setters leave state unchanged; the expressions are only ever read from UICommon.
	 */
	@Override
	public void setEnabledWhen(String enabledWhen) {

	}

	@Override
	public void setVisibleWhen(String visibleWhen) {

	}

	/**
	 * A separator holds no alignment, so both alignment getters return null and their setters do
	 * nothing.
	 */
	@Override
	public EnumAlignment getHAlignment() {
		return null;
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
		// Reads in exactly the order writeExternal writes: key, then common settings, then font;
		// changing one side without the other misaligns the stream.
		this.Key = StringUtil.readUTF(in);
		this.UICommon.readExternal(in);
		this.UIFont.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Key);
		this.UICommon.writeExternal(out);
		this.UIFont.writeExternal(out);
	}

	@Override
	public void setHAlignment(EnumAlignment HAlignment) {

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
		Map<String, Object> map = new HashMap<String, Object>();

		// The key goes under "SeperatorKey", not "Key", and setAttributeByMap looks for the same
		// name; the two sub-objects add nested maps.
		map.put("SeperatorKey", this.Key);

		map.put("UICommon", this.UICommon.toAttributeMap());
		map.put("UIFont", this.UIFont.toAttributeMap());

		return map;
	}

	@Override
	public void setAttributeByMap(Map<String, String> map) {
		// Key changes only when the entry is present; the whole flat map is then passed on to
		// UICommon and UIFont.
		if (map.containsKey("SeperatorKey")) {
			this.Key = map.get("SeperatorKey");
		}

		this.UICommon.setAttributeByMap(map);
		this.UIFont.setAttributeByMap(map);
	}
}
