/*
 * Describes a combo-box control in bill metadata: caption, value, init formula, a style constant,
 * a NullAllowed flag, an AlwaysCalcDropItems flag, and the same three child objects for common
 * layout, font and inner label. State moves through XML via ReadProperties and WriteProperties,
 * through a binary stream via readExternal and writeExternal, whose field orders must match, and
 * through a flat attribute map. Alignment is not stored: its getters return null and its setters
 * ignore the argument.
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

public class BillMetaUIComboBox extends IBillMetaUIElement{
	
	private static String	METANAME = "BillMetaUIComboBox";
	@Override
	public String getMetaName()
	{
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

/////////////////////////////////////////    Constructors
	public BillMetaUIComboBox()
	{
		init();
	}
	
	public BillMetaUIComboBox(XMLPropertyBagBaseObject parent)
	{
		setParentItem(parent);
		init();
	}

//////////////////////////////////////////   Methods
	private void init(){
		// Style starts as constant 2, the same fallback ReadProperties uses when no Style
		// attribute exists, and InitFormula starts empty; NullAllowed keeps Java's default of
		// false.
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
		UIInnerLabel = new BillMetaUIInnerLabel(this);
		Style = new EComboBoxConstants(2);
		InitFormula = "";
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
	public EComboBoxConstants Style;
	public boolean NullAllowed;
	public boolean AlwaysCalcDropItems = false;
	
//////////////////////////////////////////    Methods
	public void ReadProperties(Document doc, Element element, int flag)
	{
		
		// Own attributes are read before the child sections here; each missing attribute takes the
		// fallback given in its call, so an element with no attributes ends with empty strings,
		// style 2 and both flags false.
		Caption =  XMLPropertyBag.readAttribute(element, "Caption", "");
		Value = XMLPropertyBag.readAttribute(element, "Value", "");
		
		Style = new EComboBoxConstants(XMLPropertyBag.readAttributeInt(element, "Style", 2));
		InitFormula = XMLPropertyBag.readAttribute(element, "InitFormula", "");
		
		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, UICommon, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, UIFont, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaUIInnerLabel", element, UIInnerLabel, flag);
		
		NullAllowed = XMLPropertyBag.readAttribute(element, "NullAllowed", false);
		
		AlwaysCalcDropItems = XMLPropertyBag.readAttribute(element, "AlwaysCalcDropItems", false);
	}

	public void WriteProperties(Document doc, Element element, int flag)
	{
		XMLPropertyBag.writeAttribute(element, "Caption", Caption, null);
		XMLPropertyBag.writeAttribute(element, "Value", Value, null);
		// When Style is null the attribute is skipped rather than written; otherwise the int from
		// Style.get() is boxed as a Long for writeAttribute.
		if(Style!=null){
			XMLPropertyBag.writeAttribute(element, "Style", new Long(Style.get()), null);
		}
		XMLPropertyBag.writeAttribute(element, "InitFormula", InitFormula, "");
		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, UICommon, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, UIFont, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIInnerLabel", element, UIInnerLabel, flag);
		XMLPropertyBag.writeAttribute(element, "NullAllowed", NullAllowed, false);
		XMLPropertyBag.writeAttribute(element, "AlwaysCalcDropItems", AlwaysCalcDropItems, false);
	}
	
	
	///////////////////////////////////////   Common Properties
	
	public String getEnabledWhen()
	{
		if(UICommon == null)
			return null;
		return UICommon.EnabledWhen;
	}
	
	public String getVisibleWhen()
	{
		if(UICommon == null)
			return null;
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
	
	
	
	public BillMetaUIFont getUIFont()
	{
		return UIFont;
	}
	
	public BillMetaUICommon UICommon;
	public BillMetaUIFont UIFont;
	public BillMetaUIInnerLabel UIInnerLabel;


	/**
	 * Order is Caption, Value, Style as an int, InitFormula, the three child objects, then
	 * NullAllowed and AlwaysCalcDropItems; writeExternal must write the same sequence.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		Caption = StringUtil.readUTF(in);
    	Value = StringUtil.readUTF(in);
    	Style = new EComboBoxConstants(in.readInt());
    	InitFormula = StringUtil.readUTF(in);
		UICommon.readExternal(in);
        UIFont.readExternal(in);
        UIInnerLabel.readExternal(in);
        
        NullAllowed = in.readBoolean();
        AlwaysCalcDropItems = in.readBoolean();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Caption);
		StringUtil.writeUTF(out, Value);
		// Style is dereferenced directly here, so it must be non-null when the element is written.
		out.writeInt(Style.get());
		StringUtil.writeUTF(out, InitFormula);
		UICommon.writeExternal(out);
		UIFont.writeExternal(out);
		UIInnerLabel.writeExternal(out);
		out.writeBoolean(NullAllowed);
		out.writeBoolean(AlwaysCalcDropItems);
	}

	public void setHAlignment(EnumAlignment alignment) {

	}

	public void setUIFont(BillMetaUIFont UIFont) {
		this.UIFont = UIFont;

	}

	public void setVAlignment(EnumAlignment alignment) {

	}

	/**
	 * The caption is stored under the key ComboCanptin, which setAttributeByMap reads back, so the
	 * two stay in step; Style is exported through toString and NullAllowed as converted text,
	 * while AlwaysCalcDropItems and the inner label are not exported.
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("ComboCanptin", Caption);
		m.put("ComboValue", Value);
		m.put("InitFormula", InitFormula);
		m.put("Style", Style.toString());
		m.put("NullAllowed", VariantConvertor.toString(NullAllowed));
		m.put("UICommon", UICommon.toAttributeMap());
		m.put("UIFont", UIFont.toAttributeMap());
		
		return m;
	}

	/**
	 * A present key overwrites its field even when its value is null; Style text is turned back
	 * into a constant by EComboBoxConstants.parse and NullAllowed by VariantConvertor.toBool, and
	 * the whole map is also passed on to UICommon and UIFont.
	 */
	@Override
	public void setAttributeByMap(Map<String, String> m) {
		if (m.containsKey("ComboCanptin"))
			Caption = m.get("ComboCanptin");
		if (m.containsKey("ComboValue"))
			Value = m.get("ComboValue");
		if (m.containsKey("InitFormula"))
			InitFormula = m.get("InitFormula");
		if (m.containsKey("Style"))
			Style = EComboBoxConstants.parse(m.get("Style"));
		if (m.containsKey("NullAllowed"))
			NullAllowed = VariantConvertor.toBool(m.get("NullAllowed"));
		UICommon.setAttributeByMap(m);
		UIFont.setAttributeByMap(m);
	}
	
}
