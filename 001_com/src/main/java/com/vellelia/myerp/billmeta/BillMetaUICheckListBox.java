/*
 * Describes a check-list-box control in bill metadata: a caption, a value, an init formula, a
 * horizontal alignment, and three child property objects for common layout, font and inner label
 * that init creates with this element as their parent. ReadProperties and WriteProperties move
 * this state to and from an XML element, readExternal and writeExternal move it to and from a
 * binary stream in a fixed field order, and toAttributeMap and setAttributeByMap move it through a
 * flat map. Position, size and panel key are not stored here but read from UICommon.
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

public class BillMetaUICheckListBox extends IBillMetaUIElement{
	
	private static String	METANAME = "BillMetaUICheckListBox";
	@Override
	public String getMetaName()
	{
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

/////////////////////////////////////////    Constructors
	public BillMetaUICheckListBox()
	{
		init();
	}
	
	/**
	 * The parent link is set before init runs; the child objects built in init get this element,
	 * not the parent, as their own parent.
	 */
	public BillMetaUICheckListBox(XMLPropertyBagBaseObject parent)
	{
		setParentItem(parent);
		init();
	}

//////////////////////////////////////////   Methods
	private void init(){
		// Every constructor calls this, so UICommon, UIFont and UIInnerLabel exist before any
		// read, and readExternal and the attribute-map methods call into them with no null check.
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
		UIInnerLabel = new BillMetaUIInnerLabel(this);
		Alignment = EnumAlignment.eaLEFTORTOP;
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
	
	public String Caption;
	public String Value;
	public String InitFormula;
	public EnumAlignment Alignment;
	
	
//////////////////////////////////////////    Methods
	public void ReadProperties(Document doc, Element element, int flag)
	{
		// The common layout and font child sections are read first, then this element's own
		// attributes, then the inner label; a missing Caption, Value or InitFormula attribute
		// yields an empty string, and a missing alignment falls back to the string form of
		// eaLEFTORTOP before parsing.
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, UICommon, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, UIFont, flag);
		
		Caption =  XMLPropertyBag.readAttribute(element, "Caption", "");
		Value = XMLPropertyBag.readAttribute(element, "Value", "");
		InitFormula = XMLPropertyBag.readAttribute(element, "InitFormula", "");
		
		String strAlignment = XMLPropertyBag.readAttribute(element, "alignment", EnumAlignment.eaLEFTORTOP.toString());
		Alignment = EnumAlignment.parse(strAlignment);
		
		XMLPropertyBag.readProperties(doc, "BillMetaUIInnerLabel", element, UIInnerLabel, flag);
		
	}

	public void WriteProperties(Document doc, Element element, int flag)
	{
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, UICommon, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, UIFont, flag);
		XMLPropertyBag.writeAttribute(element, "Caption", Caption, null);
		XMLPropertyBag.writeAttribute(element, "Value", Value, null);
		XMLPropertyBag.writeAttribute(element, "InitFormula", InitFormula, "");
		// init sets Alignment to eaLEFTORTOP, so an element that was never read from XML or a stream
		// writes the same default that ReadProperties uses.
		XMLPropertyBag.writeAttribute(element, "alignment", Alignment.toString(), EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeProperties(doc, "BillMetaUIInnerLabel", element, UIInnerLabel, flag);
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
	
	/**
	 * The argument is ignored; the condition comes only from UICommon.EnabledWhen, and
	 * setVisibleWhen below likewise ignores its argument.
	 */
	public void setEnabledWhen(String enabled)
	{
		
	}
	
	public void setVisibleWhen(String visible)
	{
		
	}
	
	///////////////////////////////////////////////   fonts
	
	public EnumAlignment getHAlignment()
	{
		return Alignment;
	}
	
	/**
	 * No vertical alignment is stored, so this returns null and setVAlignment ignores its
	 * argument.
	 */
	public EnumAlignment getVAlignment()
	{
		return null;
	}
	
	
	public BillMetaUIFont getUIFont()
	{
		return UIFont;
	}
	
	public BillMetaUICommon UICommon;
	public BillMetaUIFont UIFont;
	public BillMetaUIInnerLabel UIInnerLabel;


	/**
	 * Reads in exactly the order writeExternal writes: the three child objects, then Caption,
	 * Value and InitFormula, then the alignment as an int code. A change to one side must be made
	 * to the other.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		UICommon.readExternal(in);
        UIFont.readExternal(in);
        UIInnerLabel.readExternal(in);
		Caption = StringUtil.readUTF(in);
    	Value = StringUtil.readUTF(in); 
    	InitFormula = StringUtil.readUTF(in);
    	Alignment = EnumAlignment.getObject(in.readInt());
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		UICommon.writeExternal(out);
	    UIFont.writeExternal(out);
	    UIInnerLabel.writeExternal(out);
		StringUtil.writeUTF(out, Caption);
		StringUtil.writeUTF(out, Value);
		StringUtil.writeUTF(out, InitFormula);
		// Alignment is dereferenced here, so it must be non-null when the element is written.
		out.writeInt(Alignment.get());
	}

	public void setHAlignment(EnumAlignment alignment) {
		this.Alignment = alignment;

	}

	public void setUIFont(BillMetaUIFont UIFont) {
		this.UIFont = UIFont;

	}

	public void setVAlignment(EnumAlignment alignment) {

	}
	
	/**
	 * Value and Caption go out under the keys ComboValue and ComboCaption, and the common and font
	 * properties are nested as maps under UICommon and UIFont; Alignment and the inner label are
	 * left out.
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("ComboValue", Value);
		m.put("ComboCaption", Caption);
		m.put("InitFormula", InitFormula);
		m.put("UICommon", UICommon.toAttributeMap());
		m.put("UIFont", UIFont.toAttributeMap());
		return m;
	}

	/**
	 * Only keys present in the map overwrite fields, so absent ones keep their values; the same
	 * flat map is handed to UICommon and UIFont, which pick out their own keys rather than reading
	 * the nested maps that toAttributeMap produces.
	 */
	@Override
	public void setAttributeByMap(Map<String, String> m) {
		if (m.containsKey("ComboValue"))
			Value = m.get("ComboValue");
		if (m.containsKey("ComboCaption"))
			Caption = m.get("ComboCaption");
		if (m.containsKey("InitFormula"))
			InitFormula = m.get("InitFormula");
		UICommon.setAttributeByMap(m);
		UIFont.setAttributeByMap(m);
	}
	
}
