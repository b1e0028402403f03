/*
 * Describes a model design canvas element in bill UI metadata. It holds three event-handler
 * expressions and a BillMetaUICommon that supplies geometry, the panel key and the enabled/visible
 * conditions. Both constructors run init, so UICommon exists before any read. The XML and
 * Externalizable paths each handle the three handler strings first and then delegate to UICommon,
 * and readExternal must keep the order writeExternal uses. Alignment, font and the enabled/visible
 * setters accept values but store nothing.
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

/**
 * 模式设计画布
 *
 */
public class BillMetaUIModelDesignPane extends IBillMetaUIElement{
	private static String METANAME = "BillMetaUIModelDesignPane";

	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIModelDesignPane() {
		init();
	}

	public BillMetaUIModelDesignPane(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}

	/**
	 * Creates the UICommon that this pane owns, passing itself as its owner. The geometry getters,
	 * the stream methods and the map methods all dereference UICommon without a null check, so
	 * every constructor must call this.
	 */
	private void init() {
		this.UICommon = new BillMetaUICommon(this);

	}

	public BillMetaUICommon UICommon; // 基本属性
	public String NodeSelChanged = ""; // 选择节点时间处理
	public String TransitionSelChanged = ""; // 选择接弧时间处理
	public String DiagramSelected = ""; // 点击空白时，什么都不选时事件处理

	public String getPanelKey() {
		return UICommon.PanelKey;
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

	/**
	 * Each of the three handler attributes falls back to an empty string when absent. The nested
	 * BillMetaUICommon properties are then read into the existing UICommon with the same mask.
	 */
	public void ReadProperties(Document doc, Element element, int propertyBagMask) {
		this.NodeSelChanged = XMLPropertyBag.readAttribute(element, "NodeSelChanged", "");
		this.TransitionSelChanged = XMLPropertyBag.readAttribute(element, "TransitionSelChanged", "");
		this.DiagramSelected = XMLPropertyBag.readAttribute(element, "DiagramSelected", "");
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, UICommon, propertyBagMask);
	}

	public void WriteProperties(Document doc, Element element, int propertyBagMask) {
		XMLPropertyBag.writeAttribute(element, "NodeSelChanged", this.NodeSelChanged, "");
		XMLPropertyBag.writeAttribute(element, "TransitionSelChanged", this.TransitionSelChanged, "");
		XMLPropertyBag.writeAttribute(element, "DiagramSelected", this.DiagramSelected, "");
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, UICommon, propertyBagMask);
	}

	public String getEnabledWhen() {
		if (UICommon == null) {
			return null;
		}
		return UICommon.EnabledWhen;
	}

	/**
	 * Ignores its argument: the enabled condition comes only from UICommon.EnabledWhen, which
	 * ReadProperties, readExternal or setAttributeByMap fill.
	 */
	@Override
	public void setEnabledWhen(String enabledWhen) {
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

	@Override
	public void setVisibleWhen(String visibleWhen) {

	}

	@Override
	public EnumAlignment getHAlignment() {
		return null;
	}

	@Override
	public void setHAlignment(EnumAlignment halignment) {
	}

	@Override
	public EnumAlignment getVAlignment() {
		return null;
	}

	@Override
	public void setVAlignment(EnumAlignment valignment) {
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return null;
	}

	@Override
	public void setUIFont(BillMetaUIFont uIFont) {
	}

	/**
	 * Reads the three handler strings and then UICommon's own data, the same order writeExternal
	 * uses. The data goes into the instance created by init rather than a new one.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.NodeSelChanged = StringUtil.readUTF(in);
		this.TransitionSelChanged = StringUtil.readUTF(in);
		this.DiagramSelected = StringUtil.readUTF(in);
		this.UICommon.readExternal(in);

	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.NodeSelChanged);
		StringUtil.writeUTF(out, this.TransitionSelChanged);
		StringUtil.writeUTF(out, this.DiagramSelected);
		this.UICommon.writeExternal(out);

	}

	/**
	 * Puts UICommon's map under the single key UICommon and leaves out the handler strings.
	 * setAttributeByMap instead hands its whole flat map straight to UICommon.
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> mapBuffer = new HashMap<String, Object>();
		mapBuffer.put("UICommon", UICommon.toAttributeMap());
		return mapBuffer;
	}

	@Override
	public void setAttributeByMap(Map<String, String> map) {
		this.UICommon.setAttributeByMap(map);
	}

}
