/*
 * Describes an XML editor control on a bill form that keeps nothing but common layout settings.
 * Each constructor creates UICommon via init, and the binary stream, the XML section and the
 * attribute map all delegate to it, so the editor's stored state is exactly UICommon's. Panel key,
 * position, size and the visible and enabled conditions are read from UICommon. It has no font or
 * alignment, so those getters return null and the matching setters change nothing.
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

public class BillMetaUIXMLEditor extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUIXMLEditor";

	public BillMetaUICommon UICommon;

	public BillMetaUIXMLEditor() {
		init();
	}

	public BillMetaUIXMLEditor(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}

	private void init() {
		this.UICommon = new BillMetaUICommon(this);
	}

	@Override
	public String getMetaName() {
		return METANAME;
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

	/**
	 * The child section name BillMetaUICommon must match the one WriteProperties uses, or the
	 * common settings will not be found on reading.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
	}

	/**
	 * Returns null rather than failing when UICommon has been set to null.
	 */
	@Override
	public String getEnabledWhen() {
		if (this.UICommon == null) {
			return null;
		}
		return this.UICommon.EnabledWhen;
	}

	@Override
	public String getVisibleWhen() {
		if (this.UICommon == null) {
			return null;
		}
		return this.UICommon.VisibleWhen;
	}

	@Override
	public boolean isHeadControl() {
		return true;
	}

	@Override
	public void setEnabledWhen(String enabled) {
	}

	@Override
	public void setVisibleWhen(String visible) {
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
	public BillMetaUIFont getUIFont() {
		return null;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.UICommon.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		this.UICommon.writeExternal(out);
	}

	@Override
	public void setHAlignment(EnumAlignment alignment) {
	}

	@Override
	public void setUIFont(BillMetaUIFont UIFont) {
	}

	@Override
	public void setVAlignment(EnumAlignment alignment) {
	}

	/**
	 * UICommon's map is nested under the key UICommon, while setAttributeByMap passes its flat map
	 * straight to UICommon.
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UICommon", this.UICommon.toAttributeMap());
		return map;
	}

	@Override
	public void setAttributeByMap(Map<String, String> map) {
		this.UICommon.setAttributeByMap(map);
	}
}
