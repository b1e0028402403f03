/*
 * Describes a dictionary lookup field in bill layout metadata: which dictionary it draws from,
 * which tree nodes (root, folder, leaf) may be picked, and options for selection, matching and
 * display. Like the date-time element, it owns UICommon, UIFont and UIInnerLabel parts that init
 * creates and the read methods fill in place. The write methods emit the same data in the same
 * order. Layout getters read straight through to UICommon. The display style is held as an
 * EDictionaryStyle and crosses the XML, stream and map forms as text, which EDictionaryStyle.parse
 * turns back into the enum.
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

public class BillMetaUIDictionary extends IBillMetaUIElement{
	private static String METANAME = "BillMetaUIDictionary";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;
	
	public String    DictOwnerData; 
	public String    DictionaryName;//字典名
	/**
	 * These are boxed flags, and writeExternal unboxes each one, so none may be null when the
	 * object is written.
	 */
	public Boolean   AllowRoot;//是否显示根节点
	public Boolean   AllowFolder;
	public Boolean   AllowLeaf;
	public Boolean   AutoComplete;
	public Boolean   NullAllowed;//是否允许为空

	public BillMetaUICommon UICommon;
	
	public BillMetaUIFont UIFont;
	
	public BillMetaUIInnerLabel UIInnerLabel;
	
	public BillMetaUIDictionary(){
		init();
	}
	
	public BillMetaUIDictionary(XMLPropertyBagBaseObject parent){
		setParentItem(parent);
		init();
	}
	
	/**
	 * Sets the defaults for a new object. ReadProperties uses its own defaults for absent
	 * attributes, so AutoComplete and NullAllowed come out true from an element that lacks them
	 * but start false here.
	 */
	private void init(){
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
		UIInnerLabel=new BillMetaUIInnerLabel(this);
		AllowLeaf = true;
		AllowFolder = false;
		AllowRoot = false;
		AutoComplete = false;
		NullAllowed = false;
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
	
	@SuppressWarnings("deprecation")
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		DictOwnerData = XMLPropertyBag.readAttribute(element,"DictOwnerData","");
		DictionaryName = XMLPropertyBag.readAttribute(element, "DictionaryName", "");
		AllowRoot = XMLPropertyBag.readAttribute(element, "AllowRoot",false);
		AllowFolder = XMLPropertyBag.readAttribute(element, "AllowFolder",false);
		AllowLeaf = XMLPropertyBag.readAttribute(element, "AllowLeaf",true);
		AutoComplete = XMLPropertyBag.readAttribute(element, "AutoComplete",true);
		NullAllowed = XMLPropertyBag.readAttribute(element, "NullAllowed",true);
		XMLPropertyBag.readProperties(doc,"BillMetaUICommon",element, UICommon,flag);
		XMLPropertyBag.readProperties(doc,"BillMetaUIFont",element, UIFont,flag);
		XMLPropertyBag.readProperties(doc,"BillMetaUIInnerLabel",element, UIInnerLabel,flag);
		
		// These are read after the nested parts. Their defaults match the field initializers
		// declared below, so a missing attribute leaves the same value a new object has.
		MultiSelected = XMLPropertyBag.readAttribute(element, "MultiSelected", false);
		
		DictSeekConfirm = XMLPropertyBag.readAttribute(element, "DictSeekConfirm", true);
		AlwaysResetFilter = XMLPropertyBag.readAttribute(element, "AlwaysResetFilter", false);
		ThreeState = XMLPropertyBag.readAttribute(element,"ThreeState", true);
		// The style is read as text, with the default style's name as the fallback, then parsed
		// back into the enum.
		String sDictStyle = XMLPropertyBag.readAttribute(element,"DictStyle", EDictionaryStyle.vtBrowseArrowVisible.toString());
		DictStyle = EDictionaryStyle.parse(sDictStyle);
		EnableDictAutoMatch = XMLPropertyBag.readAttribute(element, "EnableDictAutoMatch", false);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// Uses the same attribute names, defaults and order as ReadProperties, so an element
		// written here reads back to the same values.
		XMLPropertyBag.writeAttribute(element,"DictOwnerData",DictOwnerData,"");
		XMLPropertyBag.writeAttribute(element, "DictionaryName", DictionaryName,"");
		XMLPropertyBag.writeAttribute(element, "AllowRoot", AllowRoot,false);
		XMLPropertyBag.writeAttribute(element, "AllowFolder", AllowFolder,false);
		XMLPropertyBag.writeAttribute(element, "AllowLeaf", AllowLeaf,true);
		XMLPropertyBag.writeAttribute(element, "AutoComplete", AutoComplete,true);
		XMLPropertyBag.writeAttribute(element, "NullAllowed", NullAllowed,true);
		XMLPropertyBag.writeProperties(doc,"BillMetaUICommon",element, UICommon,flag);
		XMLPropertyBag.writeProperties(doc,"BillMetaUIFont",element, UIFont,flag);
		XMLPropertyBag.writeProperties(doc,"BillMetaUIInnerLabel",element, UIInnerLabel,flag);
		
		XMLPropertyBag.writeAttribute(element, "MultiSelected", MultiSelected,false);
		
		XMLPropertyBag.writeAttribute(element,"DictSeekConfirm",DictSeekConfirm,true);
		XMLPropertyBag.writeAttribute(element,"AlwaysResetFilter",AlwaysResetFilter, false);
		XMLPropertyBag.writeAttribute(element,"ThreeState",ThreeState,true);
		// DictStyle must not be null here, because toString is called on it.
		XMLPropertyBag.writeAttribute(element,"DictStyle",DictStyle.toString(),EDictionaryStyle.vtBrowseArrowVisible.toString());
		XMLPropertyBag.writeAttribute(element, "EnableDictAutoMatch", EnableDictAutoMatch,false);
	}
    
	/**
	 * These fields are declared after the methods, but their initializers run before any
	 * constructor body, so init leaves these defaults in place. MultiSelected starts false as a
	 * primitive.
	 */
	public boolean MultiSelected;
	
	public boolean DictSeekConfirm = true;
	public boolean AlwaysResetFilter = false;
	public boolean ThreeState = true;
	/**
	 * This flag is boxed, and writeExternal unboxes it, so it must be non-null when the object is
	 * written.
	 */
	public Boolean EnableDictAutoMatch = false;
	public EDictionaryStyle DictStyle = EDictionaryStyle.vtBrowseArrowVisible;
	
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
	public boolean isHeadControl() {
		return true;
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

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads in exactly the order writeExternal writes: two strings, five flags, the three
		// nested parts, the multi-select flag, three more flags, the style name, then the
		// auto-match flag. A change on one side must be made on the other, or existing streams are
		// misread.
		DictOwnerData = StringUtil.readUTF(in);
		DictionaryName = StringUtil.readInternUTF(in);
		AllowRoot = in.readBoolean();
		AllowFolder = in.readBoolean();
		AllowLeaf = in.readBoolean();
		AutoComplete = in.readBoolean();
		NullAllowed = in.readBoolean();
		UICommon.readExternal(in);
		UIFont.readExternal(in);
		UIInnerLabel.readExternal(in);
		
		MultiSelected = in.readBoolean();
		
		DictSeekConfirm = in.readBoolean();
		AlwaysResetFilter = in.readBoolean();
		ThreeState = in.readBoolean();
		// The style crosses the stream as its name and is parsed the same way as in
		// ReadProperties.
		String sDictStyle = StringUtil.readUTF(in);
		DictStyle = EDictionaryStyle.parse(sDictStyle);
		EnableDictAutoMatch = in.readBoolean();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, DictOwnerData);
		StringUtil.writeUTF(out, DictionaryName);
		out.writeBoolean(AllowRoot);
		out.writeBoolean(AllowFolder);
		out.writeBoolean(AllowLeaf);
		out.writeBoolean(AutoComplete);
		out.writeBoolean(NullAllowed);
		UICommon.writeExternal(out);
		UIFont.writeExternal(out);
		UIInnerLabel.writeExternal(out);
		
		out.writeBoolean(MultiSelected);
		
		out.writeBoolean(DictSeekConfirm);
		out.writeBoolean(AlwaysResetFilter);
		out.writeBoolean(ThreeState);
		StringUtil.writeUTF(out, DictStyle.toString());
		out.writeBoolean(EnableDictAutoMatch);
	}
	
	

	@Override
	public Map<String, Object> toAttributeMap() {
		// Flags are stored as text via VariantConvertor. DictStyle goes in as the enum object
		// itself, and the nested parts go in as their own maps.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("DictOwnerData", this.DictOwnerData);
		map.put("DictionaryName", this.DictionaryName);
		map.put("AllowRoot", VariantConvertor.toString(this.AllowRoot));
		map.put("AllowFolder", VariantConvertor.toString(this.AllowFolder));
		map.put("NullAllowed", VariantConvertor.toString(this.NullAllowed));
		map.put("MultiSelected", VariantConvertor.toString(this.MultiSelected));
		
		map.put("DictSeekConfirm", VariantConvertor.toString(this.DictSeekConfirm));
		map.put("AlwaysResetFilter", VariantConvertor.toString(this.AlwaysResetFilter));
		map.put("ThreeState", VariantConvertor.toString(this.ThreeState));
		map.put("DictStyle",this.DictStyle);
		
		map.put("UICommon", this.UICommon.toAttributeMap());
		map.put("UIFont", this.UIFont.toAttributeMap());
		return map;
	}

	@Override
	public void setAttributeByMap(Map<String, String> meta) {
		// Each field changes only when its key is present. Flags are parsed from text, and
		// DictStyle is parsed from its name.
		if(meta.containsKey("DictOwnerData")){
			this.DictOwnerData = meta.get("DictOwnerData");
		}
		if(meta.containsKey("DictionaryName")){
			this.DictionaryName = meta.get("DictionaryName");
		}
		if(meta.containsKey("AllowRoot")){
			this.AllowRoot = VariantConvertor.toBool(meta.get("AllowRoot"));
		}
		if(meta.containsKey("AllowFolder")){
			this.AllowFolder = VariantConvertor.toBool(meta.get("AllowFolder"));
		}
		if(meta.containsKey("NullAllowed")){
			this.NullAllowed = VariantConvertor.toBool(meta.get("NullAllowed"));
		}
		if(meta.containsKey("MultiSelected")){
			this.MultiSelected = VariantConvertor.toBool(meta.get("MultiSelected"));
		}
		if(meta.containsKey("DictSeekConfirm")){
			this.DictSeekConfirm = VariantConvertor.toBool(meta.get("DictSeekConfirm"));
		}
		if(meta.containsKey("AlwaysResetFilter")){
			this.AlwaysResetFilter = VariantConvertor.toBool(meta.get("AlwaysResetFilter"));
		}
		if(meta.containsKey("ThreeState")){
			this.ThreeState = VariantConvertor.toBool(meta.get("ThreeState"));
		}
		if(meta.containsKey("DictStyle")){
			this.DictStyle = EDictionaryStyle.parse(meta.get("DictStyle"));
		}
		// The same flat map is passed on, so keys meant for UICommon or UIFont sit beside this
		// element's own keys.
		this.UICommon.setAttributeByMap(meta);
		this.UIFont.setAttributeByMap(meta);
	}
}
