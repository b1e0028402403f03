/*
 * Describes a rich-text element of bill UI metadata whose own data is a single Text string.
 * Position, size, panel and enabled/visible expressions live in a nested BillMetaUICommon, and the
 * label lives in a nested BillMetaUIInnerLabel. Both constructors call init, so the nested objects
 * exist before the delegating getters run. Text moves through an XML attribute, a binary stream
 * via StringUtil and an attribute map, each time before the nested data. Alignment and font are
 * not kept: their getters return null and their setters do nothing.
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

@SuppressWarnings("serial")
public class BillMetaUIRichText extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUIRichText";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIRichText() {
		init();
	}

	public BillMetaUIRichText(XMLPropertyBagBaseObject parentItem) {
		setParentItem(parentItem);
		init();
	}

	/**
	 * The nested objects get this element as their owner. getPanelKey and the geometry getters
	 * read UICommon.
	 */
	private void init() {
		UICommon = new BillMetaUICommon(this);
		UIInnerLabel = new BillMetaUIInnerLabel(this);
	}

	public BillMetaUICommon UICommon;
	public BillMetaUIInnerLabel UIInnerLabel;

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

	@Override
	public void ReadProperties(Document xmlDocument, Element xmlParent, int flag) {
		// The cast selects the String overload of readAttribute. A missing attribute leaves Text
		// null.
		Text = XMLPropertyBag.readAttribute(xmlParent, "Text", (String) null);

		XMLPropertyBag.readProperties(xmlDocument, "BillMetaUICommon", xmlParent, this.UICommon, flag);
		XMLPropertyBag.readProperties(xmlDocument, "BillMetaUIInnerLabel", xmlParent, this.UIInnerLabel, flag);
	}

	@Override
	public void WriteProperties(Document xmlDocument, Element xmlParent, int flag) {
		// Null is the default passed here, matching ReadProperties.
		XMLPropertyBag.writeAttribute(xmlParent, "Text", Text, null);

		XMLPropertyBag.writeProperties(xmlDocument, "BillMetaUICommon", xmlParent, this.UICommon, flag);
		XMLPropertyBag.writeProperties(xmlDocument, "BillMetaUIInnerLabel", xmlParent, this.UIInnerLabel, flag);
	}

	/**
	 * 获得Enable的表达式
	 */

	@Override
	public String getEnabledWhen() {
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
	 * Starts as null until it is read from XML, a stream or a map.
	 */
	public String Text;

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
		// The order is Text, UICommon, UIInnerLabel, the same as in writeExternal, so both methods
		// must change together.
		this.Text = StringUtil.readUTF(in);

		UICommon.readExternal(in);

		UIInnerLabel.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Text);

		UICommon.writeExternal(out);

		UIInnerLabel.writeExternal(out);
	}

	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> result = new HashMap<String, Object>();
		// Text goes in as is, possibly null, with the UICommon values nested under the key
		// UICommon.
		result.put("Text", this.Text);
		result.put("UICommon", UICommon.toAttributeMap());

		return result;
	}

	@Override
	public void setAttributeByMap(Map<String, String> attributeMap) {

		// Text is replaced only when the key is present. A present key mapped to null sets Text to
		// null.
		if (attributeMap.containsKey("Text")) {
			this.Text = attributeMap.get("Text");
		}
		UICommon.setAttributeByMap(attributeMap);
	}

}
