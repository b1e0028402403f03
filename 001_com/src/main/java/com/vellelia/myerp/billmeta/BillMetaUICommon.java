/*
 * Holds the layout and behavior properties shared by the UI elements in this package: position and
 * size, colors, condition expressions for the enabled, visible and advanced-search states, tab
 * index, panel key and inner caption. Each owning element creates one in its init and reads or
 * writes it as a child section named BillMetaUICommon. XML reading is strict, binary reading
 * depends on a fixed field order, and only four of the properties take part in the attribute map.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BillMetaUICommon extends XMLPropertyBagObject implements Externalizable {
	
	private static String	METANAME = "BillMetaUICommon";
	@Override
	public String getMetaName()
	{
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

/////////////////////////////////////////    Constructors
	public BillMetaUICommon()
	{
		init();
	}
	
	public BillMetaUICommon(XMLPropertyBagBaseObject parent)
	{
		setParentItem(parent);
		init();
	}

//////////////////////////////////////////   Methods
	private void init(){
		// These values match the defaults passed in WriteProperties: zero geometry, condition
		// expressions of "True", tabindex -1 and empty strings; caption alone stays null.
		left = 0;
		top = 0;
		width = 0;
		height = 0;
		EnabledWhen = "True";
		VisibleWhen = "True";
		AdvancedSearchWhen = "True";
		tabindex = -1;
		color="";
		PanelKey="";
		InnerCaption="";
		backGround="";
	}
	
//////////////////////////////////////////    Properties
	public String caption;
	public int left;
	public int top;
	public int width;
	public int height;
	public String color;
	public String EnabledWhen;
	public String VisibleWhen;
	public String AdvancedSearchWhen;
	public int tabindex;
	public String PanelKey;
	public String InnerCaption;
	public String backGround;
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag)
	{
		// Walks the attributes actually present instead of looking each name up, so absent
		// attributes keep their init values and each present one is matched by exact,
		// case-sensitive name.
		NamedNodeMap atts = element.getAttributes();
		int attCount = atts.getLength();
		for(int i=0;i<attCount;i++)
		{
			Node att = atts.item(i);
			String attN = att.getNodeName();
			String attV = att.getNodeValue();
			if(attN.equals("caption")){
				caption = XMLPropertyBag.getCachedString(attV);
				continue;
			}
			if(attN.equals("left")){
				// Integer.parseInt throws NumberFormatException for non-integer text such as an
				// empty string or "12.5", which aborts the whole read.
				left = Integer.parseInt(attV);
				continue;
			}
			if(attN.equals("top")){
				top = Integer.parseInt(attV);
				continue;
			}
			if(attN.equals("width")){
				width = Integer.parseInt(attV);
				continue;
			}
			if(attN.equals("height")){
				height = Integer.parseInt(attV);
				continue;
			}
			if(attN.equals("color")){
				color = XMLPropertyBag.getCachedString(attV);
				continue;
			}
			if(attN.equals("EnabledWhen")){
				EnabledWhen = XMLPropertyBag.getCachedString(attV);
				continue;
			}
			if(attN.equals("VisibleWhen")){
				VisibleWhen = XMLPropertyBag.getCachedString(attV);
				continue;
			}
			if(attN.equals("AdvancedSearchWhen")){
				AdvancedSearchWhen = XMLPropertyBag.getCachedString(attV);
				continue;
			}
			if(attN.equals("tabindex")){
				tabindex = Integer.parseInt(attV);
				continue;
			}
			
			if(attN.equals("PanelKey")){
				PanelKey = XMLPropertyBag.getCachedString(attV);
				continue;
			}
			
			if(attN.equals("InnerCaption")){
				InnerCaption = XMLPropertyBag.getCachedString(attV);
				continue;
			}
			
			// The XML name is lowercase background, while the field and the attribute-map key are
			// backGround.
			if(attN.equals("background")){
				backGround= XMLPropertyBag.getCachedString(attV);
				continue;
			}
			
			//对alignment属性不处理
			if(attN.equals("alignment")){
				continue;
			}
			
			// Any attribute name not matched above aborts reading with a RuntimeException, so a
			// new attribute in the XML needs its own branch here first.
			throw new RuntimeException("配置中存在不使用的属性!");
		}
	}
	
	@Override
	public void WriteProperties(Document doc, Element element, int flag)
	{
		// caption is not written here, so it is carried only through the binary stream; every
		// other value is passed with the default that init assigns, except the four geometry
		// values, which pass null.
		XMLPropertyBag.writeAttribute(element, "left", left, null);
		XMLPropertyBag.writeAttribute(element, "top", top, null);
		XMLPropertyBag.writeAttribute(element, "width", width, null);
		XMLPropertyBag.writeAttribute(element, "height", height, null);
		XMLPropertyBag.writeAttribute(element, "color", color, "");
		XMLPropertyBag.writeAttribute(element, "EnabledWhen", EnabledWhen, "True");
		XMLPropertyBag.writeAttribute(element, "VisibleWhen", VisibleWhen, "True");
		XMLPropertyBag.writeAttribute(element, "AdvancedSearchWhen", AdvancedSearchWhen, "True");
		XMLPropertyBag.writeAttribute(element, "tabindex", tabindex, -1);
		XMLPropertyBag.writeAttribute(element, "PanelKey", PanelKey, "");
		XMLPropertyBag.writeAttribute(element, "InnerCaption", InnerCaption, "");
		XMLPropertyBag.writeAttribute(element, "background", backGround, "");
	}

	/**
	 * Reads thirteen values in the same order writeExternal writes them, so adding a field on one
	 * side without the other shifts every later value. color and backGround use readUTF while the
	 * other strings use readInternUTF, but all of them are written with writeUTF.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		caption = StringUtil.readInternUTF(in);
		left = in.readInt();
		top = in.readInt();
		width = in.readInt();
		height = in.readInt();
		color = StringUtil.readUTF(in);
		EnabledWhen = StringUtil.readInternUTF(in);
		VisibleWhen = StringUtil.readInternUTF(in);
		AdvancedSearchWhen = StringUtil.readInternUTF(in);
		tabindex = in.readInt();
		PanelKey = StringUtil.readInternUTF(in);
		InnerCaption = StringUtil.readInternUTF(in);
		backGround = StringUtil.readUTF(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, caption);
		out.writeInt(left);
		out.writeInt(top);
		out.writeInt(width);
		out.writeInt(height);
		StringUtil.writeUTF(out, color);
		StringUtil.writeUTF(out, EnabledWhen);
		StringUtil.writeUTF(out, VisibleWhen);
		StringUtil.writeUTF(out, AdvancedSearchWhen);
		out.writeInt(tabindex);
		StringUtil.writeUTF(out, PanelKey);	
		StringUtil.writeUTF(out, InnerCaption);	
		StringUtil.writeUTF(out, backGround);	
	}
	
	/**
	 * Exports only EnabledWhen, VisibleWhen, color and backGround, under the same keys
	 * setAttributeByMap accepts, so those four round-trip through the map.
	 */
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> m = new HashMap<String, Object>();

		m.put("EnabledWhen", EnabledWhen);
		
		m.put("VisibleWhen", VisibleWhen);
		
		m.put("color", color);
		
		m.put("backGround", backGround);
		
		return m;
	}
	
	/**
	 * Owners pass their whole flat map here, so only these four keys are looked at; a key present
	 * with a null value sets its field to null.
	 */
	public void setAttributeByMap(Map<String, String> m) {
		if (m.containsKey("EnabledWhen"))
			EnabledWhen = m.get("EnabledWhen");
		if (m.containsKey("VisibleWhen"))
			VisibleWhen = m.get("VisibleWhen");
		if (m.containsKey("color"))
			color = m.get("color");
		if (m.containsKey("backGround"))
			backGround = m.get("backGround");
	}
}
