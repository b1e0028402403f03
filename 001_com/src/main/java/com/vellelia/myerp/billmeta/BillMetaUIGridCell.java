/*
 * Holds the display and behaviour settings of one grid cell and moves them between three forms:
 * attributes of an XML element (ReadProperties and WriteProperties), a binary stream (readExternal
 * and writeExternal), and a flat string map (toAttributeMap and setAttributeByMap). The
 * constructors fill defaults through init, and the readers then overwrite the fields. CellType
 * steers every format: the XML and binary forms carry extra fields only for datetime and numeric
 * edit cells, and the map reader applies type-specific keys by the type's integer code. The font
 * is a child BillMetaUIFont that this cell creates while reading. The geometry overrides return
 * -1, because a cell carries no coordinates of its own.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EGridColType;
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

/**
 * UI网格单元
 * 
 */
public class BillMetaUIGridCell extends IBillMetaUIElement {
	// #region 字段
	private static String METANAME = "BillMetaUIGridCell";
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null after construction. ReadProperties always replaces it with a new font, readExternal
	 * creates one only when the stream's null flag is false, and setAttributeByMap creates one
	 * when it is missing.
	 */
	public BillMetaUIFont UIFont; //BillMeta中字体信息属性
	public String Caption; 		//单元格标题
	
	/**
	 * The XML reader and writer both use "True" as the default for this attribute, and
	 * getEnabledWhen and setEnabledWhen expose it through the base type.
	 */
	public String EnabledWhen;	//isEnable 可以为expression
	/**
	 * Unlike EnabledWhen, this is read from XML with a null default while init sets it to "", so a
	 * fresh cell and a cell read without the attribute differ ("" versus null).
	 */
	public String CellEnabledWhen;
	public String VisibleWhen; 	//isVisible 可以为expression
	
	public String AdvancedSearchWhen;
	/**
	 * Null until an XML attribute, the stream or a map sets it. The binary form stores its integer
	 * get() code behind a null flag, and the XML, binary and map code all branch on it.
	 */
	public EGridColType CellType; 	//单元格类型
	/**
	 * Column width kept as text with default "100"; it is unrelated to width(), which always
	 * returns -1.
	 */
	public String Width; 		//单元格宽度
	public EnumAlignment Alignment;	//UISide->Alignment单元格默认时的左右显示位置
	public EnumAlignment VAlignment;//上下
	public String Value;			//单元格默认值
	public String Color;			//单元格文字颜色
	public String ButtonClickTrg;	//按钮点击触发的操作
	public String PicButtonClickTrg;
	public String Background;		//单元格底色
	public boolean DicMultiSelected = false; // 字典多选
	public boolean DateTimeIsNull; 	//如果单元格是日期类型:是否允许为空
	/**
	 * init runs after the field initializers and sets this to true, matching the true default a
	 * datetime cell gets when read from XML.
	 */
	public boolean OnlyDate = false; 		//如果单元格是日期类型:是否只允许为日期
	
	public boolean TextEditable = true; //文本框可编辑
	/**
	 * Null after init; only datetime cells read it from XML, falling back to yyyy-MM-dd when the
	 * attribute is absent.
	 */
	public String DateTimeFormat; 	//如果单元格是日期类型:日期的表达形式
	public boolean AutoComplete = false;//如果单元格是下拉框类型:是否自动填补
	public String Icon; // 图标资源
	public String InvalidChars; // 禁用字符
	public EDictionaryStyle DictStyle = EDictionaryStyle.vtBrowseArrowVisible; // 字典显示样式
	
	public String ColumnAngles; // CheckList列角度
	public String ColumnCaptions; // CheckList列标题
	/**
	 * Read from and written to XML and the stream only for numeric edit cells; for other types it
	 * keeps its current value.
	 */
	public String ZeroShowString = null;	// 数字为0时的显示值
	public String DictOwnerData = null;
	public boolean DictSeekConfirm = true; // 模糊搜索需确认
	public boolean AlwaysResetFilter = false; // 是否总是重置过滤条件
	public boolean ThreeState = true;	// 是否三态CheckBox
	public boolean UpperCase;
	
	public boolean NullAllowed; //设置单元格的Value值是否允许为空
	public boolean PictureStretch = false; //图片拉伸
	
	/**
	 * -1 is both the initial value and the XML default, so a cell without a MaxWidth attribute
	 * keeps -1; MaxHeight follows the same rule.
	 */
	public int MaxWidth = -1;
	public int MaxHeight = -1;
	
	/**
	 * Boxed, but writeExternal unboxes it with writeBoolean, so it must be non-null before
	 * serializing.
	 */
	public Boolean EnableDictAutoMatch = false;
	
	public boolean MultiLine = false;	// 多行显示
		
	public EnumAlignment ZeroAlignment; // 零值的对齐方式
	public boolean IsProgress;
	
	// 分组展开
	public int groupAndExpand = 0; 
	/**
	 * groupAndExpand, groupType and expandType are plain integers that default to 0 when absent.
	 * They are copied through XML and the binary stream as they are, and none of them appears in
	 * the attribute map.
	 */
	public int groupType = 0;
	public int expandType = 0;
	public String expandDictKey = "";
	
	private static final String DefaultDateTimeFormat = "yyyy-MM-dd";
	
	// #endregion
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	/**
	 * 构造函数
	 */
	public BillMetaUIGridCell() {
		// init runs after the field initializers, so where both set a field (OnlyDate,
		// TextEditable) the value from init is the one that stays.
		init();
	}
	/**
	 * 构造函数
	 * @param parent 单元格父元素
	 */
	public BillMetaUIGridCell(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Only some fields are reset here; the others keep their declaration initializers, and
		// CellType, Value, Color and Caption stay null.
		Alignment = EnumAlignment.eaLEFTORTOP;
		Width = "100";
		EnabledWhen = "True";
		VisibleWhen = "True";
		AdvancedSearchWhen="True";
		
		DateTimeIsNull = false;
		OnlyDate = true;
		DateTimeFormat = null;
		CellEnabledWhen="";
		EnabledWhen="";
		Icon = "";
		UIFont = null;
		InvalidChars = "";
		UpperCase = false;
		NullAllowed=true;
		TextEditable = true;
		IsProgress = false;
	}
	
	/**
	 * 获取单元格所在面板的Key，单元格不适用，返回null
	 */
	@Override
	public String getPanelKey() {
		return null;
	}
	
	/**
	 * 获取单元格高度
	 * @return 高度
	 */
	@Override
	public int height() {
		// All four geometry overrides return the sentinel -1, because a cell has no position or
		// size of its own; its column width is held in the Width string.
		return -1;
	}
	
	/**
	 * 获取左边位置
	 * @return 左边位置
	 */
	@Override
	public int left() {
		return -1;
	}
	
	/**
	 * 获取顶部位置
	 * @return 顶部位置
	 */
	@Override
	public int top() {
		return -1;
	}
	
	/**
	 * 获取控件宽度
	 * @return 控件宽度
	 */
	@Override
	public int width() {
		return -1;
	}
	
	/**
	 * 读取单元格属性
	 * @param doc 单元格所在的Dom树
	 * @param uiNode 单元格对应的Node
	 * @param ver 读取标志
	 */
	@Override
	public void ReadProperties(Document doc, Element uiNode, int ver){
		// Nearly every attribute is read with a default, so a missing attribute sets the field to
		// that default rather than keeping the value from init. The exceptions are CellType and
		// the type-specific fields, which are assigned only when their conditions hold.
		Caption = XMLPropertyBag.readAttribute(uiNode, "caption", (String)null);
		InvalidChars = XMLPropertyBag.readAttribute(uiNode, "InvalidChars",
				BillMetaClientConfig.DefaultInvalidChars, true);
		EnabledWhen = XMLPropertyBag.readAttribute(uiNode, "EnabledWhen", "True");
		VisibleWhen = XMLPropertyBag.readAttribute(uiNode, "VisibleWhen", "True");
		AdvancedSearchWhen = XMLPropertyBag.readAttribute(uiNode, "AdvancedSearchWhen", "True");

		CellEnabledWhen = XMLPropertyBag.readAttribute(uiNode, "CellEnabledWhen", (String)null);
		
		String cellTypeStr=XMLPropertyBag.readAttribute(uiNode, "CellType", (String)null);
		// An absent CellType attribute leaves the field unchanged (null on a fresh cell), and in
		// that case neither type-specific block below runs.
		if(cellTypeStr!=null){
			CellType=EGridColType.parse(cellTypeStr);
		}
		Width=XMLPropertyBag.readAttribute(uiNode, "width", "100");
		// The default is passed as the enum's own string so that parse turns it back into
		// eaLEFTORTOP when the attribute is missing.
		Alignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(uiNode, "alignment", EnumAlignment.eaLEFTORTOP.toString()));
		Value = XMLPropertyBag.readAttribute(uiNode,"Value", (String)null);
		Color = XMLPropertyBag.readAttribute(uiNode,"Color", (String)null);
		Background = XMLPropertyBag.readAttribute(uiNode,"BackGround", (String)null);
		DateTimeIsNull=XMLPropertyBag.readAttribute(uiNode,"DateTimeIsNull",Boolean.valueOf(false));
		ButtonClickTrg  = XMLPropertyBag.readAttribute(uiNode,"ButtonClickTrg", (String)null);
		PicButtonClickTrg = XMLPropertyBag.readAttribute(uiNode,"PicButtonClickTrg", (String)null);
		DicMultiSelected = XMLPropertyBag.readAttribute(uiNode,"DicMultiSelected", Boolean.valueOf(false));
		
		// This test depends on CellType being read above. For example, a datetime cell with
		// neither attribute gets OnlyDate true and format yyyy-MM-dd, while a text cell skips both
		// and keeps true and null from init.
		if(this.CellType==EGridColType.eGCT_DATETIME){
			OnlyDate = XMLPropertyBag.readAttribute(uiNode,"OnlyDate",Boolean.valueOf(true));
			DateTimeFormat = XMLPropertyBag.readAttribute(uiNode,"DateTimeFormat","yyyy-MM-dd");	
		}
		else if (this.CellType==EGridColType.eGCT_EDITNUMERIC){
			ZeroShowString = XMLPropertyBag.readAttribute(uiNode,"ZeroShowString", (String)null);
			// The eaCENTER default here matches the fallback writeExternal uses when ZeroAlignment
			// is null, so both formats agree on a missing value.
			ZeroAlignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(uiNode, "ZeroAlignment", EnumAlignment.eaCENTER.toString()));
			IsProgress = XMLPropertyBag.readAttribute(uiNode,"IsProgress", Boolean.valueOf(false));
		}
		AutoComplete = XMLPropertyBag.readAttribute(uiNode,"AutoComplete",Boolean.valueOf(false));
		Icon  = XMLPropertyBag.readAttribute(uiNode,"Icon", "");
		
		// A new font owned by this cell is created on every read, replacing any earlier one, and
		// is then filled from the BillMetaUIFont data under uiNode.
		UIFont = new BillMetaUIFont(this);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", uiNode, UIFont, ver);
		
		DictOwnerData = XMLPropertyBag.readAttribute(uiNode,"DictOwnerData", "");
		DictSeekConfirm = XMLPropertyBag.readAttribute(uiNode,"DictSeekConfirm", Boolean.valueOf(true));
		AlwaysResetFilter = XMLPropertyBag.readAttribute(uiNode,"AlwaysResetFilter", Boolean.valueOf(false));
		ThreeState = XMLPropertyBag.readAttribute(uiNode,"ThreeState", Boolean.valueOf(true));	
		ColumnAngles = XMLPropertyBag.readAttribute(uiNode,"ColumnAngles", "");	
		ColumnCaptions = XMLPropertyBag.readAttribute(uiNode,"ColumnCaptions", "");	
		UpperCase = XMLPropertyBag.readAttribute(uiNode,"UpperCase", Boolean.valueOf(false));	
		NullAllowed = XMLPropertyBag.readAttribute(uiNode,"NullAllowed", Boolean.valueOf(true));
		TextEditable = XMLPropertyBag.readAttribute(uiNode,"TextEditable", Boolean.valueOf(true));
		PictureStretch = XMLPropertyBag.readAttribute(uiNode,"PictureStretch", Boolean.valueOf(false));	

		// DictStyle travels as its string form and is turned back into the enum by
		// EDictionaryStyle.parse; the default is vtBrowseArrowVisible.
		String sDictStyle = XMLPropertyBag.readAttribute(uiNode,
				"DictStyle",
				EDictionaryStyle.vtBrowseArrowVisible.toString());
		this.DictStyle = EDictionaryStyle.parse(sDictStyle);
		MaxWidth = XMLPropertyBag.readAttributeInt(uiNode, "MaxWidth", -1);
		MaxHeight = XMLPropertyBag.readAttributeInt(uiNode, "MaxHeight", -1);
		EnableDictAutoMatch = XMLPropertyBag.readAttribute(uiNode, "EnableDictAutoMatch", Boolean.valueOf(false));
		
		// Integer attributes go through readAttributeInt with 0 as the fallback, which matches the
		// field initializers.
		groupAndExpand = XMLPropertyBag.readAttributeInt(uiNode, "GroupAndExpand", 0);
		groupType = XMLPropertyBag.readAttributeInt(uiNode, "GroupType", 0);
		expandType = XMLPropertyBag.readAttributeInt(uiNode, "ExpandType", 0);
		expandDictKey = XMLPropertyBag.readAttribute(uiNode, "ExpandDictKey", "");
		
		MultiLine = XMLPropertyBag.readAttribute(uiNode, "MultiLine", Boolean.valueOf(false));
		
		
	}
	
	/**
	 * 写入单元格属性
	 * @param scope 写入的Dom树
	 * @param cellNode 写入到单元格的Node
	 * @param ver 写入标志
	 */
	@Override
	public void WriteProperties(Document scope, Element cellNode, int ver) {
		// Each write pairs a field with a default, such as EnabledWhen with "True" and MaxWidth
		// with -1, the same fallbacks ReadProperties uses for those names.
		XMLPropertyBag.writeAttribute(cellNode, "InvalidChars", InvalidChars, BillMetaClientConfig.DefaultInvalidChars);
		XMLPropertyBag.writeAttribute(cellNode, "EnabledWhen", EnabledWhen, "True");
		XMLPropertyBag.writeAttribute(cellNode, "VisibleWhen", VisibleWhen, "True");
		XMLPropertyBag.writeAttribute(cellNode, "AdvancedSearchWhen", AdvancedSearchWhen, "True");
		XMLPropertyBag.writeAttribute(cellNode, "CellEnabledWhen", CellEnabledWhen, (String)null);
		// A null CellType is not written, so reading the element back leaves the type unset and
		// skips the type-specific attributes as well.
		if(this.CellType!=null)
			XMLPropertyBag.writeAttribute(cellNode, "CellType", CellType.toString(), (String)null);
		XMLPropertyBag.writeAttribute(cellNode, "width", Width, "100");

		// When Alignment is null, no call is made for it, and a later ReadProperties fills in
		// eaLEFTORTOP.
		if (Alignment != null)
			XMLPropertyBag.writeAttribute(cellNode, "alignment", Alignment.toString(), EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeAttribute(cellNode, "Value", Value, (String)null);
		XMLPropertyBag.writeAttribute(cellNode, "Color", Color, (String)null);
		XMLPropertyBag.writeAttribute(cellNode, "BackGround", Background, "");
		XMLPropertyBag.writeAttribute(cellNode, "DateTimeIsNull", Boolean.valueOf(DateTimeIsNull), Boolean.valueOf(false));
		XMLPropertyBag.writeAttribute(cellNode, "ButtonClickTrg", ButtonClickTrg, (String)null);
		XMLPropertyBag.writeAttribute(cellNode, "PicButtonClickTrg", PicButtonClickTrg, (String)null);
		XMLPropertyBag.writeAttribute(cellNode, "DicMultiSelected", Boolean.valueOf(DicMultiSelected),
				Boolean.valueOf(false));
		
		// These branches mirror ReadProperties exactly: OnlyDate and DateTimeFormat are written
		// only for datetime cells, and the zero-value settings only for numeric edit cells.
		if(this.CellType==EGridColType.eGCT_DATETIME){
			XMLPropertyBag.writeAttribute(cellNode,"OnlyDate",Boolean.valueOf(OnlyDate),Boolean.valueOf(true));
			XMLPropertyBag.writeAttribute(cellNode,"DateTimeFormat",DateTimeFormat,"yyyy-MM-dd");
		}
		else if (this.CellType==EGridColType.eGCT_EDITNUMERIC){
			XMLPropertyBag.writeAttribute(cellNode,"ZeroShowString",ZeroShowString, (String)null);
			// A null ZeroAlignment is left out, and reading the element back yields the eaCENTER
			// default.
			if (ZeroAlignment != null) {
				XMLPropertyBag.writeAttribute(cellNode, "ZeroAlignment", ZeroAlignment.toString(), EnumAlignment.eaCENTER.toString());
			}
			XMLPropertyBag.writeAttribute(cellNode,"IsProgress", Boolean.valueOf(IsProgress), Boolean.valueOf(false));
		}
		XMLPropertyBag.writeAttribute(cellNode,"AutoComplete",Boolean.valueOf(AutoComplete),Boolean.valueOf(false));
		XMLPropertyBag.writeAttribute(cellNode,"Icon", Icon, "");
		// The font is written under the same "BillMetaUIFont" name that ReadProperties reads it
		// back from.
		XMLPropertyBag.writeProperties(scope, "BillMetaUIFont", cellNode, UIFont, ver);
		XMLPropertyBag.writeAttribute(cellNode,"DictOwnerData",DictOwnerData,"");
		XMLPropertyBag.writeAttribute(cellNode,"DictSeekConfirm", Boolean.valueOf(DictSeekConfirm), Boolean.valueOf(true));
		XMLPropertyBag.writeAttribute(cellNode,"AlwaysResetFilter", Boolean.valueOf(AlwaysResetFilter), Boolean.valueOf(false));
		XMLPropertyBag.writeAttribute(cellNode,"ThreeState",Boolean.valueOf(ThreeState),Boolean.valueOf(true));	
		XMLPropertyBag.writeAttribute(cellNode,"ColumnAngles",ColumnAngles, "");	
		XMLPropertyBag.writeAttribute(cellNode,"ColumnCaptions",ColumnCaptions, "");	
		XMLPropertyBag.writeAttribute(cellNode,"UpperCase", Boolean.valueOf(UpperCase), Boolean.valueOf(false));
		XMLPropertyBag.writeAttribute(cellNode,"NullAllowed", Boolean.valueOf(NullAllowed), Boolean.valueOf(true));
		XMLPropertyBag.writeAttribute(cellNode,"TextEditable", Boolean.valueOf(TextEditable), Boolean.valueOf(true));
		XMLPropertyBag.writeAttribute(cellNode,"PictureStretch", Boolean.valueOf(PictureStretch), Boolean.valueOf(false));
		
		// DictStyle is dereferenced here, so it must be non-null; it is written as a string
		// against the vtBrowseArrowVisible default.
		XMLPropertyBag.writeAttribute(cellNode, "DictStyle",
				this.DictStyle.toString(),
				EDictionaryStyle.vtBrowseArrowVisible.toString());
		XMLPropertyBag.writeAttribute(cellNode, "MaxWidth", Integer.valueOf(MaxWidth), Integer.valueOf(-1));
		XMLPropertyBag.writeAttribute(cellNode, "MaxHeight", Integer.valueOf(MaxHeight), Integer.valueOf(-1));
		XMLPropertyBag.writeAttribute(cellNode, "EnableDictAutoMatch", EnableDictAutoMatch, Boolean.valueOf(false));
		
		XMLPropertyBag.writeAttribute(cellNode, "GroupAndExpand", Integer.valueOf(groupAndExpand), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(cellNode, "GroupType", Integer.valueOf(groupType), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(cellNode, "ExpandType", Integer.valueOf(expandType), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(cellNode, "ExpandDictKey", expandDictKey, "");
		
		XMLPropertyBag.writeAttribute(cellNode, "MultiLine", Boolean.valueOf(MultiLine), Boolean.valueOf(false));
	}

	@Override
	public String getEnabledWhen() {
		return EnabledWhen;
	}

	@Override
	public String getVisibleWhen() {
		return VisibleWhen;
	}

	@Override
	public boolean isHeadControl() {
		return false;
	}

	@Override
	public void setEnabledWhen(String enabledWhen) {
		EnabledWhen = enabledWhen;
	}

	@Override
	public void setVisibleWhen(String visibleWhen) {
		VisibleWhen = visibleWhen;
	}

	/**
	 * A single Alignment field serves as the horizontal alignment; setHAlignment below writes the
	 * same field.
	 */
	@Override
	public EnumAlignment getHAlignment() {
		return this.Alignment;
	}

	@Override
	public EnumAlignment getVAlignment() {
		return null;
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return this.UIFont;
	}

	public boolean isShowZero() {
		return false;
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Must consume exactly what writeExternal produced, in the same order and with the same
		// conditional sections. A field added to one method without the matching change in the
		// other shifts every later read.
		Caption = StringUtil.readInternUTF(in);
		this.InvalidChars = StringUtil.readInternUTF(in);
		this.EnabledWhen = StringUtil.readInternUTF(in);
		this.VisibleWhen = StringUtil.readInternUTF(in);
		this.AdvancedSearchWhen = StringUtil.readInternUTF(in);
		this.CellEnabledWhen = StringUtil.readInternUTF(in);

		// A true flag means the writer had a null CellType, so the int code follows only when the
		// flag is false. When the flag is true, the field keeps its current value.
		boolean isCellTypeNull = in.readBoolean();
		if(!isCellTypeNull){
			this.CellType = EGridColType.getObject(in.readInt());
		}
		this.Width = StringUtil.readInternUTF(in);
		// The same convention applies despite the name: isAlignment is true when Alignment was
		// null, and only then is no int code present.
		boolean isAlignment = in.readBoolean();
		if(!isAlignment){
			this.Alignment = EnumAlignment.getObject(in.readInt());
		}
		this.Value = StringUtil.readInternUTF(in);
		this.Color = StringUtil.readInternUTF(in);
		this.Background = StringUtil.readInternUTF(in);
		this.DateTimeIsNull = in.readBoolean();
		this.ButtonClickTrg = StringUtil.readInternUTF(in);
		this.PicButtonClickTrg = StringUtil.readUTF(in);
		this.DicMultiSelected = in.readBoolean();

		// The CellType just read decides which extra fields the stream holds. A numeric edit cell
		// carries a string, an int and a boolean here, a datetime cell a boolean then a string,
		// and any other type nothing.
		if(this.CellType == EGridColType.eGCT_DATETIME){
			this.OnlyDate = in.readBoolean();
			this.DateTimeFormat = StringUtil.readInternUTF(in);
		} else if(this.CellType == EGridColType.eGCT_EDITNUMERIC){
			this.ZeroShowString = StringUtil.readInternUTF(in);
			// No null flag precedes this int, because writeExternal always writes one and
			// substitutes eaCENTER for a null value.
			this.ZeroAlignment = EnumAlignment.getObject(in.readInt());
			this.IsProgress = in.readBoolean();
		}
		this.AutoComplete = in.readBoolean();
		this.Icon = StringUtil.readUTF(in);
		// Same null-flag rule as CellType. When a font is present, a new one owned by this cell
		// reads its own fields from the same stream position.
		boolean isNull = in.readBoolean();
		if (!isNull) {
			this.UIFont = new BillMetaUIFont(this);
			this.UIFont.readExternal(in);
		}
		this.DictOwnerData = StringUtil.readUTF(in);
		this.DictSeekConfirm = in.readBoolean();
		this.AlwaysResetFilter = in.readBoolean();
		this.ThreeState = in.readBoolean();
		this.ColumnAngles = StringUtil.readUTF(in);
		this.ColumnCaptions = StringUtil.readUTF(in);
		this.UpperCase = in.readBoolean();
		this.NullAllowed = in.readBoolean();
		this.TextEditable = in.readBoolean();
		this.PictureStretch = in.readBoolean();
		
		// DictStyle is stored as text rather than an int code and is parsed back, matching
		// writeExternal's toString.
		String sDictStyle = StringUtil.readUTF(in);
		this.DictStyle = 	EDictionaryStyle.parse(sDictStyle);
		this.MaxWidth = in.readInt();
		this.MaxHeight = in.readInt();
		this.EnableDictAutoMatch = in.readBoolean();
		
		// These three ints and the key string come last, in the same order writeExternal writes
		// them.
		this.groupAndExpand = in.readInt();
		this.groupType = in.readInt();
		this.expandType = in.readInt();
		this.expandDictKey = StringUtil.readUTF(in);
		this.MultiLine = in.readBoolean();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The order of these writes and their conditional sections define the stream layout that
		// readExternal replays, so both methods must be changed together.
		StringUtil.writeUTF(out, this.Caption);
		StringUtil.writeUTF(out, this.InvalidChars);
		StringUtil.writeUTF(out, this.EnabledWhen);
		StringUtil.writeUTF(out, this.VisibleWhen);
		StringUtil.writeUTF(out, this.AdvancedSearchWhen);
		StringUtil.writeUTF(out, this.CellEnabledWhen);

		// Writes a flag that is true for null, then the integer code only when CellType is
		// non-null; readExternal restores the enum from it with EGridColType.getObject.
		boolean isCellTypeNull = this.CellType == null;
		out.writeBoolean(isCellTypeNull);
		if(!isCellTypeNull){
			out.writeInt(this.CellType.get());
		}
		StringUtil.writeUTF(out, this.Width);
		// Same pattern as CellType: a null Alignment writes just the true flag.
		boolean isAlignment = this.Alignment == null;
		out.writeBoolean(isAlignment);
		if(!isAlignment){
			out.writeInt(this.Alignment.get());
		}
		StringUtil.writeUTF(out, this.Value);
		StringUtil.writeUTF(out, this.Color);
		StringUtil.writeUTF(out, this.Background);
		out.writeBoolean(this.DateTimeIsNull);
		StringUtil.writeUTF(out, this.ButtonClickTrg);
		StringUtil.writeUTF(out, this.PicButtonClickTrg);
		out.writeBoolean(this.DicMultiSelected);

		if(this.CellType == EGridColType.eGCT_DATETIME){
			out.writeBoolean(this.OnlyDate);
			StringUtil.writeUTF(out, this.DateTimeFormat);
		} else if(this.CellType == EGridColType.eGCT_EDITNUMERIC){
			StringUtil.writeUTF(out, ZeroShowString);
			// Always writes an int, with eaCENTER standing in for a null ZeroAlignment, so the
			// reader needs no flag for this value.
			out.writeInt((this.ZeroAlignment != null ? this.ZeroAlignment : EnumAlignment.eaCENTER).get());
			out.writeBoolean(this.IsProgress);
		}
		out.writeBoolean(this.AutoComplete);
		StringUtil.writeUTF(out, this.Icon);
		// The font follows its null flag and writes its own fields inline, which readExternal
		// reads back at the same point.
		boolean isNull = this.UIFont == null;
		out.writeBoolean(isNull);
		if (!isNull) {
			this.UIFont.writeExternal(out);
		}
		StringUtil.writeUTF(out, this.DictOwnerData);
		out.writeBoolean(this.DictSeekConfirm);
		out.writeBoolean(this.AlwaysResetFilter);
		out.writeBoolean(this.ThreeState);
		StringUtil.writeUTF(out, this.ColumnAngles);
		StringUtil.writeUTF(out, this.ColumnCaptions);
		out.writeBoolean(this.UpperCase);
		out.writeBoolean(this.NullAllowed);
		out.writeBoolean(this.TextEditable);
		out.writeBoolean(this.PictureStretch);
		
		// Throws if DictStyle is null, because toString is called on it directly.
		StringUtil.writeUTF(out, this.DictStyle.toString());
		out.writeInt(this.MaxWidth);
		out.writeInt(this.MaxHeight);
		out.writeBoolean(this.EnableDictAutoMatch);
		
		out.writeInt(this.groupAndExpand);
		out.writeInt(this.groupType);
		out.writeInt(this.expandType);
		StringUtil.writeUTF(out, this.expandDictKey);
		out.writeBoolean(this.MultiLine);
	}
	@Override
	public void setHAlignment(EnumAlignment alignment) {
		this.Alignment =alignment;
	}
	@Override
	public void setUIFont(BillMetaUIFont UIFont) {
		this.UIFont = UIFont;
	}
	@Override
	public void setVAlignment(EnumAlignment alignment) {
		
		
	}
	@Override
	public Map<String, Object> toAttributeMap() {
		// Builds string values, with booleans converted by VariantConvertor, plus one nested map
		// under "UIFont". Caption and Value go out as "CellCaption" and "CellValue", the names
		// setAttributeByMap reads. Unlike the XML and binary forms, all keys are emitted whatever
		// the CellType.
		Map<String,Object> map = new HashMap<String,Object>();
		// CellType and Alignment are left out when null, while other null fields are put with null
		// values.
		if(this.CellType!=null)
			map.put("CellType", this.CellType.toString());
		map.put("EnabledWhen", this.EnabledWhen);
		map.put("VisibleWhen", this.VisibleWhen);
		map.put("CellEnabledWhen", this.CellEnabledWhen);
		map.put("CellCaption", this.Caption);
		map.put("CellValue", this.Value);
		map.put("Color", this.Color);
		map.put("Background", this.Background);
		map.put("ColumnAngles", this.ColumnAngles);
		map.put("ColumnCaptions", this.ColumnCaptions);
		map.put("InvalidChars", this.InvalidChars);
		map.put("UpperCase", VariantConvertor.toString(Boolean.valueOf(UpperCase)));
		map.put("TextEditable", VariantConvertor.toString(Boolean.valueOf(TextEditable)));
		map.put("ZeroShowString", this.ZeroShowString);
		map.put("AdvancedSearchWhen", this.AdvancedSearchWhen);
		
		map.put("AutoComplete", VariantConvertor.toString(Boolean.valueOf(this.AutoComplete)));
		map.put("DicMultiSelected", VariantConvertor.toString(Boolean.valueOf(this.DicMultiSelected)));
		map.put("DictSeekConfirm", VariantConvertor.toString(Boolean.valueOf(this.DictSeekConfirm)));
		map.put("AlwaysResetFilter", VariantConvertor.toString(Boolean.valueOf(this.AlwaysResetFilter)));
		map.put("ThreeState", VariantConvertor.toString(Boolean.valueOf(this.ThreeState)));
		map.put("NullAllowed", VariantConvertor.toString(Boolean.valueOf(this.NullAllowed)));		
		map.put("DictStyle", this.DictStyle.toString());
		map.put("DictOwnerData", this.DictOwnerData);
		map.put("DateTimeIsNull", VariantConvertor.toString(Boolean.valueOf(DateTimeIsNull)));
		map.put("OnlyDate", VariantConvertor.toString(Boolean.valueOf(OnlyDate)));
		map.put("DateTimeFormat", this.DateTimeFormat);		
		
		map.put("ButtonClickTrg", this.ButtonClickTrg);
		map.put("PicButtonClickTrg", this.PicButtonClickTrg);
		map.put("PictureStretch",  VariantConvertor.toString(Boolean.valueOf(PictureStretch)));
		map.put("Icon",  this.Icon);
		map.put("ZeroShowString", this.ZeroShowString);	
		
		
		if(this.Alignment!=null)
			map.put("Alignment", this.Alignment.toString());		
		
		// The font contributes its own map as one nested value instead of merging its keys into
		// this map.
		if(UIFont!=null)
			map.put("UIFont", UIFont.toAttributeMap());
		return map;
	}
	@Override
	public void setAttributeByMap(Map<String, String> map) {
		// Only keys present in the map change fields, and absent keys keep their current values.
		// CellType is applied first so that the switch below uses the new type.
		if(map.containsKey("CellType"))  CellType = EGridColType.parse(map.get("CellType"));
		if(map.containsKey("EnabledWhen"))  EnabledWhen = map.get("EnabledWhen");		
		if(map.containsKey("VisibleWhen"))  VisibleWhen = map.get("VisibleWhen");		
		if(map.containsKey("CellEnabledWhen"))  CellEnabledWhen = map.get("CellEnabledWhen");
		if(map.containsKey("CellCaption"))  Caption = map.get("CellCaption");
		if(map.containsKey("CellValue"))  Value = map.get("CellValue");
		if(map.containsKey("Color"))  Color = map.get("Color");
		if(map.containsKey("Background"))  Background = map.get("Background");
		if(map.containsKey("ZeroShowString"))  ZeroShowString = map.get("ZeroShowString");
		if(map.containsKey("Icon"))  Icon = map.get("Icon");
		
		if(map.containsKey("Alignment"))  Alignment= EnumAlignment.parse(map.get("Alignment"));
		
		// Creates the font if it is missing, then hands it this same flat map, not the nested
		// "UIFont" entry that toAttributeMap produces.
		if(UIFont==null){
			UIFont=new BillMetaUIFont(this);
		}
		UIFont.setAttributeByMap(map);
		
		// Without a type, only the common keys above take effect, and every type-specific key is
		// ignored.
		if(this.CellType==null)return;
		
		// 按单元格类型的数值读取各类型特有的属性
		switch(this.CellType.get()){
			// Case labels are the integer codes returned by EGridColType.get(), the same codes
			// writeExternal stores. A key is applied only under the codes that list it, so
			// ButtonClickTrg sent for a cell of code 5 leaves that field unchanged.
			case 1:
				if(map.containsKey("ButtonClickTrg"))  ButtonClickTrg = map.get("ButtonClickTrg");
				break;
				
			case 11:
				if(map.containsKey("PictureStretch"))  PictureStretch = VariantConvertor.toBool(map.get("PictureStretch"));
				if(map.containsKey("PicButtonClickTrg"))  PicButtonClickTrg = map.get("PicButtonClickTrg");
				break;
			
			case 22:
				if(map.containsKey("PictureStretch"))  PictureStretch = VariantConvertor.toBool(map.get("PictureStretch"));
				break;
				
				
			// Code 5 accepts DictOwnerData and nothing else beyond the common keys.
			case 5:
				if(map.containsKey("DictOwnerData"))  DictOwnerData = map.get("DictOwnerData");
				break;
				
			case 3:
				if(map.containsKey("InvalidChars"))  InvalidChars = map.get("InvalidChars");
				if(map.containsKey("UpperCase"))  UpperCase = VariantConvertor.toBool(map.get("UpperCase"));
				if(map.containsKey("DictOwnerData"))  DictOwnerData = map.get("DictOwnerData");
				break;
			
			// Code 4 takes everything code 3 takes, plus ButtonClickTrg and TextEditable.
			case 4:				
				if(map.containsKey("InvalidChars"))  InvalidChars = map.get("InvalidChars");
				if(map.containsKey("UpperCase"))  UpperCase = VariantConvertor.toBool(map.get("UpperCase"));
				if(map.containsKey("DictOwnerData"))  DictOwnerData = map.get("DictOwnerData");
				if(map.containsKey("ButtonClickTrg"))  ButtonClickTrg = map.get("ButtonClickTrg");
				if(map.containsKey("TextEditable"))  TextEditable = VariantConvertor.toBool(map.get("TextEditable"));
				break;
				
			case 13:
				if(map.containsKey("ColumnAngles"))  ColumnAngles = map.get("ColumnAngles");
				if(map.containsKey("ColumnCaptions"))  ColumnCaptions = map.get("ColumnCaptions");
				break;
			
			// Booleans arrive as strings and are converted back by VariantConvertor.toBool, the
			// counterpart of the toString calls in toAttributeMap.
			case 8:
				if(map.containsKey("DateTimeIsNull"))  DateTimeIsNull = VariantConvertor.toBool(map.get("DateTimeIsNull"));				
				if(map.containsKey("OnlyDate"))  OnlyDate = VariantConvertor.toBool(map.get("OnlyDate"));
				if(map.containsKey("DateTimeFormat"))  DateTimeFormat = map.get("DateTimeFormat");
				break;	
				
			// Code 9 has no statements of its own and falls through, so codes 9 and 26 apply the
			// same set of keys.
			case 9:
			case 26:
				if(map.containsKey("AdvancedSearchWhen"))  AdvancedSearchWhen=map.get("AdvancedSearchWhen");
				if(map.containsKey("AutoComplete"))  AutoComplete = VariantConvertor.toBool(map.get("AutoComplete"));
				if(map.containsKey("DicMultiSelected"))  DicMultiSelected = VariantConvertor.toBool(map.get("DicMultiSelected"));
				if(map.containsKey("DictSeekConfirm"))  DictSeekConfirm = VariantConvertor.toBool(map.get("DictSeekConfirm"));
				if(map.containsKey("AlwaysResetFilter"))  AlwaysResetFilter = VariantConvertor.toBool(map.get("AlwaysResetFilter"));
				if(map.containsKey("ThreeState"))  ThreeState = VariantConvertor.toBool(map.get("ThreeState"));
				if(map.containsKey("NullAllowed"))  NullAllowed = VariantConvertor.toBool(map.get("NullAllowed"));
				if(map.containsKey("DictStyle"))  DictStyle = EDictionaryStyle.parse(map.get("DictStyle"));
				if(map.containsKey("DictOwnerData"))  DictOwnerData = map.get("DictOwnerData");
				break;		
			// Any other code applies only the common keys and the font.
			default:
				break;
		}
	}

}
