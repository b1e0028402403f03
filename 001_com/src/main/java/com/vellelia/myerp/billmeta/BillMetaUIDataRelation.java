/*
 * Describes a data-relation element in bill metadata that carries only a RelationKey and a
 * UICommon for layout and conditions. It has no font, alignment or inner label: getUIFont and the
 * alignment getters return null, and their setters ignore the argument. State moves through XML,
 * through a binary stream with UICommon first and RelationKey second, and through an attribute map
 * that holds only the UICommon properties.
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

public class BillMetaUIDataRelation extends IBillMetaUIElement{
	
	private static String	METANAME = "BillMetaUIDataRelation";
	@Override
	public String getMetaName()
	{
		return METANAME;
	}

/////////////////////////////////////////    Constructors
	public BillMetaUIDataRelation()
	{
		init();
	}
	
	public BillMetaUIDataRelation(XMLPropertyBagBaseObject parent)
	{
		setParentItem(parent);
		init();
	}

//////////////////////////////////////////   Methods
	private void init(){
		// Only UICommon is created here; RelationKey gets its empty-string value from the field
		// initializer, which runs before the constructor body.
		UICommon = new BillMetaUICommon(this);
	}
	
//////////////////////////////////////////    Properties
	public String getPanelKey()
	{
		return UICommon.PanelKey;
	}

	public int height(){
		return UICommon.height;
	}

	public int left(){
		return UICommon.left;
	}

	public int top(){
		return UICommon.top;
	}

	public int width(){
		return UICommon.width;
	}
	
//////////////////////////////////////////    Methods
	public void ReadProperties(Document doc, Element element, int flag)
	{
		
		// A missing RelationKey attribute reads as an empty string, the same value used as the
		// default on write.
		RelationKey = XMLPropertyBag.readAttribute(element, "RelationKey", "");
		
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, UICommon, flag);
	}

	public void WriteProperties(Document doc, Element element, int flag)
	{
		XMLPropertyBag.writeAttribute(element, "RelationKey", RelationKey, "");
		
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, UICommon, flag);
	}
	
	
	///////////////////////////////////////   Common Properties
	
	public String getEnabledWhen()
	{
		if(UICommon == null)return null;
		return UICommon.EnabledWhen;
	}
	
	public String getVisibleWhen()
	{
		if(UICommon == null)return null;
		return UICommon.VisibleWhen;
	}
	
	public boolean isHeadControl()
	{
		return true;
	}
	
	public void setEnabledWhen(String enabled)
	{
		
	}
	
	public void setVisibleWhen(String visible)
	{
		
	}
	
	///////////////////////////////////////////////   fonts
	
	public EnumAlignment getHAlignment()
	{
		return null;
	}
	
	public EnumAlignment getVAlignment()
	{
		return null;
	}
	
	
	
	/**
	 * No font object exists for this element, so callers receive null.
	 */
	public BillMetaUIFont getUIFont()
	{
		return null;
	}
	

	
	public BillMetaUICommon UICommon;
	public String RelationKey = "";
	/**
	 * The read order must match writeExternal: UICommon's fields first, then RelationKey.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		UICommon.readExternal(in);
		RelationKey = StringUtil.readUTF(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		UICommon.writeExternal(out);
		StringUtil.writeUTF(out, RelationKey);
	}
	public void setHAlignment(EnumAlignment alignment) {
		
	}
	public void setUIFont(BillMetaUIFont UIFont) {
		
	}
	public void setVAlignment(EnumAlignment alignment) {
		
	}
	
	/**
	 * RelationKey is not exported, and setAttributeByMap only forwards the map to UICommon.
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> m = new HashMap<String, Object>();

		m.put("UICommon", UICommon.toAttributeMap());
		
		return m;
	}

	@Override
	public void setAttributeByMap(Map<String, String> m) {
		UICommon.setAttributeByMap(m);
	}
	

}
