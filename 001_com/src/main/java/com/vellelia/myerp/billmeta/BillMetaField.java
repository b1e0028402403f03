/*
 * Holds the metadata of one bill field (key, caption, storage column, value type, defaults,
 * formulas, triggers, expand settings) together with the UI control object that displays it. It
 * moves that data between three forms: XML attributes through ReadProperties and WriteProperties,
 * a binary stream through readExternal and writeExternal, and a string map through toAttributeMap
 * and setAttributeByMap. ControlType decides which control object createControlObject builds, and
 * that object's UICommon is cached in _UICommon and receives the field caption from pSetCaption.
 * Dictionary-related values live in an ItemFieldData holder that the item accessors create only
 * when a non-default value is stored. GenerateADOField and pGetItemPropType turn the field type
 * into a row-set column definition.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.EControlType;
import com.vellelia.myerp.common.EGridColType;
import com.vellelia.myerp.common.EnumItemMatchMask;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSetUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.sql.RowSetMetaData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Externalizable, so deserialization goes through the public no-arg constructor, where init() sets
 * defaults, and then through readExternal. Any field that readExternal skips for the stream's
 * FieldType keeps its init value.
 */
public class BillMetaField extends KeyPairObject implements Externalizable {

	public static final String METANAME = "BillMetaField";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public  final static int  Default_CharLen = 255; // 默认字符长度.

	public BillMetaField() {
		this.init();
	}

	/**
	 * ReadProperties registers the key with the parent only when the parent is a
	 * BillMetaFieldCollection, so fields built with the no-arg constructor skip that duplicate
	 * check.
	 */
	public BillMetaField(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
		this.init();
	}

	public String Key;// (FS)
	public String Caption;// (FS)
	/**
	 * Table index of the storage location. The XML form is converted with
	 * EBillFieldLocation.parseTableIndex and toStringTableIndex; the binary form stores the raw
	 * int.
	 */
	private int DBLocation;// (FS)
	private EBillFieldLocation	UILocation = EBillFieldLocation.ebflNone; 	// (F) 转换为面板时记录下来 UILocation
	public boolean         	    useDataFilter = true;  		// (FS) 是否使用数据权限控制
	
	@Override
	public String getKey(){
		return this.Key;
	}

	public String getDBColumnName(){
		return this.DBColumnName;
	}

	public String KeyEnter; // (FS) 字段回车键按键默认值.
	public String CheckRule;// (FS)
	/**
	 * Handled as a plain int; 0 is the initial value and the default passed when writing XML.
	 */
	public int CheckRuleType = 0; 		// (FS) 校验规则类型.
	/**
	 * Built from a single string by setTriggers and written back with
	 * BillHelper.GetTBillFieldtriggerArrayStr; a blank string gives null, not an empty array.
	 */
	public TBillFieldTrigger[] Triggers;// (FS)
	/**
	 * Holds alternating type and trigger entries joined by ':', for example "T1:X:T2:Y";
	 * getExtraTriggers and getExtraTriggersStr look up a type in it.
	 */
	public String ExtraTriggers;
	/**
	 * Name of the row-set column built by GenerateADOField; a value equal to "CorpID" in any
	 * letter case turns the field into a cluster field when XML is read.
	 */
	public String DBColumnName;// (FS)
	public int SpanIndex;// (FS)
	/**
	 * Decides which optional sections WriteProperties, writeExternal and readExternal handle,
	 * which sub-field collections are created after reading, and how GenerateADOField sizes the
	 * column.
	 */
	public EBillFieldType FieldType;// (FS)
	/**
	 * CharLen, DecPrecision and DecScale are serialized only for the types that use them: CharLen
	 * for varchar, attachment and multi-item fields, and precision and scale for price, decimal,
	 * amount and money.
	 */
	public int CharLen;// (FS)
	public int DecPrecision;// (FS)
	public int DecScale;// (FS)
	/**
	 * Set to "halfeven" by init and serialized only for price, decimal, amount and money fields,
	 * so other types come back from readExternal with the init value.
	 */
	public String RoundingMode; // 数值类型的字段值舍入规则.

	/**
	 * Boxed, but readExternal and writeExternal treat it as a plain boolean, so it must not be
	 * null when writing. When it is true DefaultValue is serialized, otherwise
	 * DefaultFormulaValue.
	 */
	public Boolean HasDefaultValue;// (FS)
	public String DefaultValue;// (FS)

	public String DefaultFormulaValue;
	public String InitialFormula;	// 新建单据初始值
	/**
	 * ControlType and ControlObj go together: createControlObject replaces ControlObj according to
	 * ControlType, and the typed getters below cast ControlObj without checking it.
	 */
	public EControlType ControlType;// (FS)
	public IBillMetaUIElement ControlObj;
	public boolean SubTotal = false;// (FS)
	public Boolean CanPaste;// (FS)
	public boolean Expand = false;// (FS)
	public Boolean bGroup ;// (FS)
	public Boolean CanSort;// (FS)
	public String SelectValue;
	public String ExpandFilter;// (FS)
	public BillMetaFilters Filters; // (FS)	// 过滤
	/**
	 * Neither ReadProperties nor readExternal fills this or whereClauseFields; they must be
	 * rebuilt after loading.
	 */
	public transient  BillMetaFieldCollection FilterFields;// (T)	// 过滤字段信息
	public BillMetaWhereClauses whereClauses; // (FS)	// where条件，后端使用。
	public transient BillMetaFieldCollection whereClauseFields; // (T)	// where条件，后端使用。
	public boolean  IsAddUp = false;	// 树形单据表体列合计
	public String AddUpRefField;	// 树形单据表体列合计 统计到表头的Key
	
	/**
	 * -1 until set; toString prints the expanded-grid column index only when this is 0 or more.
	 */
	public int GridIndex;	// Grid中列顺序
	public Boolean NumberSepShow;	// 数字千分位  9,999,999,999.00
	public Boolean cutZero;
	public Boolean ValueFormula;// 是否代入公式
	public Boolean GlobalFormula;// 是否为全局公式
	/**
	 * -1 is both the init value and the XML default, so only an explicit order is written.
	 */
	public int FormulaOrder = -1; // 执行顺序
	public Boolean IsTriggerChecked; //是否触发校验
	public String LevelValue;
	public String rowHasChild; //当前节点是否有子节点

	public String ExpandTargFldKeys; 	// (TS) 展开代入公式，目标字段关系串

	public int  CondGroup;  // (FS) 条件分组.
	/**
	 * init sets it to ecoEqual; writeExternal always writes its int code, so it must not be null
	 * when serializing.
	 */
	public EConditionOperator CondDefaultSign; // (FS) 条件缺省比较符.
	
	/**
	 * Scratch values filled by pGetItemPropType_FromDic: for a varchar property m_lReserve0 holds
	 * the character length, otherwise m_lReserve0 and m_lReserve1 hold precision and scale, and
	 * GenerateADOField passes both on.
	 */
	public transient int m_lReserve0; 	// 只在生成数据表时用到, 不需要存储
	public transient int m_lReserve1; 	// 只在生成数据表时用到, 不需要存储
	
	public transient String parentTriggerKey;
	private String ExpandSource;//(FS)
	public String dblClick;
	public String IsExpandRowGroupFld;//(FS)
	public boolean ExpandAddSum = false;
	public boolean IsExpandSumField = false; 
	public String isTransFocusCellAllowed = ""; // 禁止GRID默认的键盘操作跳转焦点Cell的标识变量.

	/**
	 * Set through setLinkDataFld, which follows the given field's own link one step, so this
	 * points at the field that holds the data.
	 */
	private BillMetaField moLinkDataFld; // 另一个存储的数据字段.
	/**
	 * Cache filled by generateUICommon from the control object's UICommon; getUICommon tries to
	 * refill it while it is null.
	 */
	private BillMetaUICommon	_UICommon	= null;		// 转换为面板时的UICommon所属Panel
	public boolean UseUserCfg = true;
	public String LiteralPair = "";
	public boolean RecordChange = false;
	public boolean IsQueryField = false;		// 标识属性，是否是筛选字段. 
	public boolean IsViewField = false;			// 标识属性，是否是表格Grid的视图所使用字段.
	public boolean IsDymamicDropItem = false;
	public String DefaultToolTipText = "";
	public String DynamicToolTipText = "";
	public String Notes = "";
	public boolean AutoSequence = false;
	public boolean IsPrimary = false;
	
	public boolean AlllowNull = false;
	public boolean  isSingleCond = false;		// 字段是否单条件值, 用于条件字段
	/**
	 * 9999 is the init value and the default WriteProperties passes for tabindex.
	 */
	public int TabIndex = 9999;
	public boolean isDependency = false;	// 字段是否被依赖
	
	private String xtype = null;
	private String xattr = null;
	
	//扩展用Tag属性
	public String Tag = "";

	/**
	 * Stored as a nested BillMetaDimension element in XML and through SerializeUtil in the binary
	 * form; toAttributeMap exports only its caption.
	 */
	public BillMetaDimension dimension = null;//维度配置
		
	public String getXtype() {
		return xtype;
	}

	public void setXtype(String xtype) {
		this.xtype = xtype;
	}

	public String getXattr() {
		return xattr;
	}

	public void setXattr(String xattr) {
		this.xattr = xattr;
	}
	
	/**
	 * 初始化
	 */
	private void init() {

		// Resets the core fields to their defaults. Both constructors call it after setting the
		// parent, and readExternal relies on these values for the fields its stream leaves out.
		this.Key = null;
		this.Caption = null;
		this.DBLocation = 0;

		this.KeyEnter = "";
		this.CheckRule = null;
		this.Triggers = null;
		this.ExtraTriggers = null;
		this.DBColumnName = "";
		this.SpanIndex = 0;
		this.FieldType = null;
		this.CharLen = 0;
		this.DecPrecision = 0;
		this.DecScale = 0;

		this.m_lReserve0 = 0;
		this.m_lReserve1 = 0;
		// HasDefaultValue, CanPaste, bGroup and the other boxed flags get non-null values here,
		// which writeExternal needs when it writes them as plain booleans.
		this.HasDefaultValue = false;
		this.DefaultValue = "";
		this.DefaultFormulaValue = "";
		this.InitialFormula = null;

		this.ControlType = null;
		this.ControlObj = null;
		this.CondDefaultSign = EConditionOperator.ecoEqual;
		this.SubTotal = false;
		// CanPaste starts true, matching the true default that WriteProperties passes for it.
		this.CanPaste = true;
		this.Expand = false;
		this.bGroup = false;
		this.CanSort = false;
		this.SelectValue = null;
		this.ExpandFilter = null;
		this.AddUpRefField = null;
		this.GridIndex = -1;
		this.NumberSepShow = false;
		this.cutZero = false;

		this.Caption = null;
		this.IsTriggerChecked = false;
		this.Filters = null;
		this.whereClauses = null;
		this.ExtraTriggers = "";
		this.ValueFormula = false;
		this.GlobalFormula = false;
		this.FormulaOrder = -1;
		this.isTransFocusCellAllowed = "";
		this.RoundingMode =  "halfeven";

	}

	public boolean useDataFilter() {
		return useDataFilter;
	}
	/**
	 * Reads one field from an XML element. Each attribute is matched by name in one pass, and then
	 * the derived state is set up in order: CorpID normalization, duplicate-key registration,
	 * nested filters and where clauses, sub-field collections, the caption push and UICommon
	 * cache, and finally the dimension. Numbers go through Integer.parseInt and booleans through
	 * Boolean.parseBoolean, so a non-numeric number throws NumberFormatException while an
	 * unreadable boolean becomes false.
	 */
	@Override
	public void ReadProperties(Document doc, Element element,
			int flag) {
		Node att;
		NamedNodeMap atts = element.getAttributes();
		String attN;
		String attV;
		int attCount = atts.getLength();
		// Attributes are handled in the order the DOM returns them, so when both Caption and
		// Description are present, whichever is handled later sets Caption.
		for (int i = 0; i < attCount; i++) {
			att = atts.item(i);
			attN = att.getNodeName();
			attV = att.getNodeValue();
			if (attN.equals("Key")) {
				this.Key = XMLPropertyBag.getCachedString(attV);
			} else if(attN.equals("Caption")){
				this.Caption = XMLPropertyBag.getCachedString(attV);
			} else if(attN.equals("Description")){
				this.Caption = XMLPropertyBag.getCachedString(attV);
			} else if(attN.equals("DBLocation")){
				// EBillFieldLocation.parseTableIndex turns the text form into a table index;
				// WriteProperties uses the inverse, toStringTableIndex.
				this.setDBLocation(EBillFieldLocation.parseTableIndex(attV));
			} else if(attN.equals("CheckRule")){
				this.CheckRule = attV;
			} else if(attN.equals("CheckRuleType")){
				this.CheckRuleType = Integer.parseInt(attV);
			} else if(attN.equals("Triggers")){
				this.setTriggers(attV);
			} else if(attN.equals("ExtraTriggers")){
				this.ExtraTriggers = attV;
			} else if(attN.equals("DBColumnName")){
				this.DBColumnName = XMLPropertyBag.getCachedString(attV);
			} else if(attN.equals("FieldType")){
				// Marking a dynamic-item field's ItemKey as a formula also creates the
				// ItemFieldData holder.
				this.FieldType = EBillFieldType.parse(attV);
				if(this.FieldType == EBillFieldType.ebftDynamicItemID){		// 动态字典项
					this.setHasFormulaItemKey(true);
				}
			} else if(attN.equals("KeyEnter")){
				this.KeyEnter = attV;
			} else if(attN.equals("ItemKey")){
				this.setItemKey(XMLPropertyBag.getCachedString(attV));
			} else if(attN.equals("ItemPropKey")){
				this.setItemPropKey(XMLPropertyBag.getCachedString(attV));
			} else if(attN.equals("ItemField.Key")){
				this.setItemFieldKey(XMLPropertyBag.getCachedString(attV));
			} else if(attN.equals("DecPrecision")){
				this.DecPrecision = Integer.parseInt(attV);
			} else if(attN.equals("DecScale")){
				this.DecScale = Integer.parseInt(attV);
			} else if(attN.equals("CutZero")){
				this.cutZero = Boolean.parseBoolean(attV);
			} else if(attN.equals("CharLen")){
				this.CharLen = Integer.parseInt(attV);
			} else if(attN.equals("sLevelValue")){
				this.LevelValue = attV;
			} else if(attN.equals("RowHasChild")){
				this.rowHasChild = attV;
			} else if(attN.equals("SpanIndex")){
				this.SpanIndex = Integer.parseInt(attV);
			} else if(attN.equals("HasDefaultValue")){
				this.HasDefaultValue = Boolean.parseBoolean(attV);
			} else if(attN.equals("DefaultValue")){
				this.DefaultValue = attV;
			} else if(attN.equals("DefaultFormulaValue")){
				this.DefaultFormulaValue = attV;
			} else if(attN.equals("InitialFormula")){
				this.InitialFormula = attV;
			} else if(attN.equals("SubTotal")){
				this.SubTotal = Boolean.parseBoolean(attV);
			} else if(attN.equals("IsAddUp")){
				this.IsAddUp = Boolean.parseBoolean(attV);
			} else if(attN.equals("AddUpRefField")){
				this.AddUpRefField = XMLPropertyBag.getCachedString(attV);
			} else if(attN.equals("NumberSepShow")){
				this.NumberSepShow = Boolean.parseBoolean(attV);
			} else if(attN.equals("CanPaste")){
				this.CanPaste = Boolean.parseBoolean(attV);
			} else if(attN.equals("ExpandFilter")){
				this.ExpandFilter = attV;
			} else if(attN.equals("SelectValue")){
				this.SelectValue = attV;
			} else if(attN.equals("CanSort")){
				this.CanSort = Boolean.parseBoolean(attV);
			} else if(attN.equals("CondGroup")){
				this.CondGroup = Integer.parseInt(attV);
			} else if(attN.equals("CondDefaultSign")){
				this.CondDefaultSign = EConditionOperator.parse(attV);
			}else if(attN.equals("DblClick")){
				this.dblClick = attV;
			} else if(attN.equals("IsExpandRowGroupFld")){
				this.IsExpandRowGroupFld = attV;
			} else if(attN.equals("ControlType")){
				// The control object reads its own attributes from this same element, so control
				// settings share the field's attribute list. etUNKNOWN gets no object, and a code
				// with no case in createControlObject throws.
				this.ControlType = EControlType.parse(attV);
				if(this.ControlType != EControlType.etUNKNOWN){
					this.createControlObject();
					if(this.ControlObj != null){
						XMLPropertyBag.readProperties(doc,this.ControlObj.getMetaName(),element,this.ControlObj,flag);
					}
				}
			}else if(attN.equals("ItemMatchMask")){
				// The default mask depends on FieldType, so setItemMatchMask may drop
				// eimmNormalSelect when no holder exists yet.
				this.setItemMatchMask(EnumItemMatchMask.parse(attV));
			}else if(attN.equals("bGroup")){
				this.bGroup = Boolean.parseBoolean(attV);
			}else if(attN.equals("IsExpandRowGroupFld")){
				this.IsExpandRowGroupFld = attV;
			}else if(attN.equals("sExpandSource")){
				this.ExpandSource = attV;
			}else if(attN.equals("ExpandMode")){
				this.expandMode = attV;
			}else if(attN.equals("ExpandLevel")){
				this.expandLevel = attV;
			}else if(attN.equals("ShowModeAfterExpand")){
				this.showModeAfterExpand = attV;
			}else if(attN.equals("ExpandDicTreeFilter")){
				this.expandDicTreeFilter = attV;
			}else if(attN.equals("ExpandAllDicTree")){
				this.isExpandAllDicTree = Boolean.parseBoolean(attV);
			}
			else if(attN.equals("HasFormulaItemKey")){
				this.setHasFormulaItemKey(Boolean.parseBoolean(attV));
			}else if(attN.equals("ValueFormula")){
				this.ValueFormula = Boolean.parseBoolean(attV);
			}else if(attN.equals("GlobalFormula")){
				this.GlobalFormula = Boolean.parseBoolean(attV);
			}else if(attN.equals("FormulaOrder")){
				this.FormulaOrder = Integer.parseInt(attV);
			}else if(attN.equals("ExpandAddSum")){
				this.ExpandAddSum = Boolean.parseBoolean(attV);
			}else if(attN.equals("UseDataFilter")){
				this.useDataFilter = Boolean.parseBoolean(attV);
			}else if(attN.equals("ShortCut")){
			}
			else if(attN.equals("UseUserCfg")){
				this.UseUserCfg = Boolean.parseBoolean(attV);
			}
			else if(attN.equals("isTransFocusCellAllowed")){
				this.isTransFocusCellAllowed = XMLPropertyBag.getCachedString(attV);
			}else if(attN.equals("width")){ //目前设计面板不存储宽度
				continue;
			}else if(attN.equals("LiteralPair")){
				this.LiteralPair = attV;
			}else if(attN.equals("RecordChange")){
				this.RecordChange = Boolean.parseBoolean(attV);
			}else if(attN.equals("DefaultToolTipText")){
				this.DefaultToolTipText = attV;
			}else if(attN.equals("Notes")){
				this.Notes = attV;
			}else if(attN.equals("AutoSequence")){
				this.AutoSequence = Boolean.parseBoolean(attV);
			}else if(attN.equals("DynamicToolTipText")){
				this.DynamicToolTipText = attV;
			}else if(attN.equalsIgnoreCase("IsPrimary")){
				this.IsPrimary = Boolean.parseBoolean(attV);
			}else if(attN.equalsIgnoreCase("tabindex")){
				this.TabIndex = Integer.parseInt(attV);
			}else if(attN.equalsIgnoreCase("RoundingMode")){
				this.RoundingMode = attV;
			}else if(attN.equalsIgnoreCase("isSingleCond")){
				this.isSingleCond = Boolean.parseBoolean(attV);
			}else if(attN.equalsIgnoreCase("isDependency")){
				this.isDependency = Boolean.parseBoolean(attV);
			}else if(attN.equalsIgnoreCase("xtype")){
				this.xtype = attV;
			}else if(attN.equalsIgnoreCase("xattr")){
				this.xattr = attV;
			}else if(attN.equalsIgnoreCase("Tag")){
				this.Tag = attV;
			}
			else{
				// Any other attribute name only logs an error; reading continues with the next
				// attribute.
				DebugUtil.error("配置中存在不使用的属性!");
					
			}
		}
		// 判断如果是Corp字段，默认为集团
		if (this.FieldType != EBillFieldType.ebftCluster && this.FieldType != EBillFieldType.ebftBillID && "CorpID".equalsIgnoreCase(this.DBColumnName)) {
			// Example: a field with DBColumnName "corpid" and FieldType ebftItemID becomes
			// ebftCluster; WriteProperties writes it back as ebftItemID when ItemKey is set, or as
			// ebftInt when it is not.
			this.FieldType = EBillFieldType.ebftCluster;
		}

		// Only a pass with flag 0 registers the key, and only for fields inside a
		// BillMetaFieldCollection whose parent is cast to BillMetaLinkedTable for the message. A
		// duplicate key is logged but still appended.
		if (flag == 0 && getParentItem() instanceof BillMetaFieldCollection) {
			BillMetaFieldCollection Fields = (BillMetaFieldCollection) getParentItem();
			if (Fields.KeyExist(this.Key)) {
				BillMetaLinkedTable oTable = (BillMetaLinkedTable)Fields.getParentItem();
				DebugUtil.error("表单"
						+ oTable.Key + "中存在相同的字段Key[" + this.Key + "]。");
			}
			Fields.AppendKey(this.Key);
		}

		// After ReadProperties, Filters and whereClauses are both non-null even when the element
		// holds no nested entries.
		if (this.Filters == null) {
			this.Filters = new BillMetaFilters(this);
		}
		XMLPropertyBag.readProperties(doc,"BillMetaFilters", element, this.Filters, flag);

		// where条件，后端使用。
		if (this.whereClauses == null) {
			this.whereClauses = new BillMetaWhereClauses(this);
		}
		XMLPropertyBag.readProperties(doc,"BillMetaWhereClauses", element, this.whereClauses, flag);
		
		// ebftMtlExProp and ebftStatus fields get an empty MtlExSubPropFlds collection, and item,
		// dynamic-item and cluster fields get an empty ItemPropFlds collection, each with this
		// field as parent.
		if (this.FieldType == EBillFieldType.ebftMtlExProp || this.FieldType == EBillFieldType.ebftStatus) {
			this.setMtlExSubPropFlds(new BillMetaFieldCollection(this));
		} else if (this.FieldType == EBillFieldType.ebftItemID || this.FieldType == EBillFieldType.ebftDynamicItemID || this.FieldType == EBillFieldType.ebftCluster) {
			this.setItemPropFlds(new BillMetaFieldCollection(this));
		}

		// Must come after the attribute loop, because both Caption and ControlObj have to be
		// known; generateUICommon then caches the control's UICommon.
		this.pSetCaption();

		generateUICommon();
		
		// Read last, after the control object and the collections exist.
		this.dimension = (BillMetaDimension)XMLPropertyBag.readProperties(doc,"BillMetaDimension", element, BillMetaDimension.class, this,flag);

	}
	/**
	 * Writes the field back as attributes and nested elements of one element, passing each value's
	 * default as the last argument to writeAttribute. The type-dependent attributes follow the
	 * same FieldType branches as writeExternal. For dictionary fields it also updates
	 * HasFormulaItemKey before that flag is written, so writing changes state.
	 */
	@Override
	public void WriteProperties(Document doc, Element element,
			int flag) {
		XMLPropertyBag.writeAttribute(element,"Key", this.Key,null);
		XMLPropertyBag.writeAttribute(element,"Caption", this.Caption,null);
		XMLPropertyBag.writeAttribute(element,"DBLocation", EBillFieldLocation.toStringTableIndex(this.DBLocation),null);
		XMLPropertyBag.writeAttribute(element,"CheckRule", this.CheckRule,null);
		XMLPropertyBag.writeAttribute(element,"CheckRuleType", this.CheckRuleType,0);
		XMLPropertyBag.writeAttribute(element,"Triggers", BillHelper.GetTBillFieldtriggerArrayStr(this.Triggers),"");
		XMLPropertyBag.writeAttribute(element,"ExtraTriggers", this.ExtraTriggers,"");
		XMLPropertyBag.writeAttribute(element,"DBColumnName", this.DBColumnName,"");
		XMLPropertyBag.writeAttribute(element,"KeyEnter", this.KeyEnter,"");

		if (this.FieldType != null) {

			// Reverses the CorpID normalization in ReadProperties: a cluster CorpID field is
			// written as ebftItemID when it has an ItemKey and as ebftInt otherwise, so
			// ebftCluster is never written for a CorpID column.
			if (this.FieldType == EBillFieldType.ebftCluster && "CorpID".equalsIgnoreCase(this.DBColumnName) && !StringUtil.isBlankOrNull(getItemKey())) {
				XMLPropertyBag.writeAttribute(element,"FieldType", EBillFieldType.ebftItemID.toString(),null);
			} else if (this.FieldType == EBillFieldType.ebftCluster && "CorpID".equalsIgnoreCase(this.DBColumnName)) {
				XMLPropertyBag.writeAttribute(element,"FieldType", EBillFieldType.ebftInt.toString(),null);
			} else {
				XMLPropertyBag.writeAttribute(element,"FieldType", this.FieldType.toString(),null);
			}
		}

		if(this.getItemMatchMask() != null) {
			// The default passed is null for multi-item fields and eimmNormalSelect otherwise,
			// which is also what getItemMatchMask returns for a non-multi-item field without a
			// holder.
			XMLPropertyBag.writeAttribute( element,"ItemMatchMask", this.getItemMatchMask().toString(),
					this.FieldType == EBillFieldType.ebftMultiItemID ? null : EnumItemMatchMask.eimmNormalSelect.toString());
		}

		// This branch is checked first, so a dictionary field never reaches the precision or
		// length branches below; only a multi-item field also writes CharLen.
		if (this.isDictionaryControlType()) {
			XMLPropertyBag.writeAttribute(element,"ItemKey", this.getItemKey(),"");
			XMLPropertyBag.writeAttribute(element,"ItemPropKey", this.getItemPropKey(),"");
			if(this.FieldType == EBillFieldType.ebftMultiItemID) {
				XMLPropertyBag.writeAttribute(element,"CharLen", this.CharLen,0);
			}
			String sItemKey = this.getItemKey();
			// Needs a non-null getParentMetaData(). An ItemKey that names neither a meta table nor
			// a layer relation is treated as a formatted string and flagged; otherwise the flag is
			// cleared, unless the field is ebftDynamicItemID, which keeps its current flag.
			if(!StringUtil.isBlankOrNull(sItemKey) && !this.getParentMetaData().MetaTables.exists(sItemKey) && !this.getParentMetaData().layerMetaData.getLayerRelations().exists(sItemKey)){
				// 如果不是表单或者层间关系，则ItemKey值为普通格式化字符串，ItemKey中含有动态ID;
				this.setHasFormulaItemKey(true);
			} else {
				if(this.FieldType != EBillFieldType.ebftDynamicItemID){
					this.setHasFormulaItemKey(false);
				}
			}
		} else if ((this.FieldType == EBillFieldType.ebftItemProp) || (this.FieldType == EBillFieldType.ebftMtlExProp)) {
			XMLPropertyBag.writeAttribute(element,"ItemKey", this.getItemKey(),"");
			XMLPropertyBag.writeAttribute(element,"ItemPropKey", this.getItemPropKey(),"");
			XMLPropertyBag.writeAttribute(element,"ItemField.Key", this.getItemFieldKey(),"");
		} else if ((this.FieldType == EBillFieldType.ebftPrice) || (this.FieldType == EBillFieldType.ebftDecimal)) {
			XMLPropertyBag.writeAttribute(element,"DecPrecision", this.DecPrecision,0);
			XMLPropertyBag.writeAttribute(element,"DecScale", this.DecScale,0);
		} else if ((this.FieldType == EBillFieldType.ebftAmount) || (this.FieldType == EBillFieldType.ebftMoney)) {
			XMLPropertyBag.writeAttribute(element,"DecPrecision", this.DecPrecision,0);
			XMLPropertyBag.writeAttribute(element,"DecScale", this.DecScale,0);
		} else if ((this.FieldType == EBillFieldType.ebftVarchar) || (this.FieldType == EBillFieldType.ebftAttachment)){
			XMLPropertyBag.writeAttribute(element,"CharLen", this.CharLen,0);
		} 
		
		XMLPropertyBag.writeAttribute(element,"sLevelValue", this.LevelValue,null);
		XMLPropertyBag.writeAttribute(element,"RowHasChild", this.rowHasChild,null);

		XMLPropertyBag.writeAttribute(element,"SpanIndex", this.SpanIndex,0);
		// DefaultValue is written only while HasDefaultValue is true, so clearing the flag drops
		// the stored value from the XML.
		XMLPropertyBag.writeAttribute(element,"HasDefaultValue", this.HasDefaultValue,false);
		if ((this.HasDefaultValue != null) && this.HasDefaultValue) {
			if (this.DefaultValue != null) {
				XMLPropertyBag.writeAttribute(element,"DefaultValue", this.DefaultValue.toString(),"");
			}
		}
		XMLPropertyBag.writeAttribute(element,"DefaultFormulaValue", this.DefaultFormulaValue,"");
		XMLPropertyBag.writeAttribute(element,"InitialFormula", this.InitialFormula,""); 
			
		
		XMLPropertyBag.writeAttribute(element,"SubTotal", this.SubTotal,false);
		// IsAddUp and AddUpRefField are written only when add-up is on.
		if(this.IsAddUp){
			XMLPropertyBag.writeAttribute(element,"IsAddUp", this.IsAddUp,false);
			XMLPropertyBag.writeAttribute(element,"AddUpRefField", this.AddUpRefField,"");
		}
		XMLPropertyBag.writeAttribute(element,"CanPaste", this.CanPaste,true);
		XMLPropertyBag.writeAttribute(element,"CanSort", this.CanSort,false);
		XMLPropertyBag.writeAttribute(element,"NumberSepShow", this.NumberSepShow,false);
		XMLPropertyBag.writeAttribute(element,"CutZero", this.cutZero,false);
		XMLPropertyBag.writeAttribute(element,"ExpandFilter", this.ExpandFilter,"");
		XMLPropertyBag.writeAttribute(element,"SelectValue", this.SelectValue,"");
		
		XMLPropertyBag.writeAttribute(element,"CondGroup", this.CondGroup,0);
		if (this.CondDefaultSign != null) {
			XMLPropertyBag.writeAttribute(element, "CondDefaultSign", this.CondDefaultSign.toString(),EConditionOperator.ecoEqual.toString());
		}

		if (this.ControlType != null) {
			XMLPropertyBag.writeAttribute(element,"ControlType", this.ControlType.toString(),EControlType.etUNKNOWN.toString());
			if (this.ControlObj != null) {
				XMLPropertyBag.writeProperties(doc,this.ControlObj.getMetaName(),element, this.ControlObj, flag);
			}
		}
		XMLPropertyBag.writeAttribute(element,"bGroup", this.bGroup,false);
		XMLPropertyBag.writeAttribute(element,"DblClick", this.dblClick,null);
		XMLPropertyBag.writeAttribute(element,"IsExpandRowGroupFld", this.IsExpandRowGroupFld,null);
		// Nested filters and where clauses are written only when they hold entries; ReadProperties
		// always creates both, so an empty collection is saved as absent and comes back empty.
		if ((this.Filters != null) && (this.Filters.Count.intValue() > 0)) {
			XMLPropertyBag.writeProperties(doc,"BillMetaFilters", element, this.Filters, flag);
		}
		if ((this.whereClauses != null) && (this.whereClauses.Count.intValue() > 0)) {
			XMLPropertyBag.writeProperties(doc,"BillMetaWhereClauses", element, this.whereClauses, flag);
		}
		XMLPropertyBag.writeAttribute(element,"sExpandSource", this.ExpandSource,"");
		XMLPropertyBag.writeAttribute(element,"ExpandMode", this.expandMode,"");
		XMLPropertyBag.writeAttribute(element,"ExpandLevel", this.expandLevel,"0");
		XMLPropertyBag.writeAttribute(element,"ShowModeAfterExpand", this.showModeAfterExpand,"merge");
		XMLPropertyBag.writeAttribute(element,"ExpandDicTreeFilter", this.expandDicTreeFilter,"");
		XMLPropertyBag.writeAttribute(element,"ExpandAllDicTree", this.isExpandAllDicTree(),false);
		XMLPropertyBag.writeAttribute(element,"HasFormulaItemKey", this.isHasFormulaItemKey(),false);
		XMLPropertyBag.writeAttribute(element,"ValueFormula", this.ValueFormula,false);
		XMLPropertyBag.writeAttribute(element,"GlobalFormula", this.GlobalFormula,false);
		XMLPropertyBag.writeAttribute(element,"FormulaOrder", this.FormulaOrder,-1);
		// ExpandAddSum depends on a non-empty ExpandSource here and in the binary form.
		if(this.ExpandSource != null && this.ExpandSource.length() > 0){
			XMLPropertyBag.writeAttribute(element,"ExpandAddSum", this.ExpandAddSum,false);
		}
		XMLPropertyBag.writeAttribute(element,"UseDataFilter", this.useDataFilter,true);
		XMLPropertyBag.writeAttribute(element,"isTransFocusCellAllowed", this.isTransFocusCellAllowed,"");
		XMLPropertyBag.writeAttribute(element,"LiteralPair", this.LiteralPair,"");
		XMLPropertyBag.writeAttribute(element,"UseUserCfg", this.UseUserCfg,true);
		XMLPropertyBag.writeAttribute(element,"RecordChange", this.RecordChange,false);
		XMLPropertyBag.writeAttribute(element, "DefaultToolTipText", this.DefaultToolTipText,"");
		XMLPropertyBag.writeAttribute(element, "Notes", this.Notes,"");
		XMLPropertyBag.writeAttribute(element, "AutoSequence", this.AutoSequence,false);
		XMLPropertyBag.writeAttribute(element, "DynamicToolTipText", this.DynamicToolTipText,"");
		XMLPropertyBag.writeAttribute(element, "IsPrimary", this.IsPrimary,false);
		XMLPropertyBag.writeAttribute(element, "tabindex", this.TabIndex,9999);
		// RoundingMode is written for the same four numeric types that writeExternal and
		// readExternal cover.
		if ((this.FieldType == EBillFieldType.ebftPrice) || (this.FieldType == EBillFieldType.ebftDecimal)
				|| (this.FieldType == EBillFieldType.ebftAmount) || (this.FieldType == EBillFieldType.ebftMoney)) {
			XMLPropertyBag.writeAttribute(element, "RoundingMode", this.RoundingMode,"halfeven");
		}
		XMLPropertyBag.writeAttribute(element,"isSingleCond", this.isSingleCond,false);
		XMLPropertyBag.writeProperties(doc, "BillMetaDimension", element, this.dimension, flag);
		XMLPropertyBag.writeAttribute(element,"isDependency", this.isDependency,false);
		XMLPropertyBag.writeAttribute(element, "xtype", this.xtype, null);
		XMLPropertyBag.writeAttribute(element, "xattr", this.xattr, null);
		XMLPropertyBag.writeAttribute(element, "Tag", this.Tag, "");
	}

	/**
	 * Blank or null input sets Triggers to null; otherwise BillHelper parses the string.
	 * ReadProperties and readExternal both come through here.
	 */
	public void setTriggers(String triggers) {
		if (StringUtil.isBlankOrNull(triggers)) {
			this.Triggers = null;
		} else {
			this.Triggers = BillHelper.GetTBillFieldtriggerArrayFromStr(triggers);
		}
	}

	/**
	 * Each typed getter casts ControlObj without a type check; the assert fires only when
	 * assertions are enabled, so a mismatched ControlType gives ClassCastException, and a null
	 * ControlObj gives null.
	 */
	public BillMetaUIButton getMetaUIButton() {
		assert this.ControlType == EControlType.etBUTTON;
		return (BillMetaUIButton) this.ControlObj;
	}

	/**
	 * Unlike the other getters, this one returns null instead of casting when ControlType is not
	 * etGRID.
	 */
	public BillMetaUIGridCell getMetaUIGridCell() {
		assert this.ControlType == EControlType.etGRID;
		if (this.ControlType == EControlType.etGRID) {
			return (BillMetaUIGridCell) this.ControlObj;
		} else {
			return null;
		}
	}

	public BillMetaUIComboBox getMetaUIComboBox() {
		assert this.ControlType == EControlType.etCOMBOBOX;
		return (BillMetaUIComboBox) this.ControlObj;
	}

	public BillMetaUITextButton getMetaUITextButton() {
		assert this.ControlType == EControlType.etTEXTBTN;
		return (BillMetaUITextButton) this.ControlObj;
	}

	public BillMetaUITextBox getMetaUITextBox() {
		assert this.ControlType == EControlType.etTEXTBOX;
		return (BillMetaUITextBox) this.ControlObj;
	}

	public BillMetaUIDateTime getMetaUIDateTime() {
		assert this.ControlType == EControlType.etDATETIME;
		return (BillMetaUIDateTime) this.ControlObj;
	}

    public BillMetaUIDictionary getMetaUIDictionary() {
        assert this.ControlType == EControlType.etDICTIONARY;
        return (BillMetaUIDictionary) this.ControlObj;
    }

    public BillMetaUIMultiDictionary getMetaUIMultiDictionary() {
        assert this.ControlType == EControlType.etMULTIDICTIONARY;
        return (BillMetaUIMultiDictionary) this.ControlObj;
    }

    public BillMetaUILabel getMetaUILabel() {
    	assert this.ControlType == EControlType.etLABEL;
    	return (BillMetaUILabel) this.ControlObj;
    }

	public BillMetaUICheckBox getMetaUICheckBox() {
		assert this.ControlType == EControlType.etCHECKBOX;
		return (BillMetaUICheckBox) this.ControlObj;
	}

    public BillMetaUICheckListBox getMetaUICheckListBox() {
        assert this.ControlType == EControlType.etCHECKLISTBOX;
        return (BillMetaUICheckListBox) this.ControlObj;
    }
	
    public BillMetaUIPicButton getMetaUIPictureButton() {
        assert this.ControlType == EControlType.etPICTUREBUTTON;
        return (BillMetaUIPicButton) this.ControlObj;
    }

	public BillMetaUIHtmlPage getMetaUIHtmlPage() {
		assert this.ControlType == EControlType.etHTMLPAGE;
		return (BillMetaUIHtmlPage) this.ControlObj;
	}
	
	public BillMetaUIHyperLink getMetaUIHyperLink() {
		assert this.ControlType == EControlType.etHYPERLINK;
		return (BillMetaUIHyperLink) this.ControlObj;
	}
	
	public BillMetaUIPassword getMetaUIPassword() {
		assert this.ControlType == EControlType.etPASSWORD;
		return (BillMetaUIPassword) this.ControlObj;
	}
	
	public BillMetaUIRightModules getMetaUIRightModules() {
		assert this.ControlType == EControlType.etRIGHTMODULES;
		return (BillMetaUIRightModules) this.ControlObj;
	}
	
	/**
	 * The getters from here on have no assert; callers such as generateUICommon choose them by
	 * switching on the control code.
	 */
	public BillMetaUIProgress getMetaUIPorgress() {
		return (BillMetaUIProgress) this.ControlObj;
	}
	
	public BillMetaUIChart getMetaUIChart() {
		return (BillMetaUIChart) this.ControlObj;
	}

	public BillMetaUIBillContainer getMetaUIBillContainer() {
		return (BillMetaUIBillContainer) this.ControlObj;
	}
	
	public BillMetaUIMaskTextBox getBillMetaUIMaskTextBox() {
		return (BillMetaUIMaskTextBox) this.ControlObj;
	}
	
	public BillMetaUIRichText getBillMetaUIRichText() {
		return (BillMetaUIRichText) this.ControlObj;
	}
	
	public BillMetaUITextButton getBillMetaUITextButton() {
		return (BillMetaUITextButton) this.ControlObj;
	}
	public BillMetaUIJavaSourceEditor getBillMetaJavaSourceEditor() {
		return (BillMetaUIJavaSourceEditor) this.ControlObj;
	}
	
	public BillMetaUIXMLEditor getBillMetaXMLEditor() {
		return (BillMetaUIXMLEditor) this.ControlObj;
	}
	
	public BillMetaUIMap getBillMetaMap() {
		return (BillMetaUIMap) this.ControlObj;
	}
	
	public BillMetaUIModelDesignPane getBillMetaModelDesignPane() {
		return (BillMetaUIModelDesignPane) this.ControlObj;
	}
	
	public BillMetaUIDataRelation getBillMetaUICanvas() {
		return (BillMetaUIDataRelation) this.ControlObj;
	}
	
	/**
	 * 从grid列里复制关键属性.
	 */
	public void CloneGridCell(BillMetaField oFld) {
		// Creates this field's control object first if it is missing, which throws when
		// ControlType is null or an unknown code. The copy happens only when both fields are grid
		// columns and the source has a cell; cell settings outside these eight keep their values.
		BillMetaUIGridCell oGridCell;
		if (this.ControlObj == null) {
			this.createControlObject();
		}
		if (this.ControlType == EControlType.etGRID && oFld.ControlType == EControlType.etGRID) {
			oGridCell = (BillMetaUIGridCell)this.ControlObj;
			BillMetaUIGridCell oSrcGridCell = (BillMetaUIGridCell)oFld.ControlObj;
			if (oSrcGridCell != null) {
				oGridCell.Alignment = oSrcGridCell.Alignment;
				oGridCell.EnabledWhen = oSrcGridCell.EnabledWhen;
				oGridCell.CellEnabledWhen = oSrcGridCell.CellEnabledWhen;
				oGridCell.CellType = oSrcGridCell.CellType;
				oGridCell.Width = oSrcGridCell.Width;
				oGridCell.VisibleWhen = oSrcGridCell.VisibleWhen;
				oGridCell.ZeroAlignment = oSrcGridCell.ZeroAlignment;
				oGridCell.ZeroShowString = oSrcGridCell.ZeroShowString;
			}
		}

	}

	/**
	 * Maps the code from ControlType.get() to a new control object, replacing any existing object
	 * and its settings. A null ControlType becomes -1 and, like any code without a case, throws
	 * RuntimeException. Code 1 leaves ControlObj null, codes 3 and 4 both build a checkbox, 0 and
	 * 18 a text box, and 10 and 100 a grid cell.
	 */
	public void createControlObject() {
		int ctrlTyp = (this.ControlType == null) ? -1 : this.ControlType.get();
		switch (ctrlTyp) {
		case 0:
			this.ControlObj = new BillMetaUITextBox(this);
			break;
		case 1:
			this.ControlObj = null;
			break;
		case 2:
			this.ControlObj = new BillMetaUIButton(this);
			break;
		case 3:
			this.ControlObj = new BillMetaUICheckBox(this);
			break;
		case 4:
			this.ControlObj = new BillMetaUICheckBox(this);
			break;
		case 5:
			this.ControlObj = new BillMetaUIComboBox(this);
			break;
		case 6:
			// Code 6 builds a combo box without a parent, and generateUICommon clears the UICommon
			// cache for it.
			this.ControlObj = new BillMetaUIComboBox();
			break;
		case 7:
			this.ControlObj = new BillMetaUILabel(this);
			break;
		case 8:
			this.ControlObj = new BillMetaUIDictionary(this);
			break;
		case 9:
			this.ControlObj = new BillMetaUISeperator(this);
			break;
		case 10:
			this.ControlObj = new BillMetaUIGridCell(this);
			break;
		case 11:
			this.ControlObj = new BillMetaUIDateTime(this);
			break;
		case 17:
			this.ControlObj = new BillMetaUIPicButton();
			break;
		case 18:
			this.ControlObj = new BillMetaUITextBox(this);
			break;
		case 19:
			this.ControlObj = new BillMetaUITextButton();
			break;
		case 20:
			this.ControlObj = new BillMetaUICheckListBox();
			break;
		case 21:
			this.ControlObj = new BillMetaUIPassword();
			break;
		case 22:
			this.ControlObj = new BillMetaUIPicture();
			break;
		case 23:
			this.ControlObj = new BillMetaUIProgress();
			break;
		case 25:
			this.ControlObj = new BillMetaUIRightModules();
			break;
		case 26:
			this.ControlObj = new BillMetaUIHtmlPage();
			break;
		case 27:
			this.ControlObj = new BillMetaUIChart();
			break;
		case 28:
			this.ControlObj = new BillMetaUIHyperLink();
			break;
		case 32:
			this.ControlObj = new BillMetaUIBillContainer();
			break;
		case 33:
			this.ControlObj = new BillMetaUIMultiDictionary();
			break;
		case 35:
			this.ControlObj = new BillMetaUIMaskTextBox();
			break;
		case 36:
			this.ControlObj = new BillMetaUIRichText();
			break;
		case 37:
			this.ControlObj = new BillMetaUIJavaSourceEditor();
			break;
		case 38:
			this.ControlObj = new BillMetaUIXMLEditor();
			break;
		case 39:
			this.ControlObj = new BillMetaUIMap();
			break;
		case 40:
			this.ControlObj = new BillMetaUIModelDesignPane();
			break;
		case 41:
			this.ControlObj = new BillMetaUIDataRelation();
			break;
		case 100:
			this.ControlObj = new BillMetaUIGridCell(this);
			break;
		default:
			throw new RuntimeException(this + "不存在的控件类型" + this.ControlType);
		}
	}

	/**
	 * Caches the control's UICommon for the codes listed. Codes without a case, including the
	 * grid-cell codes 10 and 100 and a null ControlType, leave the cache as it was, while code 6
	 * clears it. Each case goes through a typed getter, so ControlObj must already match
	 * ControlType.
	 */
	public void generateUICommon() {
		int ctrlTyp = (this.ControlType == null) ? -1 : this.ControlType.get();
		switch (ctrlTyp) {
		case 0:
			this._UICommon = this.getMetaUITextBox().UICommon;
			break;
		case 2:
			this._UICommon = this.getMetaUIButton().UICommon;
			break;
		case 3:
			this._UICommon = this.getMetaUICheckBox().UICommon;
			break;
		case 4:
			this._UICommon = this.getMetaUICheckBox().UICommon;
			break;
		case 5:
			this._UICommon = this.getMetaUIComboBox().UICommon;
			break;
		case 6:
			this._UICommon = null;
			break;
		case 7:
			this._UICommon = this.getMetaUILabel().UICommon;
			break;
		case 8:
			this._UICommon = this.getMetaUIDictionary().UICommon;
			break;
		case 11:
			this._UICommon = this.getMetaUIDateTime().UICommon;
			break;
		case 17:
			this._UICommon = this.getMetaUIPictureButton().UICommon;
			break;
		case 18:
			this._UICommon = this.getMetaUITextBox().UICommon;
			break;
		case 19:
			this._UICommon = this.getMetaUITextButton().UICommon;
			break;
		case 20:
			this._UICommon = this.getMetaUICheckListBox().UICommon;
			break;
		case 21:
			this._UICommon = this.getMetaUIPassword().UICommon;
			break;
		case 23:
			this._UICommon = this.getMetaUIPorgress().UICommon;
			break;
		case 25:
			this._UICommon = this.getMetaUIRightModules().UICommon;
			break;
		case 26:
			this._UICommon = this.getMetaUIHtmlPage().UICommon;
			break;
		case 27:
			this._UICommon = this.getMetaUIChart().UICommon;
			break;
		case 28:
			this._UICommon = this.getMetaUIHyperLink().UICommon;
			break;
		case 32:
			this._UICommon = this.getMetaUIBillContainer().UICommon;
			break;
		case 33:
			this._UICommon = this.getMetaUIMultiDictionary().UICommon;
			break;
		case 35:
			this._UICommon = this.getBillMetaUIMaskTextBox().UICommon;
			break;
		case 36:
			this._UICommon = this.getBillMetaUIRichText().UICommon;
			break;
		case 37:
			this._UICommon = this.getBillMetaJavaSourceEditor().UICommon;
			break;
		case 38:
			this._UICommon = this.getBillMetaXMLEditor().UICommon;
			break;
		case 39:
			this._UICommon = this.getBillMetaMap().UICommon;
			break;
		case 40:
			this._UICommon = this.getBillMetaModelDesignPane().UICommon;
			break;
		case 41:
			this._UICommon = this.getBillMetaUICanvas().UICommon;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the control's inner label for the listed codes and null for every other code,
	 * including a null ControlType.
	 */
	public BillMetaUIInnerLabel GetUIInnerLabel() {
		BillMetaUIInnerLabel metaInnerLabel;
		int ctrlTyp = (this.ControlType == null) ? -1 : this.ControlType.get();
		switch (ctrlTyp) {
		case 0:
			metaInnerLabel = this.getMetaUITextBox().UIInnerLabel;
			break;
		case 5:
			metaInnerLabel = this.getMetaUIComboBox().UIInnerLabel;
			break;
		case 8:
			metaInnerLabel = this.getMetaUIDictionary().UIInnerLabel;
			break;
		case 11:
			metaInnerLabel = this.getMetaUIDateTime().UIInnerLabel;
			break;
		case 17:
			metaInnerLabel = this.getMetaUIPictureButton().UIInnerLabel;
			break;
		case 19:
			metaInnerLabel = this.getBillMetaUITextButton().UIInnerLabel;
			break;
		case 20:
			metaInnerLabel = this.getMetaUICheckListBox().UIInnerLabel;
			break;
		case 21:
			metaInnerLabel = this.getMetaUIPassword().UIInnerLabel;
			break;
		case 25:
			metaInnerLabel = this.getMetaUIRightModules().UIInnerLabel;
			break;
		case 33:
			metaInnerLabel = this.getMetaUIMultiDictionary().UIInnerLabel;
			break;
		case 35:
			metaInnerLabel = this.getBillMetaUIMaskTextBox().UIInnerLabel;
			break;
		case 36:
			metaInnerLabel = this.getBillMetaUIRichText().UIInnerLabel;
			break;
		default:
			return null;
		}
		return metaInnerLabel;
	}

	/**
	 * Covers the codes GetUIInnerLabel handles plus 18 and 28; for any other code the label is
	 * discarded.
	 */
	public void setUIInnerLabel(BillMetaUIInnerLabel metaInnerLabel) {
		int ctrlTyp = (this.ControlType == null) ? -1 : this.ControlType.get();
		switch (ctrlTyp) {
		case 0:
			this.getMetaUITextBox().UIInnerLabel = metaInnerLabel;
			break;
		case 5:
			this.getMetaUIComboBox().UIInnerLabel = metaInnerLabel;
			break;
		case 8:
			this.getMetaUIDictionary().UIInnerLabel = metaInnerLabel;
			break;
		case 11:
			this.getMetaUIDateTime().UIInnerLabel = metaInnerLabel;
			break;
		case 17:
			this.getMetaUIPictureButton().UIInnerLabel = metaInnerLabel;
			break;
		case 18:
			this.getMetaUITextBox().UIInnerLabel = metaInnerLabel;
			break;
		case 19:
			this.getBillMetaUITextButton().UIInnerLabel = metaInnerLabel;
			break;
		case 20:
			this.getMetaUICheckListBox().UIInnerLabel = metaInnerLabel;
			break;
		case 21:
			this.getMetaUIPassword().UIInnerLabel = metaInnerLabel;
			break;
		case 25:
			this.getMetaUIRightModules().UIInnerLabel = metaInnerLabel;
			break;
		case 28:
			this.getMetaUIHyperLink().UIInnerLabel = metaInnerLabel;
			break;
		case 33:
			this.getMetaUIMultiDictionary().UIInnerLabel = metaInnerLabel;
			break;
		case 35:
			this.getBillMetaUIMaskTextBox().UIInnerLabel = metaInnerLabel;
			break;
		case 36:
			this.getBillMetaUIRichText().UIInnerLabel = metaInnerLabel;
			break;
		default:
			break;
		}
	}

	/**
	 * Copies Caption into the control: grid cells (codes 10 and 100) keep it in their own Caption
	 * field, the others in UICommon.caption. Codes without a case are left unchanged, and a null
	 * ControlObj for a listed code throws NullPointerException.
	 */
	private void pSetCaption() {
		int ctrlTyp = (this.ControlType == null) ? -1 : this.ControlType.get();
		switch (ctrlTyp) {
		case 0: {
			BillMetaUITextBox oText = (BillMetaUITextBox) this.ControlObj;
			oText.UICommon.caption = this.Caption;
			break;
		}
		case 2: {
			BillMetaUIButton oButton = (BillMetaUIButton) this.ControlObj;
			oButton.UICommon.caption = this.Caption;
			break;
		}
		case 3: {
			BillMetaUICheckBox oCheckBox = (BillMetaUICheckBox)this.ControlObj;
			oCheckBox.UICommon.caption = this.Caption;
			break;
		}
		case 5: {
			BillMetaUIComboBox oCombo = (BillMetaUIComboBox) this.ControlObj;
			oCombo.UICommon.caption = this.Caption;
			break;
		}
		case 7: {
			BillMetaUILabel oLabel = (BillMetaUILabel) this.ControlObj;
			oLabel.UICommon.caption = this.Caption;
			break;
		}
		case 8: {
			BillMetaUIDictionary oDic = (BillMetaUIDictionary) this.ControlObj;
			oDic.UICommon.caption = this.Caption;
			break;
		}
		case 10: {
			BillMetaUIGridCell oCell = (BillMetaUIGridCell) this.ControlObj;
			oCell.Caption = this.Caption;
			break;
		}
		case 11: {
			BillMetaUIDateTime oDate = (BillMetaUIDateTime) this.ControlObj;
			oDate.UICommon.caption = this.Caption;
			break;
		}
		case 17: {
			BillMetaUIPicButton picture = (BillMetaUIPicButton)this.ControlObj;
			picture.UICommon.caption = this.Caption;
			break;
		}
		case 20: {
			BillMetaUICheckListBox oCheckListBox = (BillMetaUICheckListBox)this.ControlObj;
			oCheckListBox.UICommon.caption = this.Caption;
			break;
		}		
		case 21: {
			BillMetaUIPassword oPassword = (BillMetaUIPassword)this.ControlObj;
			oPassword.UICommon.caption = this.Caption;
			break;
		}
		case 28: {
			BillMetaUIHyperLink link = (BillMetaUIHyperLink)this.ControlObj;
			link.UICommon.caption = this.Caption;
			break;
		}	
		case 32: {
			BillMetaUIBillContainer container = (BillMetaUIBillContainer)this.ControlObj;
			container.UICommon.caption = this.Caption;
			break;
		}
		case 35: {
			BillMetaUIMaskTextBox mask = (BillMetaUIMaskTextBox)this.ControlObj;
			mask.UICommon.caption = this.Caption;
			break;
		}
		case 36: {
			BillMetaUIRichText richText = (BillMetaUIRichText)this.ControlObj;
			richText.UICommon.caption = this.Caption;
			break;
		}
		case 100: {
			BillMetaUIGridCell oFixCell = (BillMetaUIGridCell)this.ControlObj;
			oFixCell.Caption = this.Caption;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Fills the cache lazily; for codes that generateUICommon does not handle, the cache stays
	 * null and the work is repeated on every call.
	 */
	public BillMetaUICommon getUICommon() {
		if (this._UICommon == null) {
			generateUICommon();
		}
		return this._UICommon;
	}
	
	public void setUICommon(BillMetaUICommon uiCommon) {
		this._UICommon = uiCommon;
	}
	
	public BillMetaUIFont getUIFont(){
		if(this.ControlObj != null){
			return this.ControlObj.getUIFont();
		}
		return null;
	}

	/**
	 * Returns a condition string: "true" for a grid field with no cell, "false" for etUNKNOWN or a
	 * control without UICommon, otherwise the stored VisibleWhen.
	 */
	public String getVisibleWhen() {
		if (this.ControlType == EControlType.etGRID) {
			BillMetaUIGridCell oCell = (BillMetaUIGridCell) this.ControlObj;
			if (oCell == null) {
				return "true";
			} else {
				return oCell.VisibleWhen;
			}
		} else if(this.ControlType == EControlType.etUNKNOWN ){
			return "false";
		}
		else {
			if(this.getUICommon()==null){
				return "false";
			}
			return this.getUICommon().VisibleWhen;
		}
	}

	/**
	 * Same shape as getVisibleWhen, except that a control without UICommon counts as enabled
	 * ("true"); etUNKNOWN still gives "false".
	 */
	public String getEnabledWhen() {
		if (this.ControlType == EControlType.etGRID) {
			BillMetaUIGridCell oCell = (BillMetaUIGridCell) this.ControlObj;
			if (oCell == null) {
				return "true";
			} else {
				return oCell.EnabledWhen;
			}
		} else if(this.ControlType == EControlType.etUNKNOWN ){
			return "false";
		}
		else {
			if(this.getUICommon()==null){
				return "true";
			}
			return this.getUICommon().EnabledWhen;
		}
	}
	
	/**
	 * A grid cell keeps its width as text, parsed here, so a non-numeric Width throws
	 * NumberFormatException; other controls give UICommon.width, or 0 when there is none.
	 */
	public int getWidth() {
		if (this.ControlType == EControlType.etGRID) {
			BillMetaUIGridCell oCell = (BillMetaUIGridCell) this.ControlObj;
			if (oCell == null) {
				return 0;
			} else {
				return Integer.parseInt(oCell.Width);
			}
		} else if(this.ControlType == EControlType.etUNKNOWN ){
			return 0;
		}
		else {
			if(this.getUICommon()==null){
				return 0;
			}
			return this.getUICommon().width;
		}
	}

	/**
	 * Only grid cells and text boxes carry a zero display string; every other case, including a
	 * grid field without a cell, gives "".
	 */
	public String getZeroString() {
		if (this.ControlType == EControlType.etGRID) {
			BillMetaUIGridCell oCell = (BillMetaUIGridCell)this.ControlObj;
			if(oCell!=null){
				return oCell.ZeroShowString;
			}
		} else if (this.ControlType == EControlType.etTEXTBOX && (this.ControlObj instanceof BillMetaUITextBox)) {
			BillMetaUITextBox oText = (BillMetaUITextBox) this.ControlObj;
			if (oText!=null) {
				return oText.ZeroShowString;
			}
		}
		return "";
	}

	/**
	 * Example: Key "Qty", Caption "Quantity", DBLocation 0 gives
	 * "Qty:Caption=Quantity:FieldType=…:DBLocation=0:…". createControlObject puts this text into
	 * its error message.
	 */
	@Override
	public String toString() {
		String s;
		s = this.Key;
		s += ":Caption=" + this.Caption;
		s += ":FieldType=" + this.FieldType;
		s += ":DBLocation=" + this.DBLocation;
		s += ":DBColumnName=" + this.DBColumnName;
		s += ":UILocaton=" + this.UILocation;
		// The value printed is colIndexInExpandedGrid, but whether it appears depends on
		// GridIndex.
		if ( this.GridIndex >= 0 ){
			s += ":colIndex=" + this.getColIndexInExpandedGrid();
		}
		return s;
	}

	
	/**
	 * Needs a non-null FieldType. Example: Caption "Price" with type code 5, precision 18 and
	 * scale 4 gives "Price:d(18,4)"; a null Caption prints as "null".
	 */
	public String getCaption4Designer() {
		String s;

		s = this.Caption;
		s +=  ":" + this.getFieldTypeCaption(this.FieldType);

		return s;
	}
	
	/**
	 * Codes 5, 6, 7 and 12 show precision and scale, 10 shows the character length, and 14, 21 and
	 * 26 show fixed short names; every other code uses FieldType.toString().
	 */
	private String getFieldTypeCaption(EBillFieldType FieldType) {
		switch ( FieldType.get() ){
		case 5:
		case 6:
		case 7:
		case 12:
			return "d(" + DecPrecision + "," + DecScale+")";
		case 10:
			return "s" + CharLen;
		case 14: 
			return "Time";
		case 21:
			return "MItemID";
		case 26:
			return "DItemID";
		}
		return FieldType.toString();
	}

 	/**
 	 * Adds one column named DBColumnName at position lFldCount to md through
 	 * BKRowSetUtil.GenADOFld. Fixed-size types pass 0, 0; varchar-like types pass CharLen; decimal
 	 * passes precision and scale; an item-property field first works out the property's own type
 	 * and size. Any type not listed, including null, adds no column.
 	 */
 	public void GenerateADOField(RowSetMetaData md, int lFldCount) {
		EBillFieldType oFType = this.FieldType;
		
		if ((oFType == EBillFieldType.ebftItemID)		||
							(oFType == EBillFieldType.ebftCluster) ||
							(oFType == EBillFieldType.ebftInt) ||
							(oFType == EBillFieldType.ebftBillID) ||
							(oFType == EBillFieldType.ebftBillDtlID) ||
							(oFType == EBillFieldType.ebftPrice) ||
							(oFType == EBillFieldType.ebftAmount) ||
							(oFType == EBillFieldType.ebftMoney) ||
							(oFType == EBillFieldType.ebftDate) ||
							(oFType == EBillFieldType.ebftTimeStamp)	||
							(oFType == EBillFieldType.ebftStatus) ||
							(oFType == EBillFieldType.ebftSelect) ||
							(oFType == EBillFieldType.ebftRowNo) ||
							(oFType == EBillFieldType.ebftDateInt)) {
			BKRowSetUtil.GenADOFld(md,lFldCount, DBColumnName, oFType, 0, 0);
		}else if ( (oFType == EBillFieldType.ebftVarchar) || (oFType == EBillFieldType.ebftAttachment) || 
				(oFType == EBillFieldType.ebftMultiItemID) ||(oFType == EBillFieldType.ebftGTree)) {
			// A varchar shown in a rich-text control becomes a Clob column, still passing CharLen
			// as its length.
			if ( oFType == EBillFieldType.ebftVarchar ){		// 富文本控件的字符字段按Clob生成
				if ( this.ControlType == EControlType.etRICHTEXT )
					BKRowSetUtil.GenADOFld(md,lFldCount, DBColumnName, EBillFieldType.ebftClob, this.CharLen,0);
				else
					BKRowSetUtil.GenADOFld(md,lFldCount, DBColumnName, oFType, this.CharLen,0);
			}
			else
				BKRowSetUtil.GenADOFld(md,lFldCount, DBColumnName, oFType, this.CharLen,0);
		} else if (oFType == EBillFieldType.ebftDecimal) {
			BKRowSetUtil.GenADOFld(md,lFldCount, DBColumnName, oFType, this.DecPrecision, this.DecScale);
		} else if (oFType == EBillFieldType.ebftItemProp) {// 如果是字典属性,需要找到其值的类型
			// pGetItemPropType sets the property type and m_lReserve0/m_lReserve1 before they are
			// passed on; the type passed may still be null if nothing resolved it.
			this.pGetItemPropType();
			BKRowSetUtil.GenADOFld(md,lFldCount, DBColumnName, this.getM_ItemPropFldType(), this.m_lReserve0,
					this.m_lReserve1);
		} else if (oFType == EBillFieldType.ebftDynamicItemID) {
			BKRowSetUtil.GenADOFld(md,lFldCount, DBColumnName, oFType, 0, 0);
		} 

	}
	/**
	 * 取得字典属性字段的类型, 长度信息记录到m_lReserve0,m_lReserve1上
	 */
	public void pGetItemPropType() {
		// Grid combo-edit columns and combo boxes with style 0 or 1 look up the dictionary for the
		// size but are then forced to varchar. Combo lists and style 2 become int with no lookup,
		// so the reserve fields keep earlier values; another combo style leaves the type
		// untouched. Grid fields need a non-null cell.
		if (this.ControlType == EControlType.etGRID) {
			BillMetaUIGridCell oCol = (BillMetaUIGridCell) this.ControlObj;
			if (oCol.CellType == EGridColType.eGCT_COMBOEDIT) {
				// 下拉文本框
				pGetItemPropType_FromDic(this.getItemKey(), this.getItemPropKey());
				this.setM_ItemPropFldType(EBillFieldType.ebftVarchar);
			} else if (oCol.CellType == EGridColType.eGCT_COMBOLIST) {
				// 下拉列表
				this.setM_ItemPropFldType(EBillFieldType.ebftInt);
			} else {
				pGetItemPropType_FromDic(this.getItemKey(), this.getItemPropKey());
			}
		} else if (this.ControlType == EControlType.etCOMBOBOX) {
			BillMetaUIComboBox oCombo = (BillMetaUIComboBox) this.ControlObj;
			if (oCombo.Style.get() == 0 || oCombo.Style.get() == 1) {
				// 下拉文本框
				pGetItemPropType_FromDic(this.getItemKey(), this.getItemPropKey());
				this.setM_ItemPropFldType(EBillFieldType.ebftVarchar);
			} else if (oCombo.Style.get() == 2) {
				// 下拉列表
				this.setM_ItemPropFldType(EBillFieldType.ebftInt);
			}
		} else {
			pGetItemPropType_FromDic(this.getItemKey(), this.getItemPropKey());
		}
	}

	/**
	 * Returns null for any control object that is not a grid cell.
	 */
	public EGridColType getGridColType() {
		if (this.ControlObj instanceof BillMetaUIGridCell) {
			return ((BillMetaUIGridCell) this.ControlObj).CellType;
		}
		return null;
	}

	/**
	 * True for a numeric text box, a numeric grid column, or a plain text box or edit column whose
	 * FieldType is amount, decimal, int, money or price.
	 */
	public boolean isDecimal() {
		boolean ret = false;
		if (this.ControlType == EControlType.etNUMTEXTBOX) {
			ret = true;
		} else if (this.ControlType == EControlType.etGRID && this.getGridColType() == EGridColType.eGCT_EDITNUMERIC) {
			ret = true;
		} else if ((this.ControlType == EControlType.etTEXTBOX || (this.ControlType == EControlType.etGRID && this.getGridColType() == EGridColType.eGCT_EDIT))
				&& (this.FieldType == EBillFieldType.ebftAmount 
						|| this.FieldType == EBillFieldType.ebftDecimal
						|| this.FieldType == EBillFieldType.ebftInt
						|| this.FieldType == EBillFieldType.ebftMoney
						|| this.FieldType == EBillFieldType.ebftPrice)) {
			ret = true;
		}
		return ret;
	}
	
	public boolean isCheckBox() {
		boolean ret = false;
		if (this.ControlType == EControlType.etCHECKBOX) {
			ret = true;
		} else if (this.ControlType == EControlType.etGRID && this.getGridColType() == EGridColType.eGCT_CHECKBOX) {
			ret = true;
		}
		return ret;
	}

	/*
	 * 取得字典信息
	 */
	private void pGetItemPropType_FromDic(String sItemKey, String sItemPropKey) {

		// When ItemKey names a meta table, the property's field in that table supplies type and
		// size, and a positive getTableIndexByAlias result forces int while the sizes stay.
		// Otherwise the property key is taken from Key after the first '.', and only GP_Operator
		// and GP_Currency are resolved: ID gives ebftItemID, any other property varchar of length
		// 100. Example: Key "Op.NAME" with ItemKey "GP_Operator" gives varchar 100; other item
		// keys leave the type unset.
		if (this.getParentMetaData().MetaTables != null && this.getParentMetaData().MetaTables.exists(sItemKey)) {
			// 如果是内置字典项
			BillMetaLinkedTable oDicTbl = this.getParentMetaData().MetaTables
					.Item(sItemKey).getLinkedTable();
			BillMetaField oDicFld = oDicTbl.GetFldByDicProp(sItemPropKey);
			if (oDicFld == null) {// 不存在的字段
				// An unknown property name in a meta table stops with a RuntimeException naming
				// both keys.
				throw new RuntimeException("配置[" + sItemKey + "]中不存在字段[" + sItemPropKey + "]");
			}
			this.setM_ItemPropFldType(oDicFld.FieldType);
			if (this.getM_ItemPropFldType() == EBillFieldType.ebftVarchar) {
				this.m_lReserve0 = oDicFld.CharLen;
			} else {
				this.m_lReserve0 = oDicFld.DecPrecision;
				this.m_lReserve1 = oDicFld.DecScale;
			}

			// 判断该属性是否是字典表字段
			if (oDicTbl.getTableIndexByAlias(sItemPropKey) > 0) {
				this.setM_ItemPropFldType(EBillFieldType.ebftInt);
			}
		} else {
			int lPos = this.Key.indexOf(".");
			if (lPos > 0) {
				sItemPropKey = this.Key.substring(lPos + 1, this.Key.length());
			}
			// 如果是强制转换的ItemsXX字典,需要手工生成
			if (sItemKey.equalsIgnoreCase("GP_Operator")
					|| sItemKey.equalsIgnoreCase("GP_Currency")) {
				// 如果是ID返回整形
				if (sItemPropKey.equalsIgnoreCase("ID")) {
					this.setM_ItemPropFldType(EBillFieldType.ebftItemID);
					// 如果是编码返回字符型
				} else if (sItemPropKey.equalsIgnoreCase("CODE")) {
					this.setM_ItemPropFldType(EBillFieldType.ebftVarchar);
					this.m_lReserve0 = 100;
					// 如果是名称返回字符型
				} else if (sItemPropKey.equalsIgnoreCase("NAME")) {
					this.setM_ItemPropFldType(EBillFieldType.ebftVarchar);
					this.m_lReserve0 = 100;
					// 如果是外文名称返回字符型
				} else if (sItemPropKey.equalsIgnoreCase("FOREIGNNAME")) {
					this.setM_ItemPropFldType(EBillFieldType.ebftVarchar);
					this.m_lReserve0 = 100;
					// 如果是备注返回字符型
				} else if (sItemPropKey.equalsIgnoreCase("NOTES")) {
					this.setM_ItemPropFldType(EBillFieldType.ebftVarchar);
					this.m_lReserve0 = 100;
					// 如果是外文备注返回字符型
				} else if (sItemPropKey.equalsIgnoreCase("FOREIGNNOTES")) {
					this.setM_ItemPropFldType(EBillFieldType.ebftVarchar);
					this.m_lReserve0 = 100;
					// 其他属性也返回字符型
				} else {
					this.setM_ItemPropFldType(EBillFieldType.ebftVarchar);
					this.m_lReserve0 = 100;
				}

			}
		}
	}
	
	/**
	 * Works out the type lazily only for ebftItemProp fields; other types return the stored value,
	 * which may be null.
	 */
	public EBillFieldType ItemPropFldType() {
		if (this.FieldType == EBillFieldType.ebftItemProp && this.getM_ItemPropFldType() == null) {
			this.pGetItemPropType();
		}
		return this.getM_ItemPropFldType();
	}

	/**
	 * Splits ExtraTriggers on ':' and scans it in pairs. Example: "T1:X:T2:Y" with sType "T2"
	 * finds "Y" and parses it. An empty sType, a null ExtraTriggers or no match gives null, a
	 * trailing unpaired entry is ignored, and a null sType throws NullPointerException.
	 */
	public TBillFieldTrigger[] getExtraTriggers(String sType) {
		if (sType.length() == 0) {
			return null;
		}
		String typeTriggers = null;
		if(this.ExtraTriggers == null){
			return null;
		}
		String[] astr = StringUtil.split(this.ExtraTriggers, ":");
		int length = astr.length;
		// Stopping at length-1 keeps astr[l+1] in range; a trigger string that itself contains ':'
		// shifts the pairing.
		for (int l = 0; l < length-1; l = l + 2) {
			if (astr[l].equals(sType)) {
				typeTriggers = astr[l+1];
				break;
			}
		}
		if(typeTriggers == null)
			return null;
		return BillHelper.GetTBillFieldtriggerArrayFromStr(typeTriggers);
	}
	
	/**
	 * Same lookup as getExtraTriggers, but returns the raw trigger string without parsing it.
	 */
	public String getExtraTriggersStr(String sType) {
		if (sType.length() == 0) {
			return null;
		}
		String typeTriggers = null;
		if(this.ExtraTriggers == null)
			return null;
		String[] astr = StringUtil.split(this.ExtraTriggers, ":");
		int length = astr.length;
		for (int l = 0; l < length-1; l = l + 2) {
			if (astr[l].equals(sType)) {
				typeTriggers = astr[l+1];
				break;
			}
		}
		if(typeTriggers == null)
			return null;
		return typeTriggers;
	}
	
	// GET/SET 方法.
	public void setUILocation(EBillFieldLocation uiLoc){
		this.UILocation = uiLoc;
	}
	public EBillFieldLocation	getUILocation(){
		return this.UILocation;
	}
	public String getExpandSource() {
		return this.ExpandSource == null ? "" : this.ExpandSource;
	}

	public void setExpandSource(String expandSource) {
		ExpandSource = expandSource;
	}
	/**
	 * Returns the linked field's Key, or "" when there is no link.
	 */
	public String getLinkDataFldKey() {
		return this.moLinkDataFld == null ? "" : this.moLinkDataFld.Key;
	}
	public BillMetaField getLinkDataFld() {
		return this.moLinkDataFld;
	}

	/**
	 * Follows one link: if oFld already links to another field, this field links to that one.
	 * Example: with B linked to C, setLinkDataFld(B) stores C. oFld must not be null.
	 */
	public void setLinkDataFld(BillMetaField oFld) {
		this.moLinkDataFld = (oFld.getLinkDataFld() == null) ? oFld : oFld.getLinkDataFld();
	}

	public int getDBLocation() {
		return DBLocation;
	}

	public void setDBLocation(int location) {
		if(DBLocation == 2 && location == 1)
			System.out.println();
		DBLocation = location;
	}
	
	public boolean isFieldDefined(){
		if (Key != null) {
			if(!Key.isEmpty())
				return true;
		}
		return false;
	}

	public boolean isFormula() {
		if (DefaultFormulaValue != null) {
			if(!DefaultFormulaValue.isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * Builds a grid-column field with no parent, so no collection registers its key. showZero true
	 * leaves ZeroShowString null, false sets it to "", and a null showZero throws when unboxed. A
	 * non-empty formula makes isFormula true.
	 */
	public static BillMetaField newGridFieldInfo(String fieldKey, String formula, EBillFieldType fieldType, 
												 Boolean showZero, String enableWhen) {
		BillMetaField info = new BillMetaField();
		BillMetaUIGridCell metaUIGridCell  = new BillMetaUIGridCell();
		
		info.Key = fieldKey;
		info.DefaultFormulaValue = formula;
		info.FieldType = fieldType;
		info.ControlObj = metaUIGridCell;
		info.ControlType = EControlType.etGRID;
		metaUIGridCell.ZeroShowString = showZero ? null:"";
		metaUIGridCell.CellEnabledWhen = enableWhen;
		return info;
	}

	// 扩展属性相关
	String expandMode = null;

	/**
	 * Expand fields with no mode, or mode "Col" in any case, expand into columns; "Row" and
	 * "DicTree_Row" expand into rows.
	 */
	public boolean isExpandColField() {
		if(this.isExpandField() && (expandMode == null || expandMode.equalsIgnoreCase("Col")) )
			return true;
		return false;
	}
	public boolean isExandRowField() {
		if(this.isExpandField() && this.expandMode != null && (this.expandMode.equalsIgnoreCase("Row") || this.expandMode.equalsIgnoreCase("DicTree_Row")))
			return true;
		return false;
	}
	public boolean isExpandDicTreeInRow() {
		if(this.expandMode != null && this.expandMode.equalsIgnoreCase("DicTree_Row"))
			return true;
		return false;
	}
	/**
	 * Example: an empty ExpandSource with mode "DicTree_Row" is an expand field and a row field
	 * but not a column field.
	 */
	public boolean isExpandField() {
		if((this.ExpandSource != null && this.ExpandSource.length() > 0) || (this.expandMode != null && this.expandMode.equalsIgnoreCase("DicTree_Row")) )
			return true;
		return false;
	}
	/**
	 * "0" matches the default WriteProperties passes for ExpandLevel.
	 */
	private String expandLevel = "0";
	public String getExpandLevel() {
		return this.expandLevel;
	}
	/**
	 * Compared case-insensitively against "merge", "onlyHead" and "all"; it must not be null when
	 * these methods run.
	 */
	protected String showModeAfterExpand = "merge";
	public boolean showModeAfterExpandIsMerge() {
		return this.showModeAfterExpand.equalsIgnoreCase("merge");
	}
	public boolean showModeAfterExpandIsOnlyHead() {
		return this.showModeAfterExpand.equalsIgnoreCase("onlyHead");
	}
	public boolean showModeAfterExpandIsAll() {
		return this.showModeAfterExpand.equalsIgnoreCase("all");
	}
	private String expandDicTreeFilter;
	public String getExpandDicTreeFilter() {
		return this.expandDicTreeFilter;
	}
	private boolean isExpandAllDicTree = false;
	public boolean isExpandAllDicTree() {
		return this.isExpandAllDicTree;
	}
	public void setExpandAllDicTree(boolean expandAllDicTree) {
		this.isExpandAllDicTree = expandAllDicTree;
	}
	
	/**
	 * -1 until setColIndexInExpandedGrid runs; neither serialized form stores it.
	 */
	private int colIndexInExpandedGrid = -1;
	
	/**
	 * Neither serialized form stores this.
	 */
	public Object parsedGlobalFormula; 
	
	public int getColIndexInExpandedGrid() {
		return this.colIndexInExpandedGrid;
	}
	public void setColIndexInExpandedGrid(int colIndex) {
		this.colIndexInExpandedGrid = colIndex;
	}

	/**
	 * Any non-empty LevelValue makes this a tree field, and the binary form then also carries
	 * rowHasChild.
	 */
	public boolean isTreeField() {
		if(this.LevelValue != null && this.LevelValue.length() > 0){
			return true;
		}
		return false;
	}

	/**
	 * Needs a UICommon; grid cells get none from generateUICommon, so unless setUICommon supplied
	 * one this throws NullPointerException.
	 */
	public String getPanelKey() {
		return this.getUICommon().PanelKey;
	}
	
	/**
	 * Exports the main settings as strings keyed by attribute name, with Filters, WhereClauses and
	 * ControlObj as nested maps and dimension as its caption. Returns null for a field without a
	 * Key; FieldType, ControlType and ControlObj must be non-null or it throws
	 * NullPointerException.
	 */
	public Map<String, Object>  toAttributeMap() {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		if(this.Key == null || this.Key.isEmpty())
			return null;
		
		map.put("Key", Key);
		map.put("Caption", Caption);
		map.put("DBLocation", DBLocation + "");
		map.put("DBColumnName", DBColumnName);
		map.put("FieldType", FieldType.toString());
		map.put("ControlType", ControlType.toString());

		map.put("HasDefaultValue", VariantConvertor.toString(HasDefaultValue));
		map.put("DefaultValue", DefaultValue);
		map.put("DefaultFormulaValue", DefaultFormulaValue);
		map.put("Triggers",BillHelper.GetTBillFieldtriggerArrayStr(Triggers));
		map.put("ExtraTriggers", ExtraTriggers);
		map.put("CheckRule", CheckRule);
		map.put("CheckRuleType", CheckRuleType + "");
		
		map.put("dblClick", dblClick);
		map.put("KeyEnter", KeyEnter);
		map.put("cutZero", VariantConvertor.toString(cutZero));
		map.put("NumberSepShow", VariantConvertor.toString(NumberSepShow));
		map.put("CanPaste", VariantConvertor.toString(CanPaste));
		map.put("CanSort", VariantConvertor.toString(CanSort));
		
		map.put("CharLen", VariantConvertor.toString(CharLen));
		map.put("DecPrecision", VariantConvertor.toString(DecPrecision));
		map.put("DecScale", VariantConvertor.toString(DecScale));
		
		map.put("RoundingMode", RoundingMode);
		map.put("InitialFormula", InitialFormula);
		
		map.put("ItemKey", getItemKey());
		
		if(Filters != null)
			map.put("Filters", Filters.toAttributeMap());
		
		if(whereClauses != null)
			map.put("WhereClauses", whereClauses.toAttributeMap());
		
		map.put("ControlObj", ControlObj.toAttributeMap());
		if(dimension != null)
			map.put("dimension", dimension.toCaption());
		
		return map;
	}

	/**
	 * Applies only the keys present, so absent keys keep their current values. Filters and where
	 * clauses receive the whole map, and only when DicFilterKey or DicWhereClauseKey is present.
	 */
	public void setAttributeByMap(Map<String, String> map) {

		if (map == null) return;

		if (map.containsKey("Key")) this.Key = map.get("Key");
		if (map.containsKey("Caption")) this.Caption = map.get("Caption");
		if (map.containsKey("DBLocation")) this.DBLocation = VariantConvertor.toInt(map.get("DBLocation"));
		if (map.containsKey("DBColumnName")) this.DBColumnName = map.get("DBColumnName");
		if (map.containsKey("FieldType")) this.FieldType = EBillFieldType.parse(map.get("FieldType"));
		if (map.containsKey("ControlType")) this.ControlType = EControlType.parse(map.get("ControlType"));
		
		if (map.containsKey("HasDefaultValue")) this.HasDefaultValue = VariantConvertor.toBool(map.get("HasDefaultValue"));
		if (map.containsKey("DefaultValue")) this.DefaultValue = map.get("DefaultValue");
		if (map.containsKey("DefaultFormulaValue")) this.DefaultFormulaValue = map.get("DefaultFormulaValue");
		
		if (map.containsKey("CharLen")) this.CharLen = VariantConvertor.toInt(map.get("CharLen"));
		if (map.containsKey("DecPrecision")) this.DecPrecision = VariantConvertor.toInt(map.get("DecPrecision"));
		if (map.containsKey("DecScale")) this.DecScale = VariantConvertor.toInt(map.get("DecScale"));
		
		
		if (map.containsKey("RoundingMode")) this.RoundingMode = map.get("RoundingMode");
		if (map.containsKey("InitialFormula")) this.InitialFormula = map.get("InitialFormula");
		
		if (map.containsKey("dimension")) {
			this.dimension = new BillMetaDimension();
			this.dimension.setDimension(map.get("dimension"));
		}
		
		if (map.containsKey("Triggers")) {
			this.Triggers = BillHelper.GetTBillFieldtriggerArrayFromStr(
					map.get("Triggers"));
		}

		if (map.containsKey("ExtraTriggers")) this.ExtraTriggers = map.get("ExtraTriggers");

		if (map.containsKey("CheckRule")) this.CheckRule = map.get("CheckRule");
		if (map.containsKey("CheckRuleType")) this.CheckRuleType = VariantConvertor.toInt(map.get("CheckRuleType"));
		
		if (map.containsKey("dblClick")) this.dblClick = map.get("dblClick");
		if (map.containsKey("KeyEnter")) this.KeyEnter = map.get("KeyEnter");
		
		
		if (map.containsKey("cutZero")) this.cutZero = VariantConvertor.toBool(map.get("cutZero"));
		if (map.containsKey("NumberSepShow")) this.NumberSepShow = VariantConvertor.toBool(map.get("NumberSepShow"));
		
		if (map.containsKey("CanPaste")) this.CanPaste = VariantConvertor.toBool(map.get("CanPaste"));
		if (map.containsKey("CanSort")) this.CanSort = VariantConvertor.toBool(map.get("CanSort"));

		if (map.containsKey("ItemKey")) this.setItemKey(map.get("ItemKey"));
		
		if (map.containsKey("DicFilterKey"))
		{
			
			if(this.Filters == null) this.Filters = new BillMetaFilters(this);
			
			this.Filters.setAttributeByMap(map);
		}
		
		if (map.containsKey("DicWhereClauseKey"))
		{
			if(this.whereClauses == null) this.whereClauses = new BillMetaWhereClauses(this);
			
			this.whereClauses.setAttributeByMap(map);
		}
		
		// Always runs, replacing the existing control object and its settings before the map is
		// applied, so ControlType must be a code that builds an object even when the map has no
		// ControlType key.
		this.createControlObject();
		
		
		this.ControlObj.setAttributeByMap(map);
		
	}

	/**
	 * Holds the dictionary-related state and is created lazily, so plain fields carry none. As an
	 * inner class it reads the outer FieldType when it is built: a multi-item field starts with
	 * EnumItemMatchMask(54), any other with eimmNormalSelect, so the default mask depends on the
	 * type at the moment the holder is first needed.
	 */
	class ItemFieldData implements Serializable{

		private static final long serialVersionUID = 1L;
		public  String ItemKey;// (FS) 一般为业务字典，动态字典项时为动态格式字符串
		public  String ItemPropKey;// (FS)
		public  String ItemFieldKey;// (FS) 同一字典的属性联动匹配关系，注意区别于 ItemPropFlds
		public  EnumItemMatchMask ItemMatchMask; //对应于业务字典的匹配标记域
		public boolean HasFormulaItemKey = false; 	// ItemKey 中是否包含公式.
		public  BillMetaField ItemField;
		public  BillMetaFieldCollection MtlExSubPropFlds;// (T)	物料子项扩展属性
		public transient BillMetaField MtlExPropFld; // (T)	只有子项属性字段才有此属性字段，指向物料属性字段.
		public transient BillMetaFieldCollection ItemPropFlds;// (T)
		public transient EBillFieldType m_ItemPropFldType;// (T) 只在生成数据表时用到, 不需要存储

		ItemFieldData(){
			if(BillMetaField.this.FieldType == EBillFieldType.ebftMultiItemID ) {
				this.ItemMatchMask = new EnumItemMatchMask(54);
				
			}
			else {
				this.ItemMatchMask = EnumItemMatchMask.eimmNormalSelect;
			}

		}
	}
	
	/**
	 * Null until a setter stores a non-default value; while it is null the getters return null,
	 * false or the type-based mask.
	 */
	private ItemFieldData itemFieldData;

	public void setItemFieldData(ItemFieldData itemFieldData) {
		this.itemFieldData = itemFieldData;
	}

	/**
	 * Blank input is ignored only while no holder exists; once a holder exists it is stored as
	 * given, so a blank ItemKey can replace a set one.
	 */
	public  void setItemKey(String itemKey) {
		if (StringUtil.isBlankOrNull(itemKey) && this.itemFieldData == null) {
			return;
		}
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		this.itemFieldData.ItemKey = itemKey;
		
	}

	public  String getItemKey() {
		if (this.itemFieldData == null) {
			return null;
		}
		return this.itemFieldData.ItemKey;
	}

	public  void setItemField(BillMetaField itemField) {
		if (itemField == null && this.itemFieldData == null) {
			return;
		}
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		this.itemFieldData.ItemField =itemField;
	}

	public  BillMetaField getItemField() {
		if (this.itemFieldData == null) {
			return null;
		}
		return this.itemFieldData.ItemField;
	}

	public void setItemMatchMask(EnumItemMatchMask itemMatchMask) {
		// Setting eimmNormalSelect while no holder exists is dropped unless the field is a
		// multi-item field, whose default mask differs.
		if (itemMatchMask == EnumItemMatchMask.eimmNormalSelect && this.itemFieldData == null
				&& this.FieldType != EBillFieldType.ebftMultiItemID) {
			return;
		}
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		this.itemFieldData.ItemMatchMask = itemMatchMask;
		
	}

	/**
	 * Without a holder, a multi-item field gets a new EnumItemMatchMask(54) object on each call.
	 */
	public EnumItemMatchMask getItemMatchMask() {
		if (this.itemFieldData == null) {
			if(this.FieldType == EBillFieldType.ebftMultiItemID) 
				return new EnumItemMatchMask(54);
			else
				return EnumItemMatchMask.eimmNormalSelect;
			}
		return this.itemFieldData.ItemMatchMask;
	}

	public void setItemFieldKey(String itemFieldKey) {
		if (this.itemFieldData == null && StringUtil.isBlankOrNull(itemFieldKey)) {
			return;
		}
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		this.itemFieldData.ItemFieldKey = itemFieldKey;
		
	}

	public String getItemFieldKey() {
		if (this.itemFieldData == null) {
			return null;
		}
		return this.itemFieldData.ItemFieldKey;
	}

	/**
	 * Unlike the other setters, this always creates the holder, and blank or null input is stored
	 * as "ID".
	 */
	public void setItemPropKey(String itemPropKey) {
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		if(StringUtil.isBlankOrNull(itemPropKey)){
			itemPropKey = "ID";
		}
		this.itemFieldData.ItemPropKey = itemPropKey;
		
	}

	public String getItemPropKey() {
		if (this.itemFieldData == null) {
			return null;
		}
		return this.itemFieldData.ItemPropKey;
	}

	public void setMtlExSubPropFlds(BillMetaFieldCollection mtlExSubPropFlds) {
		if (this.itemFieldData == null && mtlExSubPropFlds == null) {
			return;
		}
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		this.itemFieldData.MtlExSubPropFlds = mtlExSubPropFlds;
		
	}

	public BillMetaFieldCollection getMtlExSubPropFlds() {
		if (this.itemFieldData == null) {
			return null;
		}
		return this.itemFieldData.MtlExSubPropFlds;
	}

	public void setMtlExPropFld(BillMetaField mtlExPropFld) {
		if (this.itemFieldData == null && mtlExPropFld == null) {
			return;
		}
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		this.itemFieldData.MtlExPropFld = mtlExPropFld;
		
	}

	public BillMetaField getMtlExPropFld() {
		if (this.itemFieldData == null) {
			return null;
		}
		return this.itemFieldData.MtlExPropFld;
	}

	public void setItemPropFlds(BillMetaFieldCollection itemPropFlds) {
		if (this.itemFieldData == null && itemPropFlds == null) {
			return;
		}
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		this.itemFieldData.ItemPropFlds = itemPropFlds;
		
	}

	public BillMetaFieldCollection getItemPropFlds() {
		if (this.itemFieldData == null) {
			return null;
		}
		return this.itemFieldData.ItemPropFlds;
	}

	/**
	 * Private: only pGetItemPropType and pGetItemPropType_FromDic set this.
	 */
	private void setM_ItemPropFldType(EBillFieldType m_ItemPropFldType) {
		if (this.itemFieldData == null && m_ItemPropFldType == null) {
			return;
		}
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		this.itemFieldData.m_ItemPropFldType = m_ItemPropFldType;
		
	}

	private EBillFieldType getM_ItemPropFldType() {
		if (this.itemFieldData == null) {
			return null;
		}
		return this.itemFieldData.m_ItemPropFldType;
	}

	/**
	 * Setting false without a holder does nothing, so the flag reads false either way.
	 */
	public void setHasFormulaItemKey(boolean hasFormulaItemKey) {
		if (this.itemFieldData == null && hasFormulaItemKey == false) {
			return;
		}
		if (this.itemFieldData == null) {
			this.itemFieldData = new ItemFieldData();
		}
		
		this.itemFieldData.HasFormulaItemKey = hasFormulaItemKey;
	}

	public boolean isHasFormulaItemKey() {
		if (this.itemFieldData == null) {
			return false;
		}
		return this.itemFieldData.HasFormulaItemKey;
	}

	/**
	 * Reads fields in exactly the order writeExternal writes them. Each conditional block depends
	 * on a value already read (FieldType, the dictionary flag, LevelValue, HasDefaultValue,
	 * ControlType, ExpandSource), so a read moved or added on one side only throws off the rest of
	 * the stream. Strings from StringUtil.readInternUTF are interned.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
	{
		this.Key = in.readUTF().intern();
		this.Caption = StringUtil.readInternUTF(in);
		this.setDBLocation(in.readInt());
		
		this.CheckRule = StringUtil.readInternUTF(in);
		
		String strTriggers = StringUtil.readUTF(in);
		setTriggers(strTriggers);
		
		ExtraTriggers =  StringUtil.readUTF(in);
		this.DBColumnName = StringUtil.readInternUTF(in);
		this.KeyEnter = StringUtil.readInternUTF(in);
		int constFieldType = in.readInt();
		if (constFieldType != -1) {
			this.FieldType = EBillFieldType.getObject(constFieldType);
		} else {
			this.FieldType = null;
		}
		// The dictionary flag comes from the stream instead of being recomputed, because
		// ControlType, which isDictionaryControlType needs, appears later in the stream.
		boolean isDictionaryControlType = in.readBoolean();
		if (isDictionaryControlType) {
			this.setItemKey(in.readUTF().intern());
			this.setItemPropKey(StringUtil.readInternUTF(in));
			if (this.FieldType == EBillFieldType.ebftMultiItemID) {
				this.CharLen = in.readInt();
			}
		} else if ((this.FieldType == EBillFieldType.ebftItemProp) || 
				(this.FieldType == EBillFieldType.ebftMtlExProp)) {
			this.setItemKey(in.readUTF().intern());
			this.setItemPropKey(StringUtil.readInternUTF(in));
			this.setItemFieldKey(in.readUTF().intern());
		} else if ((this.FieldType == EBillFieldType.ebftPrice)
				|| (this.FieldType == EBillFieldType.ebftDecimal)) {
			this.DecPrecision = in.readInt();
			this.DecScale = in.readInt();
			this.cutZero = in.readBoolean();
		} else if ((this.FieldType == EBillFieldType.ebftAmount) || 
				(this.FieldType == EBillFieldType.ebftMoney)) {
			this.DecPrecision = in.readInt();
			this.DecScale = in.readInt();
			this.cutZero = in.readBoolean();
		} else if ((this.FieldType == EBillFieldType.ebftVarchar) || 
				(this.FieldType == EBillFieldType.ebftAttachment)) {
			this.CharLen = in.readInt();
		} else if ((this.FieldType == EBillFieldType.ebftInt) ||
				(this.FieldType == EBillFieldType.ebftBillDtlID) ||
				(this.FieldType == EBillFieldType.ebftBillID)) {
			// Int and bill-ID types have no data here; both sides only reset DecScale to 0.
			this.DecScale = 0;
		}
		
		this.LevelValue = StringUtil.readUTF(in);
		// rowHasChild is present only for ebftGTree fields or when LevelValue is non-blank, as in
		// writeExternal.
		if((this.FieldType == EBillFieldType.ebftGTree)||!StringUtil.isBlankOrNull(this.LevelValue)){
			this.rowHasChild = StringUtil.readUTF(in);
		}
		
		this.SpanIndex = in.readInt();
		this.HasDefaultValue = in.readBoolean();
		// Either DefaultValue or DefaultFormulaValue follows, plus InitialFormula only when the
		// formula is blank; the values not read keep their init defaults.
		if (this.HasDefaultValue) {
			this.DefaultValue =  StringUtil.readInternUTF(in);
		} else {
			this.DefaultFormulaValue = StringUtil.readInternUTF(in);
			if(StringUtil.isBlankOrNull(this.DefaultFormulaValue)){
				this.InitialFormula = StringUtil.readInternUTF(in);
			}
		}
		this.SubTotal = in.readBoolean();
		// IsAddUp, AddUpRefField and NumberSepShow exist in the stream only for numeric field
		// types.
		if(this.FieldType != null && this.FieldType.isNumericType()){
			this.IsAddUp =  in.readBoolean();
			if(this.IsAddUp) {
				this.AddUpRefField = StringUtil.readUTF(in);
			}
			this.NumberSepShow = in.readBoolean();
		}
		
		this.CanPaste = in.readBoolean();
		this.ExpandFilter =  StringUtil.readUTF(in);
		this.SelectValue =  StringUtil.readUTF(in);
		this.CanSort = in.readBoolean();
		this.CondGroup = in.readInt();
		this.CondDefaultSign = EConditionOperator.paras(in.readInt());
		this.dblClick =  StringUtil.readInternUTF(in);
		this.IsExpandRowGroupFld =  StringUtil.readInternUTF(in);
		this.ControlType = EControlType.getObject(in.readInt());
		// The control object reads its own data right after the control code, followed by the item
		// match mask; etUNKNOWN and null have neither.
		if (this.ControlType != null && this.ControlType != EControlType.etUNKNOWN) {
			this.createControlObject();
			this.ControlObj.readExternal(in);
			this.setItemMatchMask(EnumItemMatchMask.getObject(in.readInt()));
		}

		this.bGroup = in.readBoolean();
		this.Filters = SerializeUtil.readFilters(in,this);
		
		this.whereClauses = SerializeUtil.readWhereClauses(in,this);
		
		// Creates the same empty sub-field collections as ReadProperties; their contents are not
		// part of the stream.
		if (this.FieldType == EBillFieldType.ebftMtlExProp || this.FieldType == EBillFieldType.ebftStatus) {
			this.setMtlExSubPropFlds(new BillMetaFieldCollection(this));			
		} else if(this.FieldType == EBillFieldType.ebftItemID || this.FieldType == EBillFieldType.ebftDynamicItemID || this.FieldType == EBillFieldType.ebftCluster) {
			this.setItemPropFlds(new BillMetaFieldCollection(this));
		}
		
		this.ExpandSource = StringUtil.readUTF(in);
		this.expandMode = StringUtil.readInternUTF(in);
		this.expandLevel = StringUtil.readUTF(in);
		this.showModeAfterExpand = StringUtil.readUTF(in);
		this.expandDicTreeFilter = StringUtil.readUTF(in);
		this.isExpandAllDicTree = in.readBoolean();
		
		this.setHasFormulaItemKey(in.readBoolean());
		this.ValueFormula = in.readBoolean();
		this.GlobalFormula = in.readBoolean();
		this.FormulaOrder = in.readInt();
		if(this.ExpandSource != null && this.ExpandSource.length() > 0) {
			this.ExpandAddSum = in.readBoolean();
		}
		this.useDataFilter = in.readBoolean();
		
		// Caption and the control object are both known at this point, so the caption is copied
		// and UICommon cached before the remaining fields are read.
		this.pSetCaption();
		this.generateUICommon();
		this.isTransFocusCellAllowed = StringUtil.readInternUTF(in);
		this.LiteralPair = StringUtil.readUTF(in);
		this.UseUserCfg = in.readBoolean();
		this.RecordChange = in.readBoolean();
		this.DefaultToolTipText = StringUtil.readUTF(in);
		this.CheckRuleType = in.readInt();
		this.Notes = StringUtil.readUTF(in);
		this.AutoSequence = in.readBoolean();
		this.DynamicToolTipText = StringUtil.readUTF(in);
		this.IsPrimary = in.readBoolean();
		this.TabIndex = in.readInt();
		if ((this.FieldType == EBillFieldType.ebftPrice) || (this.FieldType == EBillFieldType.ebftDecimal)
				|| (this.FieldType == EBillFieldType.ebftAmount) || (this.FieldType == EBillFieldType.ebftMoney)) {
			this.RoundingMode = StringUtil.readUTF(in);
		}
		this.isSingleCond = in.readBoolean();
		
		this.dimension = SerializeUtil.readDimension(in, this);
		this.isDependency = in.readBoolean();
		this.xtype = StringUtil.readUTF(in);
		this.xattr = StringUtil.readUTF(in);
		this.Tag = StringUtil.readUTF(in);		
	}

	/**
	 * Writes the binary form that readExternal reads. Key must be non-null because
	 * ObjectOutput.writeUTF throws on null, CondDefaultSign and the boxed flags written as
	 * booleans must be non-null, and ControlObj must exist whenever ControlType is set and is not
	 * etUNKNOWN.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(this.Key);
		StringUtil.writeUTF(out, this.Caption);
		out.writeInt(this.getDBLocation());
		
		StringUtil.writeUTF(out, CheckRule);
		StringUtil.writeUTF(out,BillHelper.GetTBillFieldtriggerArrayStr(Triggers));
		StringUtil.writeUTF(out,ExtraTriggers);
		StringUtil.writeUTF(out, this.DBColumnName);
		StringUtil.writeUTF(out, this.KeyEnter);
		// A null FieldType is written as -1, which readExternal maps back to null.
		if (this.FieldType != null) {
			out.writeInt(this.FieldType.get());
		} else {
			out.writeInt(-1);
		}
		boolean isDictionaryControlType = this.isDictionaryControlType();
		out.writeBoolean(isDictionaryControlType);
		// The dictionary branch takes precedence over the FieldType branches below, so a
		// dictionary field writes no precision or scale here, and CharLen only for a multi-item
		// field, as the XML writer does.
		if (isDictionaryControlType) {
			// ItemKey goes straight to writeUTF, so a dictionary field needs a non-null ItemKey
			// here.
			out.writeUTF(this.getItemKey());
			StringUtil.writeUTF(out, this.getItemPropKey());
			if (this.FieldType == EBillFieldType.ebftMultiItemID) {
				out.writeInt(this.CharLen);
			}
		} else if ((this.FieldType == EBillFieldType.ebftItemProp) 
				|| (this.FieldType == EBillFieldType.ebftMtlExProp)) {
			out.writeUTF(this.getItemKey());
			StringUtil.writeUTF(out, this.getItemPropKey());
			// ItemFieldKey also goes straight to writeUTF and must be non-null for these two
			// types.
			out.writeUTF(this.getItemFieldKey());
		} else if ((this.FieldType == EBillFieldType.ebftPrice)
				|| (this.FieldType == EBillFieldType.ebftDecimal)) {
			out.writeInt(this.DecPrecision);
			out.writeInt(this.DecScale);
			out.writeBoolean(this.cutZero);
		} else if ((this.FieldType == EBillFieldType.ebftAmount) 
				|| (this.FieldType == EBillFieldType.ebftMoney)) {
			out.writeInt(this.DecPrecision);
			out.writeInt(this.DecScale);
			out.writeBoolean(this.cutZero);
		} else if ((this.FieldType == EBillFieldType.ebftVarchar) 
				|| (this.FieldType == EBillFieldType.ebftAttachment)) {
			out.writeInt(this.CharLen);
		}else if ((this.FieldType == EBillFieldType.ebftInt) ||
				(this.FieldType == EBillFieldType.ebftBillDtlID) ||
				(this.FieldType == EBillFieldType.ebftBillID)) {
			this.DecScale = 0;
		}
		
		StringUtil.writeUTF(out, this.LevelValue);
		if((this.FieldType == EBillFieldType.ebftGTree)||(!StringUtil.isBlankOrNull(this.LevelValue))){
			StringUtil.writeUTF(out,this.rowHasChild);
		}
		out.writeInt(this.SpanIndex);
		out.writeBoolean(this.HasDefaultValue);
		if (this.HasDefaultValue) {
			StringUtil.writeUTF(out, this.DefaultValue);
		} else {
			StringUtil.writeUTF(out, this.DefaultFormulaValue);
			if(StringUtil.isBlankOrNull(this.DefaultFormulaValue)){
				StringUtil.writeUTF(out, this.InitialFormula);
			}
		}

		out.writeBoolean(this.SubTotal);
		if(this.FieldType != null && this.FieldType.isNumericType()){
			out.writeBoolean(this.IsAddUp);
			if(this.IsAddUp) {
				StringUtil.writeUTF(out, this.AddUpRefField);
			}
			out.writeBoolean(this.NumberSepShow);
		}
		
		out.writeBoolean(this.CanPaste);
		StringUtil.writeUTF(out, this.ExpandFilter);
		StringUtil.writeUTF(out, this.SelectValue);
		out.writeBoolean(CanSort);
		out.writeInt(this.CondGroup);
		out.writeInt(this.CondDefaultSign.get());
		
		StringUtil.writeUTF(out, this.dblClick);
		StringUtil.writeUTF(out, this.IsExpandRowGroupFld);
		// null is written as -1; the control object and its match mask follow only for a real
		// control.
		out.writeInt((this.ControlType == null) ? -1 : this.ControlType.get());
		if (this.ControlType != null && this.ControlType != EControlType.etUNKNOWN) {
			this.ControlObj.writeExternal(out);
			out.writeInt(this.getItemMatchMask().get());
		}
		out.writeBoolean(this.bGroup);

		SerializeUtil.writeObject(out, this.Filters);
		SerializeUtil.writeObject(out, this.whereClauses);

		StringUtil.writeUTF(out, this.ExpandSource);
		StringUtil.writeUTF(out, this.expandMode);
		StringUtil.writeUTF(out, this.expandLevel);
		StringUtil.writeUTF(out, this.showModeAfterExpand);
		StringUtil.writeUTF(out, this.expandDicTreeFilter);
		
		out.writeBoolean(this.isExpandAllDicTree);
		
		out.writeBoolean(this.isHasFormulaItemKey());
		out.writeBoolean(this.ValueFormula);
		out.writeBoolean(this.GlobalFormula);
		out.writeInt(this.FormulaOrder);
		if(this.ExpandSource != null && this.ExpandSource.length() > 0) {
			out.writeBoolean(this.ExpandAddSum);
		}
		out.writeBoolean(this.useDataFilter);
		StringUtil.writeUTF(out, this.isTransFocusCellAllowed);
		StringUtil.writeUTF(out, this.LiteralPair);
		out.writeBoolean(this.UseUserCfg);
		out.writeBoolean(this.RecordChange);
		StringUtil.writeUTF(out, this.DefaultToolTipText);
		out.writeInt(this.CheckRuleType);
		StringUtil.writeUTF(out, this.Notes);
		out.writeBoolean(this.AutoSequence);
		StringUtil.writeUTF(out, this.DynamicToolTipText);
		out.writeBoolean(this.IsPrimary);
		out.writeInt(this.TabIndex);
		if ((this.FieldType == EBillFieldType.ebftPrice) || (this.FieldType == EBillFieldType.ebftDecimal)
				|| (this.FieldType == EBillFieldType.ebftAmount) || (this.FieldType == EBillFieldType.ebftMoney)) {
			StringUtil.writeUTF(out, this.RoundingMode);
		}
		
		out.writeBoolean(this.isSingleCond);
		
		SerializeUtil.writeObject(out, this.dimension);
		out.writeBoolean(this.isDependency);
		StringUtil.writeUTF(out, this.xtype);
		StringUtil.writeUTF(out, this.xattr);
		StringUtil.writeUTF(out, this.Tag);
	}
	
	/**
	 * A field counts as a dictionary field by control (dictionary or multi-dictionary), by field
	 * type (item, multi-item or dynamic item), or as a grid column whose cell type is dictionary
	 * or multi-dictionary; the grid check needs a non-null cell.
	 */
	private boolean isDictionaryControlType() {
		if (this.ControlType == EControlType.etDICTIONARY
				|| this.ControlType == EControlType.etMULTIDICTIONARY) {
			return true;
		} else if (this.FieldType == EBillFieldType.ebftItemID
				|| this.FieldType == EBillFieldType.ebftMultiItemID
				|| this.FieldType == EBillFieldType.ebftDynamicItemID) {
			return true;
		} else if ((this.ControlType == EControlType.etGRID)
				 && (
						 (this.getMetaUIGridCell().CellType == EGridColType.eGCT_DICTIONARY)
						 ||
						 (this.getMetaUIGridCell().CellType == EGridColType.eGCT_MULTIDICTIONARY)
					)
					)
				{
			return true;
		}
		return false;

	}

}
