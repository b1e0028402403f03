/*
 * Holds a chart's settings as public fields (grid index, chart type, binding type, title and
 * labels, series and category names with their bindings, a row flag, a source row type and keys,
 * column-expansion settings) plus nested BillMetaUICommon and BillMetaUIFont objects. The layout
 * and visibility getters read straight from UICommon, so the chart keeps no copies of position,
 * size, panel key or the EnabledWhen/VisibleWhen values. The same fields travel to XML through
 * ReadProperties/WriteProperties via XMLPropertyBag, and to a binary stream through
 * readExternal/writeExternal. Within each pair the read side must match the write side: same
 * attribute and element names for XML, same field order for the stream.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.ERowType;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIChart extends IBillMetaUIElement {

	private static String METANAME = "BillMetaUIChart";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName()
	{
		return METANAME;
	}
	
	/**
	 * The nested objects are created here and later passed to ReadProperties and readExternal
	 * rather than replaced, so they must exist before either runs.
	 */
	public BillMetaUIChart() {
		super();
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
	}
	
	/**
	 * A new chart starts at -1, but ReadProperties falls back to 0 when the GridIndex attribute is
	 * absent, as it also does for ChartType, which starts at 1.
	 */
	public int GridIndex = -1;
	public String Title = "";
	public String SeriesLabel = "";
	public String CategoryLabel = "";
	public int ChartType = 1;
	public int BindingType	= 0;
	public String Series = "";
	public String Category = "";
	public String CategoryDataBinding = "";
	public String SeriesDataBinding = "";
	public boolean SeriesInRow = false; // 横向取数据
	public ERowType SourceRowType = ERowType.etDATAROW;
	public String SourceRowKeys = "";
	public BillMetaUICommon UICommon ;
	public BillMetaUIFont UIFont;
	
	/**
	 * These three are stored under capitalised XML attribute names (UseCoulmnExpand,
	 * ExpandGroupCoulmn, ExpandCoulmn), so renaming the fields leaves the XML unchanged.
	 */
	public boolean useCoulmnExpand = false;
	public String expandGroupCoulmn="";//扩展列组id
	public String expandCoulmn="";//扩展列id

	@Override
	public void ReadProperties(Document doc,Element node,int opflag) {
		// Nested objects are handled first here and in WriteProperties; order does not matter for
		// XML attributes, but the child element names must match those in WriteProperties.
		XMLPropertyBag.readProperties(doc,"BillMetaUICommon",node, UICommon,opflag);
		XMLPropertyBag.readProperties(doc,"BillMetaUIFont",node, UIFont,opflag);
		
		GridIndex = XMLPropertyBag.readAttributeInt(node,"GridIndex", 0);
		ChartType = XMLPropertyBag.readAttributeInt(node, "ChartType", 0);
		BindingType = XMLPropertyBag.readAttributeInt(node, "BindingType", 0);
		Title = XMLPropertyBag.readAttribute(node, "Title", "");
		// 设置显示名称
		SeriesLabel = XMLPropertyBag.readAttribute(node, "SeriesLabel", "");
		CategoryLabel = XMLPropertyBag.readAttribute(node, "CategoryLabel", "");
		Series = XMLPropertyBag.readAttribute(node, "Series", "");
		Category = XMLPropertyBag.readAttribute(node, "Category", "");
		CategoryDataBinding = XMLPropertyBag.readAttribute(node, "CategoryDataBinding", "");
		SeriesDataBinding = XMLPropertyBag.readAttribute(node, "SeriesDataBinding", "");
		// The result is cast to boolean, unboxing it; false is used when the attribute is missing.
		SeriesInRow = (boolean) XMLPropertyBag.readAttribute(node, "SeriesInRow", Boolean.valueOf(false));
		// SourceRowType is kept in XML as its toString text rebuilt with ERowType.parse, and on
		// the stream as the integer from get() rebuilt with ERowType.getObject.
		SourceRowType = ERowType.parse(XMLPropertyBag.readAttribute(node, "SourceRowType", ERowType.etDATAROW.toString()));
		SourceRowKeys = XMLPropertyBag.readAttribute(node, "SourceRowKeys", "");
		
		useCoulmnExpand = (boolean) XMLPropertyBag.readAttribute(node, "UseCoulmnExpand", Boolean.valueOf(false));
		expandGroupCoulmn= XMLPropertyBag.readAttribute(node, "ExpandGroupCoulmn", "");;
		expandCoulmn=XMLPropertyBag.readAttribute(node, "ExpandCoulmn", "");
		
	}

	@Override
	public void WriteProperties(Document doc, Element node, int opflag) {
		XMLPropertyBag.writeProperties(doc,"BillMetaUICommon",node, UICommon,opflag);
		XMLPropertyBag.writeProperties(doc,"BillMetaUIFont",node, UIFont,opflag);
		
		// Each default here equals the fallback ReadProperties uses for the same attribute.
		XMLPropertyBag.writeAttribute(node, "GridIndex", GridIndex, 0);
		XMLPropertyBag.writeAttribute(node, "ChartType", ChartType, 0);
		XMLPropertyBag.writeAttribute(node, "BindingType", BindingType, 0);
		XMLPropertyBag.writeAttribute(node, "Title", Title, "");
		XMLPropertyBag.writeAttribute(node, "SeriesLabel", SeriesLabel, "");
		XMLPropertyBag.writeAttribute(node, "CategoryLabel", CategoryLabel, "");
		XMLPropertyBag.writeAttribute(node, "Series", Series, "");
		XMLPropertyBag.writeAttribute(node, "Category", Category, "");
		XMLPropertyBag.writeAttribute(node, "CategoryDataBinding", CategoryDataBinding, "");
		XMLPropertyBag.writeAttribute(node, "SeriesDataBinding", SeriesDataBinding, "");
		XMLPropertyBag.writeAttribute(node, "SeriesInRow", SeriesInRow, Boolean.valueOf(false));
		XMLPropertyBag.writeAttribute(node, "SourceRowType", this.SourceRowType.toString(), ERowType.etDATAROW.toString());
		XMLPropertyBag.writeAttribute(node, "SourceRowKeys", this.SourceRowKeys, "");
		
		XMLPropertyBag.writeAttribute(node, "UseCoulmnExpand", useCoulmnExpand, Boolean.valueOf(false));
		XMLPropertyBag.writeAttribute(node, "ExpandGroupCoulmn", expandGroupCoulmn, "");
		XMLPropertyBag.writeAttribute(node, "ExpandCoulmn", expandCoulmn, "");
		
	}

	@Override
	public void readExternal(ObjectInput arg0) throws IOException,
			ClassNotFoundException {
		// Reads in exactly writeExternal's order: UICommon, UIFont, three ints, seven strings from
		// Title to SeriesDataBinding, the row flag, the row type code, the row keys, then the
		// expansion flag and two ids. A field added on one side only shifts every later value, so
		// each addition must go at the same position in both methods.
		this.UICommon.readExternal(arg0);
		this.UIFont.readExternal(arg0);
		GridIndex = arg0.readInt();
		ChartType = arg0.readInt();
		BindingType	= arg0.readInt();
		Title = StringUtil.readUTF(arg0);
		SeriesLabel = StringUtil.readUTF(arg0);
		CategoryLabel = StringUtil.readUTF(arg0);
		Series = StringUtil.readUTF(arg0);
		Category = StringUtil.readUTF(arg0);
		CategoryDataBinding = StringUtil.readUTF(arg0);
		SeriesDataBinding = StringUtil.readUTF(arg0);
		SeriesInRow = arg0.readBoolean(); // 横向取数据
		SourceRowType = ERowType.getObject(arg0.readInt());
		SourceRowKeys = StringUtil.readUTF(arg0);
		
		useCoulmnExpand = arg0.readBoolean();
		expandGroupCoulmn=StringUtil.readUTF(arg0);
		expandCoulmn=StringUtil.readUTF(arg0);
		
	}

	@Override
	public void writeExternal(ObjectOutput arg0) throws IOException {
		// Nested objects are written first to match readExternal.
		this.UICommon.writeExternal(arg0);
		this.UIFont.writeExternal(arg0);
		arg0.writeInt(GridIndex);
		arg0.writeInt(ChartType);
		arg0.writeInt(BindingType);
		StringUtil.writeUTF(arg0,Title);
		StringUtil.writeUTF(arg0,SeriesLabel);
		StringUtil.writeUTF(arg0,CategoryLabel);
		StringUtil.writeUTF(arg0,Series);
		StringUtil.writeUTF(arg0,Category);
		StringUtil.writeUTF(arg0,CategoryDataBinding);
		StringUtil.writeUTF(arg0,SeriesDataBinding);
		arg0.writeBoolean(SeriesInRow); // 横向取数据
		arg0.writeInt(this.SourceRowType.get());
		StringUtil.writeUTF(arg0,this.SourceRowKeys);
		
		arg0.writeBoolean(useCoulmnExpand);
		StringUtil.writeUTF(arg0,expandGroupCoulmn);
		StringUtil.writeUTF(arg0,expandCoulmn);
	}

	/**
	 * Enablement, visibility, position, size and panel key all come from UICommon without a null
	 * check.
	 */
	@Override
	public String getEnabledWhen() {
		return this.UICommon.EnabledWhen;
	}

	/**
	 * A chart reports no alignment, and the setters below leave the object unchanged, so font and
	 * alignment change only through the public fields.
	 */
	@Override
	public EnumAlignment getHAlignment() {
		return null;
	}

	@Override
	public String getPanelKey() {
		return this.UICommon.PanelKey;
	}

	@Override
	public int height() {
		return this.UICommon.height;
	}

	@Override
	public int left() {
		return this.UICommon.left;
	}

	@Override
	public int top() {
		return this.UICommon.top;
	}

	@Override
	public int width() {
		return this.UICommon.width;
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return this.UIFont;
	}

	@Override
	public EnumAlignment getVAlignment() {
		return null;
	}

	@Override
	public String getVisibleWhen() {
		return this.UICommon.VisibleWhen;
	}

	@Override
	public boolean isHeadControl() {
		return true;
	}

	@Override
	public void setEnabledWhen(String enabledWhen) {
		
	}

	@Override
	public void setVisibleWhen(String visibleWhen) {
		
	}

	@Override
	public void setHAlignment(EnumAlignment hAlignment) {
		
	}

	@Override
	public void setUIFont(BillMetaUIFont uiFont) {
		
	}

	@Override
	public void setVAlignment(EnumAlignment vAlignment) {
		
	}

	@Override
	public Map<String, Object> toAttributeMap() {
		return null;
	}

	@Override
	public void setAttributeByMap(Map<String, String> map) {
		
	}
}
