/*
 * Describes one entry of a layered form: its data source table, how it refers to other data, and
 * how it is shown. It also stores a filter expression and its position and size on the bill. Each
 * entry owns a LayerMetaLevelCollection of child levels, and each child level owns further
 * LayerMetaItems, so items and levels nest into a tree of any depth. The tree is written and read
 * both as XML attributes and through Externalizable streams, recursing through childLayerLevels.
 * The two stream methods must keep exactly the same field order.
 */
package com.vellelia.myerp.billmeta.layer;

import com.vellelia.myerp.billmeta.KeyPairObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.billmeta.layer.type.ELayerReferType;
import com.vellelia.myerp.billmeta.layer.type.ELayerShowType;
import com.vellelia.myerp.billmeta.layer.type.ELayerSourceType;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 层级配置的项实体
 * 
 *
 */
public class LayerMetaItem extends KeyPairObject implements Externalizable{
	/**
	 * Returned by getMetaName; LayerMetaItemCollection uses it as the XML element name for each
	 * item.
	 */
	public static final String META_NAME = "LayerMetaItem";
	
	/**
	 * 层级项的唯一标识
	 */
	public String Key;
	public String Caption;
	
	/*
	 * DataSource 表名
	 */
	public String DataSource;
	
	/*
	 * 参照类型, 与ELayerReferType对应
	 */
	public ELayerReferType ReferType = ELayerReferType.NONE;
	
	/*
	 * 参照字段
	 */
	public String ReferField;
	
	/*
	 * 显示类型, 与ELayerShowType对应
	 */
	public ELayerShowType ShowType = ELayerShowType.NORMAL;
	
	/*
	 * 来源的类型, 与ELayerSourceType对应
	 */
	public ELayerSourceType SourceType = ELayerSourceType.DICT; 
	
	/**
	 * Starts as "", which getFilter reports as "1=1"; setFilter and ReadProperties replace blank
	 * values with "1=1" as well.
	 */
	private String filter = "";
	
	
	/**
	 * Depth of the level that holds this item. The owning LayerMetaLevel copies its LevelIndex
	 * here after reading XML, and this value is written neither to XML nor to the stream.
	 */
	private int _levelIndex = 0; // 该项所处于的层级级别,非META的属性
	/**
	 * Created in init with this item as parent, so even a leaf item has an empty, non-null
	 * collection.
	 */
	public LayerMetaLevelCollection childLayerLevels = null; // 该项指向的子层级
	
	public boolean IsPrimary = false;
	public boolean IsForFilter = false;
	
	/*
	 * 当前PART对单据的X坐标
	 * */
	public int StartX;
	
	/*
	 * 当前PART对单据的Y坐标
	 * */
	public int StartY;
	
	/*
	 * 当前PART对单据的高度
	 * */
	public int Height;
	
	/*
	 * 当前PART对单据的宽度
	 * */
	public int Width;
	
	public LayerMetaItem(){
		this.init();
	}
	
	/**
	 * Sets the parent before init, so the child collection is created under an item that already
	 * knows its owner.
	 */
	public LayerMetaItem(XMLPropertyBagBaseObject parent){
		this.setParentItem(parent);
		this.init();
	}
	
	private void init(){
		this.childLayerLevels = new LayerMetaLevelCollection(this);
	}
	
	public int getLevelIndex() {
		return _levelIndex;
	}

	public void setLevelIndex(int levelIndex) {
		this._levelIndex = levelIndex;
	}

	@Override
	public String getKey() {
		return this.Key;
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key);
		XMLPropertyBag.writeAttribute(element, "Caption", this.Caption);
		XMLPropertyBag.writeAttribute(element, "DataSource", this.DataSource);
		// Enums are stored as their toString text and turned back with parse on read.
		XMLPropertyBag.writeAttribute(element, "ReferType", ELayerReferType.toString(this.ReferType));
		XMLPropertyBag.writeAttribute(element, "ReferField", this.ReferField);
		XMLPropertyBag.writeAttribute(element, "ShowType", ELayerShowType.toString(this.ShowType));
		XMLPropertyBag.writeAttribute(element, "SourceType", ELayerSourceType.toString(this.SourceType));
		XMLPropertyBag.writeAttribute(element, "IsPrimary", IsPrimary, false);
		XMLPropertyBag.writeAttribute(element, "IsForFilter", IsForFilter, false);
		// Uses "1=1" as the default, matching the read default on the Filter line of
		// ReadProperties, so a missing attribute reads back as "1=1".
		XMLPropertyBag.writeAttribute(element, "Filter", this.filter, "1=1");
		XMLPropertyBag.writeAttribute(element, "StartX", this.StartX,0);
		XMLPropertyBag.writeAttribute(element, "StartY", this.StartY,0);
		XMLPropertyBag.writeAttribute(element, "Height", this.Height,0);
		XMLPropertyBag.writeAttribute(element, "Width", this.Width,0);
		
		// Recurses into the child levels, each of which writes its own items in turn.
		XMLPropertyBag.writeProperties(doc,LayerMetaLevelCollection.META_NAME, element, this.childLayerLevels, flag);
	}
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		this.Key = XMLPropertyBag.readAttribute(element,"Key","");
		this.Caption = XMLPropertyBag.readAttribute(element, "Caption", "");
		this.DataSource = XMLPropertyBag.readAttribute(element, "DataSource","");
		// A missing attribute falls back to the text of NONE, so parse receives a defined value;
		// ShowType and SourceType follow the same pattern with NORMAL and DICT.
		this.ReferType = ELayerReferType.parse(XMLPropertyBag.readAttribute(element, "ReferType",ELayerReferType.toString(ELayerReferType.NONE)));
		this.ReferField = XMLPropertyBag.readAttribute(element, "ReferField","");
		this.ShowType = ELayerShowType.parse(XMLPropertyBag.readAttribute(element, "ShowType",ELayerShowType.toString(ELayerShowType.NORMAL)));
		this.SourceType = ELayerSourceType.parse(XMLPropertyBag.readAttribute(element, "SourceType",ELayerSourceType.toString(ELayerSourceType.DICT)));
		this.IsPrimary = XMLPropertyBag.readAttribute(element, "IsPrimary", false);
		this.IsForFilter = XMLPropertyBag.readAttribute(element, "IsForFilter", false);
		this.filter = XMLPropertyBag.readAttribute(element,"Filter","1=1");
		this.StartX = XMLPropertyBag.readAttributeInt(element,"StartX",0);
		this.StartY = XMLPropertyBag.readAttributeInt(element,"StartY",0);
		this.Height = XMLPropertyBag.readAttributeInt(element,"Height",0);
		this.Width = XMLPropertyBag.readAttributeInt(element,"Width",0);
		
		// Fills the existing childLayerLevels created by the constructor with the nested level
		// elements.
		XMLPropertyBag.readProperties(doc,LayerMetaLevelCollection.META_NAME, element, this.childLayerLevels, flag);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads fields in the same order writeExternal writes them: three strings, three enum
		// strings around ReferField, two booleans, the filter, four ints, then the child levels.
		this.Key = StringUtil.readInternUTF(in);
		this.Caption = StringUtil.readInternUTF(in);
		this.DataSource = StringUtil.readInternUTF(in);
		
		this.ReferType = ELayerReferType.parse(StringUtil.readInternUTF( in ));
		this.ReferField = StringUtil.readInternUTF( in);
		this.ShowType = ELayerShowType.parse(StringUtil.readInternUTF(in));
		this.SourceType = ELayerSourceType.parse(StringUtil.readInternUTF(in));
		this.IsPrimary = in.readBoolean();
		this.IsForFilter = in.readBoolean();
		this.filter = StringUtil.readInternUTF(in);
		
		this.StartX = in.readInt();
		this.StartY = in.readInt();
		this.Height = in.readInt();
		this.Width = in.readInt();
		
		// Guards against a null childLayerLevels, for example after a caller replaced the public
		// field, so the nested section can always be read.
		if(childLayerLevels == null) {
			childLayerLevels = new LayerMetaLevelCollection(this);
		}
		
		childLayerLevels.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		StringUtil.writeUTF(out, Caption);
		StringUtil.writeUTF(out, DataSource);
		
		StringUtil.writeUTF(out, ELayerReferType.toString( this.ReferType ));
		StringUtil.writeUTF(out, this.ReferField);
		StringUtil.writeUTF(out, ELayerShowType.toString(this.ShowType));
		StringUtil.writeUTF(out, ELayerSourceType.toString(this.SourceType));
		out.writeBoolean(this.IsPrimary);
		out.writeBoolean(this.IsForFilter);
		StringUtil.writeUTF(out, this.filter);
		
		out.writeInt(this.StartX);
		out.writeInt(this.StartY);
		out.writeInt(this.Height);
		out.writeInt(this.Width);
		
		// Writes an empty collection when none exists, so the stream always carries the count that
		// readExternal expects.
		if(childLayerLevels == null) {
			childLayerLevels = new LayerMetaLevelCollection(this);
		}
		childLayerLevels.writeExternal(out);
	}
	
	@Override
	public String getMetaName() {
		return META_NAME;
	}
	
	/**
	 * The argument must be non-null, because trim is called on it; blank input such as "  " is
	 * stored as "1=1".
	 */
	public void setFilter( String sFilter ){
		if( sFilter.trim().length() == 0  ){
			sFilter = "1=1";
		}
		this.filter = sFilter;
	}
	/**
	 * Reports an empty filter as "1=1", so callers always get an expression they can use.
	 */
	public String getFilter(){
		if( this.filter.length() == 0 ){
			return "1=1";
		}
		return this.filter;
	}
}
