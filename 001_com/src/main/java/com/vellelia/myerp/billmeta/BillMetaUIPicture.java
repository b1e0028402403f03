/*
 * Describes a picture element of bill UI metadata whose only setting of its own is a Stretch flag.
 * Position, size, panel and enabled/visible expressions live in a nested BillMetaUICommon, and the
 * label lives in a nested BillMetaUIInnerLabel. Both constructors call init, so those nested
 * objects exist before the delegating getters run. The XML, binary stream and attribute-map
 * conversions each handle Stretch first and then delegate to the nested objects. Alignment and
 * font are not kept: their getters return null and their setters do nothing.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("serial")
public class BillMetaUIPicture extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUIPicture";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIPicture() {
		init();
	}

	public BillMetaUIPicture(XMLPropertyBagBaseObject parentItem) {
		setParentItem(parentItem);
		init();
	}

	/**
	 * Both nested objects get this element as their owner. left, top, width, height and
	 * getPanelKey all read from UICommon.
	 */
	private void init() {
		this.UICommon = new BillMetaUICommon(this);
		this.UIInnerLabel = new BillMetaUIInnerLabel(this);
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
		return UICommon.left;
	}

	/**
	 * 向上偏移坐标
	 * 
	 * @return
	 */
	@Override
	public int top() {
		return UICommon.top;
	}

	@Override
	public int width() {
		return UICommon.width;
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

	public BillMetaUICommon UICommon;
	public BillMetaUIInnerLabel UIInnerLabel;

	@Override
	public void ReadProperties(Document xmlDocument, Element xmlParent, int flag) {
		// Without a Stretch attribute the picture stretches, which matches the field default.
		this.Stretch = XMLPropertyBag.readAttribute(xmlParent, "Stretch", true);

		// Child element names must stay the same as in WriteProperties for the XML to read back.
		XMLPropertyBag.readProperties(xmlDocument, "BillMetaUICommon", xmlParent, this.UICommon, flag);
		XMLPropertyBag.readProperties(xmlDocument, "BillMetaUIInnerLabel", xmlParent, this.UIInnerLabel, flag);

	}

	@Override
	public void WriteProperties(Document xmlDocument, Element xmlParent, int flag) {
		XMLPropertyBag.writeAttribute(xmlParent, "Stretch", this.Stretch, true);

		XMLPropertyBag.writeProperties(xmlDocument, "BillMetaUICommon", xmlParent, this.UICommon, flag);
		XMLPropertyBag.writeProperties(xmlDocument, "BillMetaUIInnerLabel", xmlParent, this.UIInnerLabel, flag);
	}

	/**
	 * 是否拉伸充满控件范围
	 */
	public Boolean Stretch = true;

	/**
	 * 获得Enable的表达式
	 */

	@Override
	public String getEnabledWhen() {
		// Yields null when the public UICommon field has been cleared, otherwise its EnabledWhen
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

		// Reads in the same order writeExternal writes: one boolean, then UICommon, then
		// UIInnerLabel. Any change has to be made in both methods.
		this.Stretch = in.readBoolean();

		UICommon.readExternal(in);

		UIInnerLabel.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Stretch is unboxed, so it must be non-null here.
		out.writeBoolean(this.Stretch);

		UICommon.writeExternal(out);

		UIInnerLabel.writeExternal(out);
	}

	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> result = new HashMap<String, Object>();
		// Stretch is stored as a string via VariantConvertor, beside the nested UICommon map under
		// the key UICommon. UIInnerLabel is not included.
		result.put("Stretch", VariantConvertor.toString(this.Stretch));

		result.put("UICommon", UICommon.toAttributeMap());

		return result;
	}

	@Override
	public void setAttributeByMap(Map<String, String> attributeMap) {
		// Stretch changes only when the key is present. For example, {"Stretch":"false"} sets it
		// to whatever VariantConvertor.toBool returns for that text. The same flat map then goes
		// to UICommon.
		if (attributeMap.containsKey("Stretch")) {
			this.Stretch = VariantConvertor.toBool(attributeMap.get("Stretch"));
		}

		UICommon.setAttributeByMap(attributeMap);
	}

	private static final long serialVersionUID = 1L;

}
