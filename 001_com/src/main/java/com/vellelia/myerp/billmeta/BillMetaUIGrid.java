/*
 * Holds the layout and behaviour settings of one grid on a bill form, and moves them to and from
 * XML and a binary stream. ReadProperties reads attributes first. It then reads either the older
 * split row collections (fixed, subtotal and expand rows), which updateToRowList merges into the
 * single `rows` list, or that list directly. WriteProperties writes the same split form again when
 * SplitRowWhenSave is set, so XML written by it reads back through the same merge. readExternal
 * and writeExternal use a fixed field order that must stay identical on both sides. The index
 * helpers translate between UI column positions and metadata column positions, using
 * rowAfterColAdjust when one is set.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.EControlType;
import com.vellelia.myerp.common.EGridColType;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.expand.Column;
import com.vellelia.myerp.expand.FieldMatrix;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Grid element of the bill metadata tree. It owns its row, column and embedded-table collections,
 * created by init, and gets its linked table through the parent item.
 */
public class BillMetaUIGrid extends KeyPairObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getMetaName.
	 */
	public static final String METANAME = "BillMetaUIGrid";

	// <summary>
	// 表索引
	// </summary>
	public int TableIndex;
	// <summary>
	// 面板标示
	// </summary>
	public String PanelKey;
	// <summary>
	// 左
	// </summary>
	public int Left;
	// <summary>
	// 上
	// </summary>
	public int Top;
	// <summary>
	// 宽度
	// </summary>
	public int Width;
	// <summary>
	// 高度
	// </summary>
	public int Height;
	// <summary>
	// 前景颜色
	// </summary>
	public String Color;
	// <summary>
	// 背景颜色
	// </summary>
	public String Background;
	// <summary>
	// 可用条件
	// </summary>
	public String EnabledWhen;
	// <summary>
	// 可见条件
	// </summary>
	public String VisibleWhen;
	// <summary>
	// tab索引
	// </summary>
	public int TabIndex;
	// <summary>
	// 可用Tab
	// </summary>
	public Boolean TabStop;
	// <summary>
	// 合并单据行
	// </summary>
	public Boolean MergeDataRow;
	// <summary>
	// 展开事件
	// </summary>
	public String EventExpand;
	// <summary>
	// 点击事件
	// </summary>
	public String EventClick;
	// <summary>
	// 单元格点击事件
	// </summary>
	public String EventCellClick;	
	// <summary>
	// 双击事件
	// </summary>
	public String EventDBlClick;
	// <summary>
	// 锁定行数
	// </summary>
	public int LockRowCount = 1;
	// <summary>
	// 锁定列数
	// </summary>
	public int LockColumnCount = 0;
	// <summary>
	// 检查规则
	// </summary>
	private ArrayList<String> CheckRules;

	// <summary>
	// 字段触发器
	// </summary>
	private TBillFieldTrigger[] Triggers;

	/**
	 * Holds null until setTriggers, ReadProperties or readExternal parses a trigger string.
	 */
	public TBillFieldTrigger[] GetTriggers() {
		return Triggers;
	}

	public void setTriggers(String sv) {
		Triggers = BillHelper.GetTBillFieldtriggerArrayFromStr(sv);
	}

	private String[] m_asExpandColKeys;

	// <summary>
	// 列集合
	// </summary>
	public BillMetaUIGridColumns MetaUIGridColumns;

	// <summary>
	// 子表集合
	// </summary>
	public BillMetaUIGridEmbeddables MetaUIGridEmbeddables;

	// <summary>
	// 单据行往返方向,默认双向
	// </summary>
	public EBillTransDirection DtlDirection;
	
	// <summary>
	// 列的排序字段
	// </summary>
	public String OrderBy;
	
	// <summary>
	// 记录过滤条件
	public String Filter;

	// <summary>
	// 触发器是否检查
	// </summary>
	public Boolean IsTriggerChecked;

	/**
	 * Not written by WriteProperties or writeExternal, so it is empty after any reload until set
	 * again.
	 */
	public transient BillMetaField GridTreeField;

	// 展开的目标表索引
	public int ExpandTblIndex;
	// 设置冻结列
	public String FreezeKeys;
	
	public String RowBackColor;
	public String RowForeColor;
	
	/**
	 * Read and written as the "SpreadFormat" attribute, default false.
	 */
	public boolean SpreadFormat = false;
	
	public int SpreadVersion = 1;
	
	public boolean UseAltBackColor = true;
	
	public boolean UseCache = false;
	
	public boolean ReverseShiftSelect = true;
	
	@Deprecated
	public String ExpandRowGroupFldKeys;
	
	// UI Grid 条件组
	public  int CondGroup;

	// <summary>
	// 单据项Key
	// </summary>
	public String itemKey;
	//用于页面获取页面对象(style中获取色彩使用)
	public String ItemParam = null;
	/**
	 * Both are private, reached through isMultiPages/getShowRowCount. The XML defaults are false
	 * and 500 rows.
	 */
	private boolean bMultiPages;
	private int nShowRowCount;
	
	//页面加载
	public String PageLoad = null;
	public String FormulaColKeys;
	
	//动态加载模式：默认动态加载，false为一次加载
	public boolean DynamicLoad = true;
	
	//选择模式
	public int SelectModel = 0;
	
	//是否允许交换列
	public boolean EnableSwapColumn = false;
	
	//是否允许列头拖拽 隐藏列
	public boolean EnableHideColumn = false;
	
	//排序列
	public String SortColumns = "";
	
	//支持排序时编辑
	public boolean EditWhenSort = false;
	
	//树表格 是否存在check框
	public boolean TreeHasCheck = false;
	
	//check框的事件
	public String CheckChangEvent = "";

	//新版树表定义
	public BillMetaDimension dimension = null;
	
	/**
	 * Stored as the "isGantt" attribute and written after DefaultRowHeight in the binary stream.
	 */
	public boolean isGantt = false;
	
	public String GridDBSource = "";
	
	/**
	 * Chooses the XML row layout. When true, rows are stored as separate fixed, subtotal and
	 * expand collections and merged on read. When false, they are stored as one
	 * "BillMetaUIGridRows" child.
	 */
	public Boolean SplitRowWhenSave = true;
	
	public boolean allowAddNewRow = true;

	/**
	 * Calls init so every collection exists before ReadProperties or readExternal fills it.
	 */
	public BillMetaUIGrid() {
		init();
	}

	/**
	 * The parent is set before init, so the collections built there already find this grid as
	 * their owner.
	 */
	public BillMetaUIGrid(XMLPropertyBagBaseObject parentItem) {
		setParentItem(parentItem);
		init();
	}

	/**
	 * The "True" defaults here match the defaults WriteProperties checks for EnabledWhen and
	 * VisibleWhen, so an untouched grid writes neither attribute.
	 */
	private void init() {
		EnabledWhen = "True";
		VisibleWhen = "True";
		TabStop = true;
		rows = new BillMetaUIGridRows(this);
		CheckRules = new ArrayList<String>();
		MetaUIGridColumns = new BillMetaUIGridColumns(this);
		MetaUIGridEmbeddables = new BillMetaUIGridEmbeddables(this);
		// Triggers stay null until a trigger string is parsed; GetTriggers can return null.
		Triggers = null;
		IsTriggerChecked = false;
		FormulaColKeys = "";
		DynamicLoad = true;
		SelectModel = 0;
	}

	/**
	 * 清除所有集合
	 */
	public void clearCollections() {
		// Only empties collections. Triggers, the legacy FixRows, SubTotals and ExpandRows fields,
		// and all scalar settings are left as they are.
		rows.Clear();
		CheckRules.clear();
		MetaUIGridColumns.Clear();
		MetaUIGridEmbeddables.Clear();
	}

	/**
	 * 读取节点内容
	 */	
	@Override
	public void ReadProperties(Document oDoc, Element oRoot, int nItemVersion) {
		// Fixed at true, so every legacy branch guarded by it runs on each XML read.
		boolean isVersionBeforeRowList = true;
		Key = XMLPropertyBag.readAttribute(oRoot, "Key", "");
		String str;
		if (isVersionBeforeRowList) {
			// Kept in colFieldKeys for expandFixedRows and updateToRowList, which build the
			// heading row and the data row from it later in this method.
			setColFieldKeys(XMLPropertyBag.readAttribute(oRoot, "colkeys", ""));
		}
		TableIndex = XMLPropertyBag.readAttributeInt(oRoot, "TableIndex", 0);
		SpreadFormat = XMLPropertyBag.readAttribute(oRoot, "SpreadFormat", false);
		SpreadVersion = XMLPropertyBag.readAttributeInt(oRoot, "SpreadVersion", 1);
		PanelKey = XMLPropertyBag.readAttribute(oRoot, "PanelKey", "");
		Left = XMLPropertyBag.readAttributeInt(oRoot, "left", 0);
		Top = XMLPropertyBag.readAttributeInt(oRoot, "top", 0);
		Width = XMLPropertyBag.readAttributeInt(oRoot, "width", 0);
		// A stored or missing width of 0 becomes 1, so the grid never has a zero size. For
		// example, width="0" gives Width 1, and width="250" stays 250. Height below follows the
		// same rule.
		Width = Width == 0 ? 1 : Width;
		Height = XMLPropertyBag.readAttributeInt(oRoot, "height", 0);
		Height = Height == 0 ? 1 : Height;
		Color = XMLPropertyBag.readAttribute(oRoot, "color", "");
		Background = XMLPropertyBag.readAttribute(oRoot, "background", "");
		EnabledWhen = XMLPropertyBag.readAttribute(oRoot, "EnabledWhen", "true");
		VisibleWhen = XMLPropertyBag.readAttribute(oRoot, "VisibleWhen", "true");
		TabIndex = XMLPropertyBag.readAttributeInt(oRoot, "tabindex", 0);
		// On read a missing "tabstop" gives false, although init sets true.
		TabStop = XMLPropertyBag.readAttribute(oRoot, "tabstop", false);

		MergeDataRow = XMLPropertyBag.readAttribute(oRoot, "MergeDataRow", false);
		EventExpand = XMLPropertyBag.readAttribute(oRoot, "EventExpand", "");

		EventClick = XMLPropertyBag.readAttribute(oRoot, "EventClick", "");
		EventDBlClick = XMLPropertyBag.readAttribute(oRoot, "EventDBlClick", "");
		CondGroup = XMLPropertyBag.readAttributeInt(oRoot, "CondGroup", 0);
		LockRowCount = XMLPropertyBag.readAttributeInt(oRoot, "LockRowCount", 1);
		LockColumnCount = XMLPropertyBag.readAttributeInt(oRoot, "LockColumnCount", 0);
		
		if(isVersionBeforeRowList){
			// The legacy row height is held only until updateToRowList copies it onto the
			// generated data row and resets it to "-1".
			RowHeight = XMLPropertyBag.readAttribute(oRoot, "RowHeight", "-1");
		}

		isGantt = XMLPropertyBag.readAttribute(oRoot, "isGantt", false);
		
		OrderBy = XMLPropertyBag.readAttribute(oRoot, "OrderBy", "");
		Filter = XMLPropertyBag.readAttribute(oRoot, "Filter", "");
		// <summary>
		// 单据行往返方向,默认双向
		// </summary>
		str = XMLPropertyBag.readAttribute(oRoot, "DtlDirection", EBillTransDirection.ebtdAll.toString());
		// A missing attribute falls back to ebtdAll, the two-way direction.
		DtlDirection = EBillTransDirection.parse(str);
		

		// 读取CheckRule
		str = XMLPropertyBag.readAttribute(oRoot, "CheckRules", "");
		// Parsed rules are added to the list that init created.
		if (str != null) {
			BillHelper.GetStringArrayFromStr(str, CheckRules);
		}

		// 触发器
		str = XMLPropertyBag.readAttribute(oRoot, "Triggers", "");
		Triggers = BillHelper.GetTBillFieldtriggerArrayFromStr(str);
		
		// 读取单据项key
		itemKey = XMLPropertyBag.readAttribute(oRoot, "ItemKey", (String) null);
		SplitRowWhenSave = XMLPropertyBag.readAttribute(oRoot, "SplitRowWhenSave", true);
		
		// The split collections are read into temporary fields. expandFixedRows needs colFieldKeys
		// and PanelKey, both read above. The merge into rows waits for updateToRowList near the
		// end, after the row colours and heights it copies have been read.
		if(SplitRowWhenSave && isVersionBeforeRowList){
			FixRows = new BillMetaUIGridFixRows(this);
			SubTotals = new BillMetaSubtotalCollection(this);
			ExpandRows = new BillMetaUIGridExpandRows(this);
			XMLPropertyBag.readProperties(oDoc, "BillMetaUIGridFixRows", oRoot, FixRows, nItemVersion);
			XMLPropertyBag.readProperties(oDoc, "BillMetaSubtotalCollection", oRoot, SubTotals, nItemVersion);
			XMLPropertyBag.readProperties(oDoc, "BillMetaUIGridExpandRows", oRoot, ExpandRows, nItemVersion);
			// Runs after FixRows is loaded, because it only builds a heading row when no fixed row
			// was read.
			expandFixedRows();
		}
		else{			
			// With SplitRowWhenSave false, the row list is read as one collection and the later
			// merge does nothing.
			XMLPropertyBag.readProperties(oDoc, "BillMetaUIGridRows", oRoot, rows, nItemVersion);
		}

		// 读取列集合
		XMLPropertyBag.readProperties(oDoc, "BillMetaUIGridColumns", oRoot, MetaUIGridColumns, nItemVersion);

		// 读取子表集合
		XMLPropertyBag.readProperties(oDoc, "BillMetaUIGridEmbeddables", oRoot, MetaUIGridEmbeddables, nItemVersion);
		// 获取页面色彩方案参数
		ItemParam = XMLPropertyBag.readAttribute(oRoot, "ItemParam", (String) null);
		
		FreezeKeys = XMLPropertyBag.readAttribute(oRoot, "FreezeKeys", "");
		
		// Read before updateToRowList, which copies these colours onto the generated data row or
		// converted expand row.
		RowBackColor = XMLPropertyBag.readAttribute(oRoot, "RowBackColor", "");
		RowForeColor = XMLPropertyBag.readAttribute(oRoot, "RowForeColor", "");
		UseAltBackColor = XMLPropertyBag.readAttribute(oRoot, "UseAltBackColor", true);

		bMultiPages 	= XMLPropertyBag.readAttribute(oRoot, "MultiPages", false);
		nShowRowCount	= XMLPropertyBag.readAttributeInt(oRoot, "ShowRowCount", 500);
		
		PageLoad = XMLPropertyBag.readAttribute(oRoot,"PageLoad", "");
		RowLayout = XMLPropertyBag.readAttribute(oRoot,"RowLayout", "");
		FormulaColKeys = XMLPropertyBag.readAttribute(oRoot, "FormulaColKeys", "");
		UseCache = XMLPropertyBag.readAttribute(oRoot, "UseCache", false);
		ReverseShiftSelect = XMLPropertyBag.readAttribute(oRoot, "ReverseShiftSelect", true);
		
		DynamicLoad = XMLPropertyBag.readAttribute(oRoot, "DynamicLoad", true);
		SelectModel = XMLPropertyBag.readAttributeInt(oRoot, "SelectModel", 0);
		EnableSwapColumn = XMLPropertyBag.readAttribute(oRoot, "EnableSwapColumn", false);
		EnableHideColumn = XMLPropertyBag.readAttribute(oRoot, "EnableHideColumn", false);
		
		SortColumns = XMLPropertyBag.readAttribute(oRoot, "SortColumns", "");
		EditWhenSort = XMLPropertyBag.readAttribute(oRoot, "EditWhenSort", false);
		TreeHasCheck = XMLPropertyBag.readAttribute(oRoot, "TreeHasCheck", false);
		CheckChangEvent = XMLPropertyBag.readAttribute(oRoot, "CheckChangEvent", "");
		
		// The binary stream also carries this value, right after CheckChangEvent.
		DefaultRowHeight = XMLPropertyBag.readAttributeInt(oRoot, "DefaultRowHeight", -1);

		if(isVersionBeforeRowList){
			// Must come after every attribute that the merge copies onto rows: colkeys, RowHeight,
			// RowBackColor and RowForeColor.
			updateToRowList();
		}
		
		// Read through the generic reader with this grid passed as the parent object.
		dimension = (BillMetaDimension)XMLPropertyBag.readProperties(oDoc, "BillMetaDimension", oRoot, BillMetaDimension.class, this, nItemVersion);
		
		GridDBSource = XMLPropertyBag.readAttribute(oRoot, "GridDBSource", "");
		GridKey = XMLPropertyBag.readAttribute(oRoot, "GridKey", "");
		EventCellClick = XMLPropertyBag.readAttribute(oRoot, "EventCellClick", "");
		allowAddNewRow = XMLPropertyBag.readAttribute(oRoot, "AllowAddNewRow", true);
	}
	
	/**
	 * Builds the single row list in display order: leading fixed rows, then one data-like row,
	 * then subtotal rows, then trailing fixed rows. For example, with preCount 2 and postCount 1,
	 * FixRows items 0 and 1 come first and item 2 (index 2 + 0) comes last. The legacy fields are
	 * then cleared, so later reads of rows see only the merged list.
	 */
	private void updateToRowList(){
		if(SplitRowWhenSave){
			rows = new BillMetaUIGridRows(this);
			for (int i = 0; i < FixRows.preCount(); i++) {
				rows.Add(FixRows.Item(i));
			}
			// Only the first expand row is taken. Later expand rows are not carried into rows.
			if (ExpandRows.Count() > 0) {
				BillMetaUIGridExpandRow expandRow = ExpandRows.Item(0);
				rows.Add(updateExpandRowToFixRow(expandRow));
			}else if(colFieldKeys != null && colFieldKeys.length() > 0){
				BillMetaUIGridDataRow dataRow = new BillMetaUIGridDataRow(rows);
				dataRow.setColFieldKeys(colFieldKeys);
				dataRow.RowHeight = RowHeight;
				dataRow.BackColor = RowBackColor;
				dataRow.ForeColor = RowForeColor;
				rows.Add(dataRow);
			}
			for (BillMetaSubtotal subTotal : SubTotals.values()) {
				rows.Add(subTotal);
			}		
			for (int i = 0; i < FixRows.postCount(); i++) {
				rows.Add(FixRows.Item(FixRows.preCount() + i));
			}
			// The merge setting belongs to the fixed-row collection in the old layout, so it is
			// moved onto the new list.
			rows.MergeFieldKeys = FixRows.MergeFieldKeys;
			FixRows = null;
			ExpandRows = null;
			colFieldKeys = null;
			// Reset so that the legacy value is not applied again.
			RowHeight = "-1";
			// Called once, after every row has been added.
			rows.afterRead();
		}
	}

	/**
	 * Copies the key, fields and height of the expand row into a new fixed row owned by rows. It
	 * takes the colours from the grid-level RowBackColor and RowForeColor. Each field of the row
	 * that reports isExpandField is switched to "DicTree_Row" mode with all dictionary-tree levels
	 * expanded.
	 */
	private BillMetaUIGridFixRow updateExpandRowToFixRow(BillMetaUIGridExpandRow expandRow) {
		updateVchOutPutSelectField(expandRow);
		BillMetaUIGridFixRow fixRow = new BillMetaUIGridFixRow(rows);
		fixRow.Key = expandRow.Key;
		fixRow.setColFields(expandRow.getColFields()); 
		fixRow.RowHeight = expandRow.RowHeight;
		fixRow.BackColor = RowBackColor;
		fixRow.ForeColor = RowForeColor;
		for(BillMetaField expandFld : expandRow.getColFields()){
			if(expandFld.isExpandField()){
				expandFld.expandMode = "DicTree_Row";
				expandFld.setExpandAllDicTree(true);
			}
		}		
		return fixRow;
	}
	
	// VchOutPut表的select字段在展开后全部显示
	private void updateVchOutPutSelectField(BillMetaUIGridExpandRow expandRow){
		// Compares the table key case-sensitively and changes nothing when the table has no
		// "select" field.
		if(expandRow.getParentLinkedTable().Key.equals("VchOutPut")){
			BillMetaField selectField  = expandRow.getParentLinkedTable().MetaFields.Item("select");
			if(selectField != null){
				selectField.showModeAfterExpand = "all";
			}
		}
	}
	
	/**
	 * When FixRows is empty, adds a heading row with key "R1" and row index 1. The only case
	 * skipped is a dictionary table on panel "dic". Each data column gets a label field named
	 * "FixCell_" plus its key, so columns A and B give the key string "FixCell_A;FixCell_B".
	 */
	private void expandFixedRows(){
		BillMetaLinkedTable metaTable = getParentLinkedTable();
		ArrayList<BillMetaField> ColFieldKeys = new ArrayList<BillMetaField>();
		BillHelper.GetFieldArrayFromStr(colFieldKeys, metaTable.MetaFields, ColFieldKeys);
		//没有固定行时按列生成标题固定行(字典面板除外)
		if(FixRows.Count() == 0 && (metaTable.TableType != EBillTableType.ebttDictionary || !PanelKey.equalsIgnoreCase("dic"))){
			BillMetaUIGridFixRow fixedRow = new BillMetaUIGridFixRow(FixRows);
			fixedRow.Key = "R1";
			fixedRow.setRowIndex(1);
			int count = ColFieldKeys.size();
			// This local shadows the colFieldKeys field. It collects only the generated heading
			// keys.
			String colFieldKeys = "";
			String colKey = "";
			for (int i = 0; i < count; i++) {
				BillMetaField field = ColFieldKeys.get(i);
				colKey = "FixCell_" + field.Key;
				if (i == 0) {
					colFieldKeys += colKey;
				} else {
					colFieldKeys += ";" + colKey;
				}
				BillMetaField fixedCellField = new BillMetaField(metaTable.MetaFields);
				fixedCellField.Key = colKey;
				if(field.Caption != null){
					// With a null caption, the heading field keeps its own caption and its default
					// value is null.
					fixedCellField.Caption = "列标题_" + field.Caption ;
				}
				fixedCellField.setDBLocation(0);
				fixedCellField.FieldType = EBillFieldType.ebftVarchar;
				fixedCellField.CharLen = 255;
				fixedCellField.HasDefaultValue = true;
				// The tree column shows the table caption as its heading, instead of a caption of
				// its own.
				if (field.Key.equalsIgnoreCase("DicTree")) {
					fixedCellField.DefaultValue = metaTable.Caption;
				} else {
					fixedCellField.DefaultValue =  (field.Caption);
				}
				// The control type is set before CloneGridCell, so the ControlObj cast below is
				// expected to be a grid cell.
				fixedCellField.ControlType = EControlType.etGRID;
				fixedCellField.CloneGridCell(field);
				BillMetaUIGridCell fixedCell = (BillMetaUIGridCell) fixedCellField.ControlObj;
				// The heading cell is made a disabled label so that it cannot be edited.
				fixedCell.EnabledWhen = "False";
				fixedCell.CellType = EGridColType.eGCT_LABEL;
				// Added to the table's field collection so the generated keys exist there
				// alongside the data fields.
				metaTable.MetaFields.Add(fixedCellField);
			}
			fixedRow.setColFieldKeys(colFieldKeys);
			FixRows.Add(fixedRow);
		}		
	}

	/**
	 * 保存信息
	 */
	@Override
	public void WriteProperties(Document oDoc, Element oRoot, int nItemVersion) {
		// Key
		XMLPropertyBag.writeAttribute(oRoot, "Key", Key, null);
		// Written as "colkeys" so the legacy reader branch can rebuild the data row from it.
		BillMetaUIGridDataRow dataRow = getDataRow(); 
		if(dataRow != null){
			XMLPropertyBag.writeAttribute(oRoot, "colkeys", dataRow.getColFieldKeys(), "");
		}
		// 表索引
		XMLPropertyBag.writeAttribute(oRoot, "TableIndex", TableIndex, 0);
		
		XMLPropertyBag.writeAttribute(oRoot, "SpreadFormat", SpreadFormat, false);
		
		XMLPropertyBag.writeAttribute(oRoot, "SpreadVersion", SpreadVersion, 1);
		

		// 面板标示
		XMLPropertyBag.writeAttribute(oRoot, "PanelKey", PanelKey, "");

		// 左
		XMLPropertyBag.writeAttribute(oRoot, "left", Left, null);

		// 上
		XMLPropertyBag.writeAttribute(oRoot, "top", Top, null);

		// 宽度
		XMLPropertyBag.writeAttribute(oRoot, "width", Width, 0);

		// 高度
		XMLPropertyBag.writeAttribute(oRoot, "height", Height, 0);

		// 前景颜色
		XMLPropertyBag.writeAttribute(oRoot, "color", Color, "");

		// 背景颜色
		XMLPropertyBag.writeAttribute(oRoot, "background", Background, "");

		// 可用条件
		XMLPropertyBag.writeAttribute(oRoot, "EnabledWhen", EnabledWhen, "True");

		// 可见条件
		XMLPropertyBag.writeAttribute(oRoot, "VisibleWhen", VisibleWhen, "True");

		// tab索引
		XMLPropertyBag.writeAttribute(oRoot, "tabindex", TabIndex, null);

		// 可用Tab
		XMLPropertyBag.writeAttribute(oRoot, "tabstop", TabStop, false);

		// 检查规则
		XMLPropertyBag.writeAttribute(oRoot, "CheckRules", BillHelper.GetStringArrayStr(CheckRules), "");
		// 触发器
		XMLPropertyBag.writeAttribute(oRoot, "Triggers", BillHelper.GetTBillFieldtriggerArrayStr(Triggers), "");

		// 合并单据行
		XMLPropertyBag.writeAttribute(oRoot, "MergeDataRow", MergeDataRow, false);
		// 展开事件
		XMLPropertyBag.writeAttribute(oRoot, "EventExpand", EventExpand, "");

		// 点击事件
		XMLPropertyBag.writeAttribute(oRoot, "EventClick", EventClick, "");

		// 双击事件
		XMLPropertyBag.writeAttribute(oRoot, "EventDBlClick", EventDBlClick, "");
		
		// 条件组
		XMLPropertyBag.writeAttribute(oRoot, "CondGroup", CondGroup, 0);
		//冻结行数
		XMLPropertyBag.writeAttribute(oRoot, "LockRowCount", LockRowCount, 1);
		//冻结列数
		XMLPropertyBag.writeAttribute(oRoot, "LockColumnCount", LockColumnCount, 0);
		//排序字段
		XMLPropertyBag.writeAttribute(oRoot, "OrderBy", OrderBy, "");
		//过滤条件
		XMLPropertyBag.writeAttribute(oRoot, "Filter", Filter, "");

		// 单据行往返方向,默认双向
		if (DtlDirection != null) {
			// Skipped when DtlDirection is null. On read, the missing attribute then falls back to
			// ebtdAll.
			XMLPropertyBag.writeAttribute(oRoot, "DtlDirection", DtlDirection.toString(), EBillTransDirection.ebtdAll.toString());
		}
		
		// 单据项key
		XMLPropertyBag.writeAttribute(oRoot, "ItemKey", itemKey, null);
		
		// Writing updates the grid-level colours from the current meta data row, so the attributes
		// written below reflect the row colours. This has the side effect of changing those
		// fields.
		if (rows.getMetaDataRow() != null){
			RowBackColor = rows.getMetaDataRow().BackColor;
			RowForeColor = rows.getMetaDataRow().ForeColor;
		}
		
		XMLPropertyBag.writeAttribute(oRoot, "SplitRowWhenSave", SplitRowWhenSave, true);
		
		// In split mode the data row is not written as a child. Its keys, height and colours go
		// out only as the colkeys, RowHeight and RowBackColor/RowForeColor attributes, which is
		// what updateToRowList rebuilds it from.
		if(SplitRowWhenSave){
			XMLPropertyBag.writeProperties(oDoc, "BillMetaUIGridFixRows", oRoot, rows.getFixRows(), nItemVersion);
			XMLPropertyBag.writeProperties(oDoc, "BillMetaSubtotalCollection", oRoot, rows.getSubtotalRows(), nItemVersion);
			XMLPropertyBag.writeProperties(oDoc, "BillMetaUIGridExpandRows", oRoot, rows.getExpandRows(), nItemVersion);
		}else{
			XMLPropertyBag.writeProperties(oDoc, "BillMetaUIGridRows", oRoot, rows, nItemVersion);
		}
		// 列集合
		if (MetaUIGridColumns != null && MetaUIGridColumns.Count() != 0) {
			// Empty column and embedded-table collections are not written at all.
			XMLPropertyBag.writeProperties(oDoc, "BillMetaUIGridColumns", oRoot, MetaUIGridColumns, nItemVersion);
		}

		// 子表集合
		if (MetaUIGridEmbeddables != null && MetaUIGridEmbeddables.Count() != 0) {
			XMLPropertyBag.writeProperties(oDoc, "BillMetaUIGridEmbeddables", oRoot, MetaUIGridEmbeddables, nItemVersion);
		}
		if (ItemParam != null) {
			// Written only when set. A missing attribute reads back as null.
			XMLPropertyBag.writeAttribute(oRoot, "ItemParam", ItemParam);
		}
		
		XMLPropertyBag.writeAttribute(oRoot, "FreezeKeys", FreezeKeys, "");
		XMLPropertyBag.writeAttribute(oRoot, "RowBackColor", RowBackColor, "");
		XMLPropertyBag.writeAttribute(oRoot, "RowForeColor", RowForeColor, "");
		XMLPropertyBag.writeAttribute(oRoot, "UseAltBackColor", UseAltBackColor, true);
		if (dataRow != null){
			// Skipped when the grid has no data row. The read default is then "-1".
			XMLPropertyBag.writeAttribute(oRoot, "RowHeight", dataRow.RowHeight, "-1");
		}
		XMLPropertyBag.writeAttribute(oRoot, "MultiPages", bMultiPages, false);
		XMLPropertyBag.writeAttribute(oRoot, "ShowRowCount", nShowRowCount, 500);
		
		XMLPropertyBag.writeAttribute(oRoot, "PageLoad", PageLoad, "");
		XMLPropertyBag.writeAttribute(oRoot, "RowLayout", RowLayout, "");
		XMLPropertyBag.writeAttribute(oRoot, "FormulaColKeys", FormulaColKeys, "");
		XMLPropertyBag.writeAttribute(oRoot, "UseCache", UseCache, false);
		XMLPropertyBag.writeAttribute(oRoot, "ReverseShiftSelect", ReverseShiftSelect, true);
		
		XMLPropertyBag.writeAttribute(oRoot, "DynamicLoad", DynamicLoad, true);
		XMLPropertyBag.writeAttribute(oRoot, "SelectModel", SelectModel, 0);
		XMLPropertyBag.writeAttribute(oRoot, "EnableSwapColumn", EnableSwapColumn, false);
		XMLPropertyBag.writeAttribute(oRoot, "EnableHideColumn", EnableHideColumn, false);
		
		XMLPropertyBag.writeAttribute(oRoot, "SortColumns", SortColumns, "");
		XMLPropertyBag.writeAttribute(oRoot, "EditWhenSort", EditWhenSort, false);
		
		XMLPropertyBag.writeAttribute(oRoot, "TreeHasCheck", TreeHasCheck, false);
		XMLPropertyBag.writeAttribute(oRoot, "CheckChangEvent", CheckChangEvent, "");
		
		//默认行高
		XMLPropertyBag.writeAttribute(oRoot, "DefaultRowHeight", DefaultRowHeight, -1);
		XMLPropertyBag.writeAttribute(oRoot, "isGantt", isGantt, false);

		//树表
		XMLPropertyBag.writeProperties(oDoc, "BillMetaDimension", oRoot, dimension, nItemVersion);
		
		// 新设计器下写出虚对象的key
		if(DataConstant.isNewDesigner){
			// Written only under the new designer. ReadProperties does not read VirtualKey back.
			XMLPropertyBag.writeAttribute(oRoot, "VirtualKey", VirtualKey, "");
		}
		
		XMLPropertyBag.writeAttribute(oRoot, "GridDBSource", GridDBSource, "");
		XMLPropertyBag.writeAttribute(oRoot, "GridKey", GridKey, "");
		
		XMLPropertyBag.writeAttribute(oRoot, "EventCellClick", EventCellClick, "");
		
		XMLPropertyBag.writeAttribute(oRoot, "AllowAddNewRow", allowAddNewRow, true);
	}

	/**
	 * Appends the rules to the caller's list, keeping its existing entries, and returns only this
	 * grid's rule count.
	 */
	public int getCheckRules(ArrayList<String> vCheckRules) {
		vCheckRules.addAll(CheckRules);
		return CheckRules.size();
	}

	public void setCheckRules(String value) {
		BillHelper.GetStringArrayFromStr(value, CheckRules);
	}

	/**
	 * Joins the rules with ";". For example, rules ["a", "b"] give "a;b".
	 */
	public String getCheckRules() {
		return StringUtil.join(CheckRules, ";");
	}

	/**
	 * Field lists resolved by name against the parent linked table's fields. They are filled only
	 * through the setters below and are not persisted by this class.
	 */
	private transient ArrayList<BillMetaField> ExpandSrcFldKeys = new ArrayList<BillMetaField>();
	private transient ArrayList<BillMetaField> ExpandTarFldKeys = new ArrayList<BillMetaField>();

	public void setExpandSrcFldKeys(String sv) {
		// Requires a parent linked table. The keys are resolved against its MetaFields.
		BillHelper.GetFieldArrayFromStr(sv, getParentLinkedTable().MetaFields, ExpandSrcFldKeys);
	}

	public ArrayList<BillMetaField> getExpandSrcFlds() {
		return ExpandSrcFldKeys;
	}

	@Deprecated
	public String getExpandSrcFldKeys() {
		return BillHelper.GetFieldArrayStr(ExpandSrcFldKeys);
	}

	public void setExpandTarFldKeys(String sv) {
		BillHelper.GetFieldArrayFromStr(sv, getParentLinkedTable().MetaFields, ExpandTarFldKeys);
	}

	public ArrayList<BillMetaField> getExpandTarFlds() {
		return ExpandTarFldKeys;
	}

	@Deprecated
	public String getExpandTarFldKeys() {
		return BillHelper.GetFieldArrayStr(ExpandTarFldKeys);
	}

	/**
	 * Returns null when the row list has no expand row.
	 */
	public BillMetaField getExpandRowFld() {
		if (rows.getExpandRow() != null) {
			return rows.getExpandRow().getExpandFld();
		}
		return null;
	}

	/**
	 * Only a positive ExpandTblIndex counts as expanded. 0, the default, and negative values do
	 * not. No read method here sets it.
	 */
	public boolean isExpand() {
		if (ExpandTblIndex > 0) {
			return true;
		}
		return false;
	}

	public BillMetaUIGridRow getMetaDataRow() {
		return rows.getMetaDataRow();
	}

	/**
	 * When set, gives the UI column order after columns were rearranged. When null, UI and
	 * metadata column indexes are the same.
	 */
	private BillMetaUIGridRow rowAfterColAdjust = null;

	public BillMetaUIGridRow getRowAfterColAdjust() {
		return rowAfterColAdjust;
	}

	public void setRowAfterColAdjust(BillMetaUIGridRow value) {
		rowAfterColAdjust = value;
	}

	/**
	 * Looks up a field by UI column position, using the adjusted row when there is one.
	 */
	public BillMetaField getDataRowField(int iCol) {
		if (rowAfterColAdjust != null) {
			return rowAfterColAdjust.getField(iCol);
		} else {
			return getMetaDataRow().getField(iCol);
		}
	}

	public int getDataRowIndex(BillMetaField oFld) {
		if (rowAfterColAdjust != null) {
			return rowAfterColAdjust.indexOfField(oFld);
		} else {
			return getMetaDataRow().indexOfField(oFld);
		}
	}

	/**
	 * Scans fixed rows in list order. Returns the column position in the first fixed row that
	 * holds the field, or -1 when none does.
	 */
	public int getFixCellPos(BillMetaField oFixFld) {
		Iterator<BillMetaUIGridRow> it = this.rows.iterator();
		while (it.hasNext()) {
			BillMetaUIGridRow oRow = it.next();
			if (!oRow.isFixedRow()) {
				continue;
			}
			if (oRow.getColFields().contains(oFixFld)) {
				return oRow.indexOfField(oFixFld);
			}
		}
		return -1;
	}

	/**
	 * Same scan as getFixCellPos, but returns that row's own row index. Integer.MIN_VALUE marks
	 * "not found".
	 */
	public int getFixCellRow(BillMetaField oFixFld) {
		Iterator<BillMetaUIGridRow> it = this.rows.iterator();
		while (it.hasNext()) {
			BillMetaUIGridRow oRow = it.next();
			if (!oRow.isFixedRow()) {
				continue;
			}
			if (oRow.getColFields().contains(oFixFld)) {
				return ((BillMetaUIGridFixRow) oRow).getRowIndex();
			}
		}
		return Integer.MIN_VALUE;
	}

	// UI列索引转元数据列索引
	private int getMetaColIndexFromUIColIndex(int iUIColIndex) {
		// Worked case: adjusted row [B, A], meta data row [A, B]. UI column 0 is B, and B is at
		// metadata index 1, so the result is 1.
		if (rowAfterColAdjust == null) {
			return iUIColIndex;
		} else {
			BillMetaField oFld = getDataRowField(iUIColIndex);
			return getMetaDataRow().indexOfField(oFld);
		}
	}

	public BillMetaField getFixCellField(int lCol, int lRow) {
		// The UI column is translated first, because fixed rows are stored in metadata column
		// order.
		int iMetaCol = getMetaColIndexFromUIColIndex(lCol);
		// Returns null when no fixed row has that row index.
		if (rows.getFixRowByRow(lRow) != null) {
			return rows.getFixRowByRow(lRow).getField(iMetaCol);
		}
		return null;
	}

	// 元数据列索引转UI列索引
	private int getUIColIndexFormMetaColIndex(int iMetaColIndex) {
		// The reverse of the method above. With adjusted row [B, A] and meta data row [A, B],
		// metadata index 0 (A) maps to UI column 1.
		if (rowAfterColAdjust == null) {
			return iMetaColIndex;
		} else {
			BillMetaField oFld = getMetaDataRow().getField(iMetaColIndex);
			return getDataRowIndex(oFld);
		}
	}

	/**
	 * Finds the subtotal level holding the field, then the field's position in that level's row.
	 * It falls back to metadata column 1 when there are no subtotals or no row at that level, and
	 * converts the result to a UI column.
	 */
	public int getGroupFixCellPos(BillMetaField oFld) {
		int lLevel = getGroupFixCellLevel(oFld);
		int iMetaCol = 1;
		if (getSubTotals() != null && getSubTotals().Item(lLevel) != null) {
			iMetaCol = getGroupFixColIndex(lLevel, oFld);
		}
		return getUIColIndexFormMetaColIndex(iMetaCol);
	}

	/**
	 * Returns the index of the first subtotal row with a field whose key matches, ignoring case,
	 * or -1. Null slots in a row are skipped.
	 */
	public int getGroupFixCellLevel(BillMetaField oFld) {
		for (int i = 0; i < getSubTotals().Count(); i++) {
			BillMetaUIGridRow oUIGridRow = getSubTotals().Item(i);
			System.out.print(oUIGridRow.toString());
			for (BillMetaField oMetaFld : oUIGridRow.getColFields()) {
				if (null == oMetaFld) {
					continue;
				}
				if (oMetaFld.Key.equalsIgnoreCase(oFld.Key)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Null entries are skipped but still counted. For keys [null, X, Y], searching Y returns 2.
	 * The result is -1 when there is no match.
	 */
	public int getGroupFixColIndex(int nLevel, BillMetaField oFld) {
		for (int i = 0; i < getSubTotals().Item(nLevel).ColFieldKeys.size(); i++) {
			BillMetaField oMetaFld = getSubTotals().Item(nLevel).ColFieldKeys.get(i);
			if (null == oMetaFld) {
				continue;
			}
			if (oMetaFld.Key.equalsIgnoreCase(oFld.Key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The UI column is converted to a metadata column before reading the subtotal row at that
	 * level.
	 */
	public BillMetaField getGroupFixCellField(int lCol, int lLevel) {
		int iMetaCol = getMetaColIndexFromUIColIndex(lCol);
		return getSubTotals().Item(lLevel).getField(iMetaCol);
	}

	/**
	 * Parsed into an array. getExpandColKeys joins it back with ";".
	 */
	public void setExpandColKeys(String value) {
		m_asExpandColKeys = BillHelper.GetStringArrayFromStr(value);
	}

	public String getExpandColKeys() {
		return StringUtil.join(m_asExpandColKeys, ";");
	}

	public boolean existDataRowORExpandRow() {
		// Only the meta data row is checked. An expand row counts only if getMetaDataRow returns
		// it.
		if (rows.getMetaDataRow() != null) {
			return true;
		}
		return false;
	}

	public boolean isFixRowHasBookmark() {
		// True only for an expanding grid whose row list has no meta data row.
		if (isExpand() && existDataRowORExpandRow() == false) {
			return true;
		} else {
			return false;
		}
	}

	public ArrayList<BillMetaField> getColFields() {
		BillMetaUIGridRow dataRow = rows.getMetaDataRow();
		// Without a data row, a new empty list is returned, so callers can iterate. Changes to
		// that list do not reach the grid.
		return dataRow!=null? dataRow.getColFields() : new ArrayList<BillMetaField>();
	}
	/**
	 * Reads fields in exactly the order writeExternal writes them. Adding, removing or reordering
	 * a field on one side breaks every stream written by the other. The row list is read directly,
	 * so no legacy merge happens here.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		Key = StringUtil.readInternUTF(in);
		TableIndex = in.readInt();
		SpreadFormat = in.readBoolean();
		SpreadVersion = in.readInt();
		PanelKey	= StringUtil.readInternUTF(in);
		Left = in.readInt();
		Top	= in.readInt();
		Width	= in.readInt();
		Height	= in.readInt();
		Color	= StringUtil.readInternUTF(in);
		Background = StringUtil.readInternUTF(in);
		EnabledWhen	= StringUtil.readInternUTF(in);
		VisibleWhen	= StringUtil.readInternUTF(in);
		TabIndex	= in.readInt();
		TabStop	= in.readBoolean();
		MergeDataRow	= in.readBoolean();
		EventExpand	= StringUtil.readInternUTF(in);
		EventClick	= StringUtil.readInternUTF(in);
		EventDBlClick	= StringUtil.readInternUTF(in);
		CondGroup	= in.readInt();
		LockRowCount = in.readInt();
		LockColumnCount = in.readInt();
		OrderBy	= StringUtil.readUTF(in);
		Filter	= StringUtil.readUTF(in);
		// The direction travels as its integer code and is mapped back through getObject.
		DtlDirection	= EBillTransDirection.getObject(in.readInt());
		String str	= StringUtil.readUTF(in);
		// A null string leaves CheckRules unchanged.
		if (null != str) {
			BillHelper.GetStringArrayFromStr(str, CheckRules);
		}
		str	= StringUtil.readUTF(in);
		// A null string leaves Triggers as it was, null after init.
		if (str != null)
			Triggers	= BillHelper.GetTBillFieldtriggerArrayFromStr(str);
		itemKey	= StringUtil.readUTF(in);
		// The nested collections read their own parts of the stream. They must exist before this
		// call, which init ensures.
		rows.readExternal(in);
		MetaUIGridColumns.readExternal(in);
		MetaUIGridEmbeddables.readExternal(in);
		// 获取页面色彩方案参数
		ItemParam	= StringUtil.readUTF(in);
		FreezeKeys	= StringUtil.readUTF(in);
		RowBackColor	= StringUtil.readUTF(in);
		RowForeColor	= StringUtil.readUTF(in);
		UseAltBackColor	= in.readBoolean();
		bMultiPages	= in.readBoolean();
		nShowRowCount	= in.readInt();
		PageLoad = StringUtil.readUTF(in);
		RowLayout = StringUtil.readUTF(in);
		FormulaColKeys = StringUtil.readUTF(in);
		UseCache = in.readBoolean();
		ReverseShiftSelect = in.readBoolean();
		DynamicLoad			= in.readBoolean();
		SelectModel			= in.readInt();
		EnableSwapColumn    = in.readBoolean();
		EnableHideColumn    = in.readBoolean();
		SortColumns = StringUtil.readUTF(in);
		EditWhenSort = in.readBoolean();
		TreeHasCheck = in.readBoolean();
		CheckChangEvent = StringUtil.readUTF(in);
		DefaultRowHeight = in.readInt();
		// Read with this grid passed as the parent, matching SerializeUtil.writeObject on the
		// write side.
		dimension = SerializeUtil.readDimension(in, this);
		isGantt = in.readBoolean();
		GridDBSource = StringUtil.readUTF(in);
		GridKey = StringUtil.readUTF(in);
		EventCellClick = StringUtil.readUTF(in);
		allowAddNewRow = in.readBoolean();
	}
	/**
	 * Mirrors readExternal field for field.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException{
		StringUtil.writeUTF(out, Key);
		out.writeInt(TableIndex);
		out.writeBoolean(SpreadFormat);
		out.writeInt(SpreadVersion);
		StringUtil.writeUTF(out, PanelKey);
		out.writeInt(Left);
		out.writeInt(Top);
		out.writeInt(Width);
		out.writeInt(Height);
		StringUtil.writeUTF(out, Color);
		StringUtil.writeUTF(out, Background);
		StringUtil.writeUTF(out, EnabledWhen);
		StringUtil.writeUTF(out, VisibleWhen);
		out.writeInt(TabIndex);
		out.writeBoolean(TabStop);
		// A null MergeDataRow is written as false.
		out.writeBoolean(MergeDataRow != null && MergeDataRow);
		StringUtil.writeUTF(out, EventExpand);
		StringUtil.writeUTF(out, EventClick);
		StringUtil.writeUTF(out, EventDBlClick);
		out.writeInt(CondGroup);
		out.writeInt(LockRowCount);
		out.writeInt(LockColumnCount);
		StringUtil.writeUTF(out, OrderBy);
		StringUtil.writeUTF(out, Filter);
		// A null direction is written as the ebtdAll code.
		out.writeInt(DtlDirection != null ? DtlDirection.get() : EBillTransDirection.ebtdAll.get());
		// The rules and triggers are written as strings, in the same format the read side parses.
		StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(CheckRules));
		StringUtil.writeUTF(out, BillHelper.GetTBillFieldtriggerArrayStr(Triggers));
		StringUtil.writeUTF(out, itemKey);
		rows.writeExternal(out);
		MetaUIGridColumns.writeExternal(out);
		MetaUIGridEmbeddables.writeExternal(out);
		StringUtil.writeUTF(out, ItemParam);
		StringUtil.writeUTF(out, FreezeKeys);
		StringUtil.writeUTF(out, RowBackColor);
		StringUtil.writeUTF(out, RowForeColor);
		out.writeBoolean(UseAltBackColor);
		out.writeBoolean(bMultiPages);
		out.writeInt(nShowRowCount);
		StringUtil.writeUTF(out, PageLoad);
		StringUtil.writeUTF(out, RowLayout);
		StringUtil.writeUTF(out, FormulaColKeys);
		out.writeBoolean(UseCache);
		out.writeBoolean(ReverseShiftSelect);
		out.writeBoolean(DynamicLoad);
		out.writeInt(SelectModel);
		out.writeBoolean(EnableSwapColumn);
		out.writeBoolean(EnableHideColumn);
		StringUtil.writeUTF(out, SortColumns);
		out.writeBoolean(EditWhenSort);
		out.writeBoolean(TreeHasCheck);
		StringUtil.writeUTF(out, CheckChangEvent);
		out.writeInt(DefaultRowHeight);
		SerializeUtil.writeObject(out, dimension);
		out.writeBoolean(isGantt);
		StringUtil.writeUTF(out, GridDBSource);
		StringUtil.writeUTF(out, GridKey);
		StringUtil.writeUTF(out, EventCellClick);
		out.writeBoolean(allowAddNewRow);
	}

	/**
	 * Accessor for the private paging flag, which is stored as "MultiPages".
	 */
	public boolean isMultiPages() {
		return bMultiPages;
	}

	public void setMultiPages(boolean bMultiPages) {
		this.bMultiPages = bMultiPages;
	}

	/**
	 * Rows shown per page, stored as "ShowRowCount" and defaulting to 500 on XML read.
	 */
	public int getShowRowCount() {
		return nShowRowCount;
	}

	public void setShowRowCount(int nShowRowCount) {
		this.nShowRowCount = nShowRowCount;
	}
	/**
	 * Stored as the "RowLayout" attribute and in the binary stream after PageLoad.
	 */
	public String RowLayout = "";
	
	/**
	 * Read from the "Key" attribute and returned by getKey.
	 */
	public String Key;
	
	// <summary>
	// 对应的表格在表单和单据上关联的key
	// </summary>
	public String GridKey = "";
	
	/**
	 * Written only under the new designer and not read back by ReadProperties.
	 */
	public String VirtualKey;

	@Override
	public String getKey() {
		return Key;
	}

	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	/**
	 * The merged list of fixed, data, expand and subtotal rows. WriteProperties splits it back
	 * into its parts in split mode.
	 */
	public BillMetaUIGridRows rows;
	
	public BillMetaUIGridDataRow getDataRow() {
		return rows.getDataRow();
	}

	public BillMetaUIGridExpandRow getExpandRow() {
		return rows.getExpandRow();
	}

	/**
	 * Depends on rows existing. The group helpers above call this repeatedly, expecting a subtotal
	 * collection.
	 */
	public BillMetaSubtotalCollection getSubTotals() {
		return rows.getSubTotalRows();
	}
	
	/**
	 * Not persisted by any read or write method here. It must be set through setMatrix before
	 * getMatrixCol is used.
	 */
	private FieldMatrix matrix;
	
	public void setMatrix(FieldMatrix matrix) {
		this.matrix = matrix;
	}
	
	public FieldMatrix getMatrix() {
		return matrix;
	}
	
	public Column getMatrixCol(int index) {
		return matrix.getCol(index);
	}
	/**
	 * The legacy "colkeys" string. It is set on XML read and cleared to null once updateToRowList
	 * has moved it into a data row.
	 */
	private String colFieldKeys;
	/**
	 * Holds the legacy "RowHeight" text until the merge copies it onto the data row. It is "-1"
	 * afterwards.
	 */
	private String RowHeight;
	
	public String getColFieldKeys() {
		return colFieldKeys;
	}

	public void setColFieldKeys(String colFieldKeys) {
		this.colFieldKeys = colFieldKeys;
	}
	
	/**
	 * -1 is the default, and writing skips it as the default value.
	 */
	public int DefaultRowHeight = -1;
	
	/**
	 * Temporary holders for the split XML collections. They exist only during ReadProperties with
	 * SplitRowWhenSave set, and updateToRowList nulls FixRows and ExpandRows afterwards.
	 */
	private BillMetaUIGridFixRows FixRows;
	private BillMetaSubtotalCollection SubTotals;
	private BillMetaUIGridExpandRows ExpandRows;
}
