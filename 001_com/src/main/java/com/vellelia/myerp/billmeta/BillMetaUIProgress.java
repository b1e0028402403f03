/*
 * Describes a progress element of bill UI metadata with a minimum and a maximum position.
 * Position, size, panel and enabled/visible expressions live in a nested BillMetaUICommon, and
 * there is no inner label. Both constructors call init, which creates that nested object before
 * any delegating getter is used. The two positions travel through XML attributes, a binary stream
 * and a string attribute map, each time ahead of the UICommon data. Alignment and font are not
 * kept: their getters return null and their setters do nothing.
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
public class BillMetaUIProgress extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUIProgress";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUICommon UICommon;

	public BillMetaUIProgress() {
		init();
	}

	public BillMetaUIProgress(XMLPropertyBagBaseObject parentItem) {
		setParentItem(parentItem);
		init();
	}

	/**
	 * UICommon gets this element as its owner, and every geometry getter depends on it being
	 * non-null.
	 */
	private void init() {
		UICommon = new BillMetaUICommon(this);
	}

	@Override
	public void ReadProperties(Document xmlDocument, Element xmlParent, int flag) {
		// Missing attributes fall back to the class constants, so an element with neither
		// attribute spans 0 to 10.
		this.MinPostion = XMLPropertyBag.readAttributeInt(xmlParent, "MinPostion", MINPOSISTION);
		this.MaxPostion = XMLPropertyBag.readAttributeInt(xmlParent, "MaxPostion", MAXPOSISTION);

		XMLPropertyBag.readProperties(xmlDocument, "BillMetaUICommon", xmlParent, this.UICommon, flag);

	}

	@Override
	public void WriteProperties(Document xmlDocument, Element xmlParent, int flag) {
		// These calls use the same constants as defaults as ReadProperties, keeping both sides in
		// step.
		XMLPropertyBag.writeAttribute(xmlParent, "MinPostion", this.MinPostion, MINPOSISTION);
		XMLPropertyBag.writeAttribute(xmlParent, "MaxPostion", this.MaxPostion, MAXPOSISTION);

		XMLPropertyBag.writeProperties(xmlDocument, "BillMetaUICommon", xmlParent, this.UICommon, flag);
	}

	@Override
	public int width() {
		return this.UICommon.width;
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

	/**
	 * Shared defaults for the field initializers and both XML methods.
	 */
	public static final int MINPOSISTION = 0;
	public static final int MAXPOSISTION = 10;

	public int MinPostion = MINPOSISTION;
	public int MaxPostion = MAXPOSISTION;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Two ints are read and then UICommon, in the same order writeExternal writes them.
		// Reordering only one side shifts every later read.
		this.MinPostion = in.readInt();
		this.MaxPostion = in.readInt();

		UICommon.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.MinPostion);
		out.writeInt(this.MaxPostion);

		UICommon.writeExternal(out);
	}

	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> result = new HashMap<String, Object>();
		// The positions go in as strings via VariantConvertor, alongside the nested UICommon map
		// under the key UICommon.
		result.put("MinPostion", VariantConvertor.toString(this.MinPostion));
		result.put("MaxPostion", VariantConvertor.toString(this.MaxPostion));

		result.put("UICommon", UICommon.toAttributeMap());

		return result;
	}

	@Override
	public void setAttributeByMap(Map<String, String> attributeMap) {

		// Each position changes only when its key is present. For example, a map holding only
		// MaxPostion leaves MinPostion as it was. The same flat map then goes to UICommon.
		if (attributeMap.containsKey("MinPostion")) {
			this.MinPostion = VariantConvertor.toInt(attributeMap.get("MinPostion"));
		}
		if (attributeMap.containsKey("MaxPostion")) {
			this.MaxPostion = VariantConvertor.toInt(attributeMap.get("MaxPostion"));
		}

		UICommon.setAttributeByMap(attributeMap);
	}

	private static final long serialVersionUID = 1L;

}
