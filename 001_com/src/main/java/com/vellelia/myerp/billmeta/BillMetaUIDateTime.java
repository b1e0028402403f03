/*
 * Describes a date-time input field in bill layout metadata, holding a format pattern, a
 * null-allowed flag and nested UICommon, UIFont and UIInnerLabel parts. The constructors create
 * the nested parts through init, and the read paths then fill them in place. ReadProperties reads
 * from an XML element, readExternal from a binary stream, and setAttributeByMap from a flat string
 * map. The panel key, position, size and the enabled and visible conditions are read from UICommon
 * rather than stored here.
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

public class BillMetaUIDateTime extends IBillMetaUIElement {
    private static String METANAME = "BillMetaUIDateTime";

	@Override
	public String getMetaName(){
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

	public String DateTimeFormat;//日期格式
	
	public BillMetaUICommon UICommon;
	
	public BillMetaUIFont   UIFont;
	
	public BillMetaUIInnerLabel UIInnerLabel;
	
	public Boolean DateTimeIsNull;// 是否能为空
	
	public BillMetaUIDateTime(){
		init();
	}

	public BillMetaUIDateTime(XMLPropertyBagBaseObject parent){
		setParentItem(parent);
		init();
	}
	
	/**
	 * Both constructors run this, so the nested parts exist before any read method fills them, and
	 * each part gets this object as its parent. The format defaults to the same pattern
	 * ReadProperties falls back on.
	 */
	private void init(){
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
		UIInnerLabel = new BillMetaUIInnerLabel(this);
		DateTimeFormat = "yyyy-MM-dd";
		DateTimeIsNull = false;
	}

	@Override
	public String getPanelKey() {
		return UICommon.PanelKey;
	}

	/**
	 * Returns null instead of failing when the public UICommon field has been set to null.
	 */
	@Override
	public String getEnabledWhen() {
		if(null == UICommon) return null;
		return UICommon.EnabledWhen;
	}

	@Override
	public String getVisibleWhen() {
		if(null == UICommon) return null;
		return UICommon.VisibleWhen;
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
	public boolean isHeadControl() {
		return true;
	}
		
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		DateTimeFormat = XMLPropertyBag.readAttribute(element,"DateTimeFormat","yyyy-MM-dd");
		// Every lowercase n in the pattern read from XML becomes m, so an attribute value of
		// yyyy-nn-dd is held as yyyy-mm-dd. WriteProperties then writes the converted pattern.
		DateTimeFormat = DateTimeFormat.replace('n', 'm');
		DateTimeIsNull = XMLPropertyBag.readAttribute(element, "DateTimeIsNull", false);
		// Each nested part is read under the tag name passed here, which must match the name
		// WriteProperties uses for it.
		XMLPropertyBag.readProperties(doc,"BillMetaUICommon",element, UICommon,flag);
		XMLPropertyBag.readProperties(doc,"BillMetaUIFont",element, UIFont,flag);
		XMLPropertyBag.readProperties(doc,"BillMetaUIInnerLabel",element, UIInnerLabel,flag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element,"DateTimeFormat",DateTimeFormat,"yyyy-MM-dd");
		XMLPropertyBag.writeAttribute(element, "DateTimeIsNull", DateTimeIsNull, false);
		XMLPropertyBag.writeProperties(doc,"BillMetaUICommon",element, UICommon,flag);
		XMLPropertyBag.writeProperties(doc,"BillMetaUIFont",element, UIFont,flag);
		XMLPropertyBag.writeProperties(doc,"BillMetaUIInnerLabel",element, UIInnerLabel,flag);
	}

	@Override
	public void setEnabledWhen(String enabledwhen) {
	}

	@Override
	public void setVisibleWhen(String visiblewhen) {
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
	public void setHAlignment(EnumAlignment halignment) {
	}

	@Override
	public void setVAlignment(EnumAlignment valignment) {
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return UIFont;
	}

	@Override
	public void setUIFont(BillMetaUIFont obj) {
		UIFont = obj;
	}

	public String getDateTimeFormat() {
		return DateTimeFormat;
	}

	public void setDateTimeFormat(String format) {
		DateTimeFormat = format;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads in exactly the order writeExternal writes: format, null flag, then the common,
		// font and inner label parts. Reordering either side misreads streams already written.
		DateTimeFormat = StringUtil.readUTF(in);
		DateTimeIsNull = in.readBoolean();
		UICommon.readExternal(in);
		UIFont.readExternal(in);
		UIInnerLabel.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, DateTimeFormat);
		out.writeBoolean(DateTimeIsNull);
		UICommon.writeExternal(out);
		UIFont.writeExternal(out);
		UIInnerLabel.writeExternal(out);
	}

	@Override
	public Map<String, Object> toAttributeMap() {
		// The boolean is stored as text, and the nested parts are stored as their own maps under
		// UICommon and UIFont.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("DateTimeFormat", this.DateTimeFormat);
		map.put("DateTimeIsNull", VariantConvertor.toString(this.DateTimeIsNull));
		map.put("UICommon", this.UICommon.toAttributeMap());
		map.put("UIFont", this.UIFont.toAttributeMap());
		return map;
	}

	@Override
	public void setAttributeByMap(Map<String, String> meta) {
		// A field changes only when its key is present. The same flat map is then passed to
		// UICommon and UIFont, so all three share one key space, unlike the nested shape
		// toAttributeMap returns.
		if(meta.containsKey("DateTimeFormat")){
			this.DateTimeFormat = meta.get("DateTimeFormat");
		}
		if(meta.containsKey("DateTimeIsNull")){
			this.DateTimeIsNull = VariantConvertor.toBool(meta.get("DateTimeIsNull"));
		}
		this.UICommon.setAttributeByMap(meta);
		this.UIFont.setAttributeByMap(meta);
	}

}
