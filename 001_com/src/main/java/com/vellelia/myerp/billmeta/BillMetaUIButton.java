/*
 * Holds a button's settings (a click trigger, a background image, a horizontal alignment) plus
 * nested BillMetaUICommon and BillMetaUIFont objects that supply position, size, panel key and the
 * EnabledWhen/VisibleWhen values. The fields travel to XML through ReadProperties/WriteProperties,
 * to a binary stream through readExternal/writeExternal, and to a flat map through
 * toAttributeMap/setAttributeByMap. The nested objects are created once in init and are then
 * passed to every read path rather than replaced, so both constructors must run init.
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

public class BillMetaUIButton extends IBillMetaUIElement {
	
	private static String	METANAME	= "BillMetaUIButton";
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until read; ReadProperties also falls back to null when the attribute is missing, and
	 * WriteProperties passes null as its default.
	 */
	public String ButtonClickTrg ;
	public BillMetaUICommon UICommon ;
	public BillMetaUIFont UIFont ;
	public EnumAlignment Alignment ;

	@Override
	public String getMetaName()
	{
		return METANAME;
	}
	
	public BillMetaUIButton(){
		init();
	}

	public BillMetaUIButton(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
		init() ;
	}
	/**
	 * Gives both constructors the same starting state: fresh UICommon and UIFont owned by this
	 * button, and left/top alignment, which is also the default used for the alignment attribute.
	 */
	private void init()
	{
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
		Alignment = EnumAlignment.eaLEFTORTOP;
	}
	
	@Override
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
	
	@Override
	public void ReadProperties(Document doc,Element node,int opflag) {
		//读取自身属性
		ButtonClickTrg = XMLPropertyBag.readAttribute(node, "ButtonClickTrg", (String)null);
		BackImage = XMLPropertyBag.readAttribute(node, "BackImage", "");
		// Alignment goes to XML as its toString text and comes back through EnumAlignment.parse,
		// so those two must stay inverse to each other.
		Alignment= EnumAlignment.parse(XMLPropertyBag.readAttribute(node, "alignment",EnumAlignment.eaLEFTORTOP.toString()));
		//子节点属性
		XMLPropertyBag.readProperties(doc,"BillMetaUICommon",node, UICommon,opflag);
		XMLPropertyBag.readProperties(doc,"BillMetaUIFont",node, UIFont,opflag);
	}
	
	@Override
	public void WriteProperties(Document doc, Element node, int opflag){
		XMLPropertyBag.writeAttribute(node, "ButtonClickTrg", ButtonClickTrg,null);
		XMLPropertyBag.writeAttribute(node, "BackImage", BackImage, "");
		XMLPropertyBag.writeAttribute(node, "alignment", Alignment.toString(),EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeProperties(doc,"BillMetaUICommon",node, UICommon,opflag);
		XMLPropertyBag.writeProperties(doc,"BillMetaUIFont",node, UIFont,opflag);
	}

	
	/**
	 * An empty string is the default both on read and on write.
	 */
	public String BackImage = "" ;
	
	@Override
	public String getEnabledWhen() {
		if(UICommon == null)
		{
			return null ;
		}
		return UICommon.EnabledWhen;
	}

	@Override
	public String getVisibleWhen() {
		if(UICommon == null)
		{
			return null ;
		}
		return UICommon.VisibleWhen;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean isHeadControl() {
		return true;
	}

	@SuppressWarnings("unused")
	@Override
	public void setEnabledWhen(String enabledWhen) {
		
	}

	@SuppressWarnings("unused")
	@Override
	public void setVisibleWhen(String visibleWhen) {
		
	}

	@Override
	public EnumAlignment getHAlignment() {
		return this.Alignment;
	}

	/**
	 * Only a horizontal alignment is kept; the vertical one is reported as null and setVAlignment
	 * ignores its argument.
	 */
	@Override
	public EnumAlignment getVAlignment() {
		return null ;
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return this.UIFont;
	}

	/**
	 * Must read in exactly writeExternal's order: trigger, image, alignment code, UICommon,
	 * UIFont. A new field has to go at the same position on both sides.
	 */
	@Override
	public void readExternal(ObjectInput _in) throws IOException,
			ClassNotFoundException {
		
		this.ButtonClickTrg = StringUtil.readUTF(_in);
		this.BackImage = StringUtil.readUTF(_in);
		this.Alignment = EnumAlignment.getObject(_in.readInt());
		this.UICommon.readExternal(_in);
		this.UIFont.readExternal(_in);
	}

	@SuppressWarnings("unused")
	@Override
	public void setHAlignment(EnumAlignment alignment) {
		this.Alignment = alignment;
	}

	@SuppressWarnings("unused")
	@Override
	public void setUIFont(BillMetaUIFont uiFont) {
		this.UIFont = uiFont;
	}

	@SuppressWarnings("unused")
	@Override
	public void setVAlignment(EnumAlignment alignment) {
	}

	@Override
	public void writeExternal(ObjectOutput _out) throws IOException {
		StringUtil.writeUTF(_out,this.ButtonClickTrg );
		StringUtil.writeUTF(_out,this.BackImage);
		// The stream stores the alignment's integer code from get(), which readExternal turns back
		// into the enum with EnumAlignment.getObject.
		_out.writeInt(this.Alignment.get());
				
		this.UICommon.writeExternal(_out);
		this.UIFont.writeExternal(_out);
	}

	@SuppressWarnings("unused")
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ButtonClickTrg", ButtonClickTrg);
		map.put("BackImage", BackImage);
		map.put("UICommon", UICommon.toAttributeMap());
		map.put("UIFont", UIFont.toAttributeMap());
		return map;
	}

	@SuppressWarnings("unused")
	@Override
	public void setAttributeByMap(Map<String, String> map) {
		if(map.containsKey("ButtonClickTrg"))
			ButtonClickTrg = map.get("ButtonClickTrg");
		if(map.containsKey("BackImage"))
			BackImage = map.get("BackImage");
		
		UICommon.setAttributeByMap(map);
		UIFont.setAttributeByMap(map);
	}
}
