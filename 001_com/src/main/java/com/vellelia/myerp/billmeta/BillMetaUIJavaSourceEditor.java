/*
 * Describes a Java source editor control whose whole state is one BillMetaUICommon holding
 * position, size, panel key and the enabled and visible conditions. Every read, write,
 * serialization, map conversion and geometry accessor forwards to UICommon, so UICommon's layout
 * defines both the XML child element and the binary stream. Alignment and font are not kept: their
 * getters return null. Their setters, like the enabled and visible setters, do nothing.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIJavaSourceEditor extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUIJavaSourceEditor";

	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIJavaSourceEditor() {
		super();
		init();
	}

	public BillMetaUIJavaSourceEditor(XMLPropertyBagBaseObject obj) {
		super();
		setParentItem(obj);
		init();
	}

	public BillMetaUICommon UICommon;

	/**
	 * Both constructors call this, so UICommon is set after construction. readExternal relies on
	 * that, because it fills the existing object rather than creating one.
	 */
	private void init() {
		UICommon = new BillMetaUICommon(this);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		UICommon.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out)
			throws IOException {
		UICommon.writeExternal(out);
	}

	@Override
	public String getPanelKey() {
		return UICommon.PanelKey;
	}

	@Override
	public void ReadProperties(Document doc,
			Element element, int opt) {
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon",
				element, this.UICommon, opt);
	}

	public void WriteProperties(Document doc,
			Element element, int opt) {
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon",
				element, this.UICommon, opt);
	}

	/**
	 * Returns UICommon's condition text. The null branch is reached only if UICommon is set to
	 * null after construction.
	 */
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
	public EnumAlignment getHAlignment() {
		return null;
	}

	@Override
	public EnumAlignment getVAlignment() {
		return null;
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
		return UICommon.height;
	}

	@Override
	public int left() {
		return UICommon.left;
	}

	@Override
	public int top() {
		return UICommon.top;
	}

	@Override
	public int width() {
		return UICommon.width;
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return null;
	}

	@Override
	public void setHAlignment(EnumAlignment HAlignment) {
	}

	@Override
	public void setUIFont(BillMetaUIFont UIFont) {
	}

	@Override
	public void setVAlignment(EnumAlignment VAlignment) {
	}

	/**
	 * The result holds a single entry, whose value is UICommon's own map nested under the key
	 * "UICommon".
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UICommon", UICommon.toAttributeMap());
		return map;
	}

	/**
	 * The whole flat map goes to UICommon; this class reads no keys itself.
	 */
	@Override
	public void setAttributeByMap(Map<String, String> map) {
		UICommon.setAttributeByMap(map);
	}

}
