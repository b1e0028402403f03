/*
 * Holds the font settings for a bill element and turns them into a java.awt.Font on demand.
 * Settings arrive from XML attributes, a binary stream, a string map, or an existing Font via
 * setFont. getFont builds and caches a Font from these settings, scaling the size by 4/3 unless
 * the settings are marked as Java sizes. getDefaultFont builds a new Font on each call and uses
 * the shared system font name when the object is untouched.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.awt.Font;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *	字体，Bill的字体信息。
 */
public class BillMetaUIFont extends XMLPropertyBagObject implements Externalizable {
    private static String METANAME = "BillMetaUIFont";

	@Override
	public String getMetaName(){
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Externalizable requires this public no-argument constructor to recreate the object before
	 * readExternal fills it.
	 */
	public BillMetaUIFont(){
		
	}
	
	public BillMetaUIFont(XMLPropertyBagBaseObject parent){
		setParentItem(parent);
	}
	
	public boolean bold = false;
	public boolean italic=false;
	public boolean underline=false;
	public boolean strikethrough=false;
	public  static final int DEFAULT_SIZE=12;
	protected int size=DEFAULT_SIZE;
	public String Name="";
	public boolean isJava = false;		// 是否为java字体
	/**
	 * Cache filled by getFont or set by setFont. No serialized form includes it, so it is built
	 * again on the next getFont.
	 */
	private transient Font moFont;
	
	public String  getKey(){
		// Joins the name, size and the bold, italic and underline flags with |, for example
		// X|12|true|false|false.
		return Name+"|"+size+"|"+bold+"|"+italic+"|"+underline;
	}


	//获取字体
	public Font getFont(){
		// Builds the font once. Later calls return the cached font until setSize or
		// setAttributeByMap clears it. With an empty name and nothing cached, the result is null.
		if(moFont == null && !Name.isEmpty()){
			int Style = 0 ;
			if( bold ){
				Style |= Font.BOLD;
			}
			if(italic){
				Style |= Font.ITALIC;
			}
			// A size of 0 is replaced by 12 and stored back. Non-Java sizes are scaled by 4/3 and
			// truncated, so 12 becomes 16 and 10 becomes 13.
			size = size==0?DEFAULT_SIZE:size;
			moFont = new Font(Name,Style,isJava?size:(int)(size*sizeratio));
		}
		return moFont;
	}
	//获取Java的字体
	public Font getFont(boolean isJava) {
		// Sets the flag before building, but a font already cached keeps the size it was built
		// with.
		this.isJava = isJava;
		return getFont();
	}
	
	//获取字体
	public Font getDefaultFont(Font refFont)
	{
		int style=0;
		if( bold ){
			style |= Font.BOLD;
		}
		if(italic){
			style |= Font.ITALIC;
		}
		// Only an untouched object (empty name, size 0, nothing cached, no style flags) gets the
		// system font at size 12. Otherwise Name and the unscaled size are used, with size 0 again
		// becoming 12.
		if("".equals(Name) && size==0 && moFont==null && !bold && !italic && !underline && !strikethrough )
		{
			return new Font(SYSTEM_FONT_NAME,style,DEFAULT_SIZE);//使用默认字体包括字号
		}
		else
		{
			size = size==0?DEFAULT_SIZE:size;
			return new Font(Name,style,size);
		}
	}

	public void setFont(Font font) {
		moFont = font;
		bold =  font.isBold();
		italic = font.isItalic();
		size = font.getSize();
		Name = font.getName();
		// Sizes taken from an AWT font are already final, so isJava is set to keep getFont from
		// scaling them.
		isJava = true;
	}
	// 非java字体的字号换算比例
	private static final double sizeratio = (double) 4/3; 
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		bold = XMLPropertyBag.readAttribute(element, "bold", false);
		italic = XMLPropertyBag.readAttribute(element, "italic", false);
		underline = XMLPropertyBag.readAttribute(element, "underline", false);
		strikethrough = XMLPropertyBag.readAttribute(element, "strikethrough", false);
		size = XMLPropertyBag.readAttributeInt(element, "size", DEFAULT_SIZE);
		Name = XMLPropertyBag.readAttribute(element, "name", "");
		isJava = XMLPropertyBag.readAttribute(element, "isJava", false);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "bold", bold, false);
		XMLPropertyBag.writeAttribute(element, "italic", italic, false);
		XMLPropertyBag.writeAttribute(element, "underline", underline, false);
		XMLPropertyBag.writeAttribute(element, "strikethrough", strikethrough, false);
		XMLPropertyBag.writeAttribute(element, "size", size, DEFAULT_SIZE);
		XMLPropertyBag.writeAttribute(element, "name", Name, "");
		XMLPropertyBag.writeAttribute(element, "isJava", isJava, false);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		bold = in.readBoolean();
		italic = in.readBoolean();
		underline = in.readBoolean();
		strikethrough = in.readBoolean();
		// Reads in the same order writeExternal writes.
		size = in.readInt();
		Name = StringUtil.readUTF(in);
		isJava = in.readBoolean();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeBoolean(bold);
		out.writeBoolean(italic);
		out.writeBoolean(underline);
		out.writeBoolean(strikethrough);
		out.writeInt(size);
		StringUtil.writeUTF(out, Name);
		out.writeBoolean(isJava);
	}
	
	/**
	 * Shared by every instance, so changing it affects all later getDefaultFont calls.
	 */
	public static String SYSTEM_FONT_NAME = "宋体";
	public static void setSystemFontName(String fontName){
	    SYSTEM_FONT_NAME = fontName;
	}
	public static String getSystemFontName(){
		return SYSTEM_FONT_NAME;
	}
	/**
	 * 获得字号大小
	 */
	public int getSize(){
		return size ;
	}
	
	public void setSize(int size){
		this.size = size;
		moFont = null;
	}
	
	public Map<String,Object> toAttributeMap(){
		Map<String, Object>  map = new HashMap<String, Object>();
		map.put("bold", VariantConvertor.toString(this.bold));
		map.put("italic", VariantConvertor.toString(this.italic));
		map.put("underline", VariantConvertor.toString(this.underline));
		map.put("strikethrough", VariantConvertor.toString(this.strikethrough));
		map.put("size", this.size);
		map.put("Name", this.Name);
		return map;
	}
	
	public void setAttributeByMap(Map<String,String> meta){
		// Clears the cache first so that the next getFont reflects the new values.
		moFont = null;
		if(meta.containsKey("bold")){
			this.bold = VariantConvertor.toBool(meta.get("bold"));
		}
		if(meta.containsKey("italic")){
			this.italic = VariantConvertor.toBool(meta.get("italic"));
		}
		if(meta.containsKey("underline")){
			this.underline = VariantConvertor.toBool(meta.get("underline"));
		}
		if(meta.containsKey("strikethrough")){
			this.strikethrough = VariantConvertor.toBool(meta.get("strikethrough"));
		}
		if(meta.containsKey("size")){
			this.size = VariantConvertor.toInt(meta.get("size"));
		}
		if(meta.containsKey("Name")){
			this.Name = meta.get("Name");
		}
	}
}
