/*
 * Describes a picture button element of bill UI metadata. Its position, size, panel and
 * enabled/visible expressions live in a nested BillMetaUICommon, and its label lives in a nested
 * BillMetaUIInnerLabel. The element itself adds a stretch flag and maximum picture width and
 * height. Both constructors run init, so the nested objects exist before any other method is
 * called. The XML methods, the binary stream methods and the attribute-map methods each move these
 * values, and the attribute map exposes only the UICommon part.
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

@SuppressWarnings("serial")
public class BillMetaUIPicButton extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUIPicButton";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIPicButton() {
		init();
	}

	public BillMetaUIPicButton(XMLPropertyBagBaseObject parentItem) {
		setParentItem(parentItem);
		init();
	}

	/**
	 * Each nested object receives this element as its owner. Every geometry getter below reads
	 * from UICommon, so it has to be created here.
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
		// Missing attributes fall back to the field initial values: Stretch true, and MaxWidth and
		// MaxHeight -1.
		Stretch = XMLPropertyBag.readAttribute(xmlParent, "Stretch", true);
		MaxWidth = XMLPropertyBag.readAttributeInt(xmlParent, "MaxWidth", -1);
		MaxHeight = XMLPropertyBag.readAttributeInt(xmlParent, "MaxHeight", -1);

		// The nested objects are read from child elements named after their classes.
		// WriteProperties uses the same names, so renaming one side breaks the round trip.
		XMLPropertyBag.readProperties(xmlDocument, "BillMetaUICommon", xmlParent, UICommon, flag);
		XMLPropertyBag.readProperties(xmlDocument, "BillMetaUIInnerLabel", xmlParent, UIInnerLabel, flag);
	}

	@Override
	public void WriteProperties(Document xmlDocument, Element xmlParent, int flag) {
		// The defaults passed here match ReadProperties and the field initializers.
		XMLPropertyBag.writeAttribute(xmlParent, "Stretch", this.Stretch, true);
		XMLPropertyBag.writeAttribute(xmlParent, "MaxWidth", this.MaxWidth, -1);
		XMLPropertyBag.writeAttribute(xmlParent, "MaxHeight", this.MaxHeight, -1);

		XMLPropertyBag.writeProperties(xmlDocument, "BillMetaUICommon", xmlParent, UICommon, flag);
		XMLPropertyBag.writeProperties(xmlDocument, "BillMetaUIInnerLabel", xmlParent, UIInnerLabel, flag);
	}

	/**
	 * 是否拉伸充满控件范围
	 */
	public Boolean Stretch = true;

	/**
	 * 图片允许的最大宽度
	 */
	public int MaxWidth = -1;

	/**
	 * 图片允许的最大高度
	 */
	public int MaxHeight = -1;

	public String PicButtonClickTrg = "";

	/**
	 * 获得Enable的表达式
	 */

	@Override
	public String getEnabledWhen() {
		// Returns null if the public UICommon field has been set to null, otherwise the expression
		// stored in it.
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
		// Field order must match writeExternal exactly: Stretch, MaxWidth, MaxHeight, then
		// UICommon and UIInnerLabel. Changing the order in only one method misreads every stream.
		this.Stretch = in.readBoolean();
		this.MaxWidth = in.readInt();
		this.MaxHeight = in.readInt();
		UICommon.readExternal(in);
		UIInnerLabel.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Stretch is unboxed here, so it must not be null when writing.
		out.writeBoolean(this.Stretch);
		out.writeInt(this.MaxWidth);
		out.writeInt(this.MaxHeight);
		UICommon.writeExternal(out);
		UIInnerLabel.writeExternal(out);
	}

	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> result = new HashMap<String, Object>();
		// The UICommon values go in as one nested map under the key UICommon. Stretch and the size
		// limits are not included.
		result.put("UICommon", UICommon.toAttributeMap());
		return result;
	}

	@Override
	public void setAttributeByMap(Map<String, String> attributeMap) {
		// The whole flat map goes to UICommon, and this element applies no keys of its own.
		UICommon.setAttributeByMap(attributeMap);
	}

	private static final long serialVersionUID = 1L;
}
