/*
 * Describes a bill UI metadata element with no settings of its own. Position, size, panel and
 * enabled/visible expressions live in a nested BillMetaUICommon, and its label lives in a nested
 * BillMetaUIInnerLabel. Both constructors call init, so those objects exist before any getter or
 * conversion runs. XML and binary stream conversion only delegate to the two nested objects in a
 * fixed order. The attribute-map methods take no part: toAttributeMap returns null and
 * setAttributeByMap ignores its map.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("serial")
public class BillMetaUIRightModules extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUIRightModules";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIRightModules() {
		init();
	}

	public BillMetaUIRightModules(XMLPropertyBagBaseObject parentItem) {
		setParentItem(parentItem);
		init();
	}

	/**
	 * The nested objects get this element as their owner. All geometry getters and both
	 * conversions depend on them.
	 */
	private void init() {
		UICommon = new BillMetaUICommon(this);
		UIInnerLabel = new BillMetaUIInnerLabel(this);
	}

	@Override
	public String getPanelKey() {
		return this.UICommon.PanelKey;
	}

	@Override
	public int height() {
		return this.UICommon.height;
	}

	/**
	 * 向左偏移坐标
	 * 
	 * @return
	 */
	@Override
	public int left() {
		return this.UICommon.left;
	}

	/**
	 * 向上偏移坐标
	 * 
	 * @return
	 */
	@Override
	public int top() {
		return this.UICommon.top;
	}

	@Override
	public int width() {
		return this.UICommon.width;
	}

	public BillMetaUICommon UICommon;
	public BillMetaUIInnerLabel UIInnerLabel;

	@Override
	public void ReadProperties(Document xmlDocument, Element xmlParent, int flag) {
		// Child element names match WriteProperties, which the XML round trip needs.
		XMLPropertyBag.readProperties(xmlDocument, "BillMetaUICommon", xmlParent, this.UICommon, flag);
		XMLPropertyBag.readProperties(xmlDocument, "BillMetaUIInnerLabel", xmlParent, this.UIInnerLabel, flag);
	}

	@Override
	public void WriteProperties(Document xmlDocument, Element xmlParent, int flag) {
		XMLPropertyBag.writeProperties(xmlDocument, "BillMetaUICommon", xmlParent, this.UICommon, flag);
		XMLPropertyBag.writeProperties(xmlDocument, "BillMetaUIInnerLabel", xmlParent, this.UIInnerLabel, flag);
	}

	/**
	 * 获得Enable的表达式
	 */

	@Override
	public String getEnabledWhen() {
		// Null when the public UICommon field has been cleared, otherwise its EnabledWhen
		// expression.
		if (UICommon == null)
			return null;

		return UICommon.EnabledWhen;
	}

	@Override
	public void setEnabledWhen(String enabledWhen) {
	}

	/**
	 * 获得Visible的表达式
	 */

	@Override
	public String getVisibleWhen() {
		if (UICommon == null)
			return null;

		return UICommon.VisibleWhen;
	}

	@Override
	public void setVisibleWhen(String visibleWhen) {
	}

	/**
	 * 标识是否是表头控件
	 * 
	 * @return
	 */
	@Override
	public boolean isHeadControl() {
		return true;
	}

	@Override
	public EnumAlignment getHAlignment() {
		return null;
	}

	@Override
	public void setHAlignment(EnumAlignment align) {
	}

	@Override
	public EnumAlignment getVAlignment() {
		return null;
	}

	@Override
	public void setVAlignment(EnumAlignment align) {
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return null;
	}

	@Override
	public void setUIFont(BillMetaUIFont font) {
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		// UICommon is read before UIInnerLabel, the same order writeExternal uses.
		UICommon.readExternal(in);

		UIInnerLabel.readExternal(in);
	}

	@Override
	public Map<String, Object> toAttributeMap() {
		// Callers get null rather than an empty map, so they must check it before use.
		return null;
	}

	@Override
	public void setAttributeByMap(Map<String, String> attributeMap) {
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		UICommon.writeExternal(out);

		UIInnerLabel.writeExternal(out);
	}

	private static final long serialVersionUID = 1L;
}
