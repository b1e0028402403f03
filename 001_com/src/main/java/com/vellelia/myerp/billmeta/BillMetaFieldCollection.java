/*
 * Holds a bill's metadata fields keyed by field key and builds lookups over them. Fields are
 * loaded from XML through ReadProperties or from a stream through readExternal. After loading,
 * buildRelation expands each material-extension field into hidden sub-fields and links
 * item-property, filter and RefWhere dependencies between fields. Add, Remove and Clear reset a
 * cached string of column names, which dbColumnExist rebuilds when it next runs. generateADORst
 * turns the fields stored at one database location into an empty, writable row set whose columns
 * carry per-type default values.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.EControlType;
import com.vellelia.myerp.common.EGridColType;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaFieldCollection extends GenericKeyCollection<BillMetaField> implements Externalizable 
{
	private static String METANAME = "BillMetaFieldCollection";
	
	@Override
	public String getMetaName(){
		return BillMetaFieldCollection.METANAME;
	}

	private static final long serialVersionUID = 1L;

    
	// 性能优化的缓存部分
	private Boolean mbDBColCache;
	/**
	 * Upper-cased column names, each wrapped as ;NAME;. Columns Qty and Price give ;QTY;;PRICE;,
	 * so a lookup of qty matches only the whole token ;QTY;.
	 */
	private String msDBCols;
	
	/**
	 * Registered keys, each upper-cased and wrapped in € marks. AppendKey("qty") then
	 * AppendKey("Price") gives €QTY€€PRICE€. It is separate from the collection's own keys, and
	 * Clear leaves it as it is.
	 */
	private StringBuffer msKeyCols = new StringBuffer("");
	
	/**
	 * Case-insensitive because both sides are upper-cased. The € wrappers stop key QT from
	 * matching inside €QTY€.
	 */
	public boolean KeyExist(String Key){
		if (this.msKeyCols.indexOf("€" + Key.toUpperCase() + "€") >= 0)
			return true;
		
		return false;
	}
	
	public String getmsKeyCols(){
		return this.msKeyCols.toString();
	}
	
	public void AppendKey(String Key)
	{
		msKeyCols.append("€").append(Key.toUpperCase()).append("€");
	}
	
	public BillMetaFieldCollection() {
		super(BillMetaField.class,XML_ELEMENTKEY);
	}
	
	public BillMetaFieldCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaField.class,XML_ELEMENTKEY);
		setParentItem(parent);
	}
	
	public void Add(BillMetaField newItem){
		this.mbDBColCache = false;
		super.Add(newItem);
	}	
	
	/**
	 * Unlike Add, it also makes this collection the field's parent, after the field has been
	 * inserted.
	 */
	public void AddSetParent(BillMetaField newItem){
		this.Add(newItem);
		newItem.setParentItem(this);
	}	

	public void Clear(){
		this.mbDBColCache = false;
	    super.Clear();
	}

	public void Remove(String Key){
		this.mbDBColCache = false;
		super.Remove(Key);
	}
	
	/**
	 * buildRelation must run after the whole read, because its lookups by key need every field
	 * present, including those that appear later in the XML.
	 */
	@Override
	public void ReadProperties(Document doc, Element source_element, int relation){
		super.ReadProperties(doc, source_element, relation);
		buildRelation();
	}
	
	private void buildRelation() {
		// 所有field全部load完后，再搭建关系
		// 为扩展属性列（物料）、属性字段、过滤及RefWhere依赖字段搭建关联关系。
		BillMetaField extPropFld;
		// values is a live view of Elements, so fields added below join it. fieldCount fixes the
		// number of passes at the size on entry, and toArray is taken again on each pass because
		// the view changes.
		Collection<BillMetaField> values = this.Elements.values();
		int fieldCount = values.size();
		for (int i = 0; i < fieldCount; i++) {
			BillMetaField field = (BillMetaField) values.toArray()[i];
			if (field.FieldType == EBillFieldType.ebftMtlExProp) {
				BillMetaFieldCollection flds = BillGlobal.GetMtlExPropCollection();
				int count = flds.Count();
				for (int j = 0; j < count; j++) {
					extPropFld = new BillMetaField();
					BillMetaField mtlfld = flds.Item(j);
					// The sub-field's key and column name append the material property key: field
					// key Mtl with column MTL_ and property Color give key MtlColor and column
					// MTL_Color.
					extPropFld.Key = field.Key + mtlfld.Key;
					extPropFld.setItemFieldKey(mtlfld.Key);
					extPropFld.setDBLocation(field.getDBLocation());
					extPropFld.DBColumnName = field.DBColumnName + mtlfld.Key;
					extPropFld.FieldType = mtlfld.FieldType;
					extPropFld.CharLen = mtlfld.CharLen;
					extPropFld.DecPrecision = mtlfld.DecPrecision;
					extPropFld.DecScale = mtlfld.DecScale;
					extPropFld.SpanIndex = mtlfld.SpanIndex;
					extPropFld.setItemField(field.getItemField());
					
					// 创建表格单元格控件
					extPropFld.ControlType = EControlType.etGRID;
					// ControlType must be set before createControlObject, and the object it
					// creates is then cast to a grid cell.
					extPropFld.createControlObject();
					BillMetaUIGridCell uiGridCell = (BillMetaUIGridCell) extPropFld.ControlObj;
					
					// 使用VisibleWhen=false限制属性的显示
					uiGridCell.VisibleWhen = "false";
					
					// 使用EnabledWhen="false" 限制属性的编辑
					uiGridCell.EnabledWhen = "false";
					
					uiGridCell.CellType = EGridColType.eGCT_LABEL;
					uiGridCell.Alignment = EnumAlignment.eaCENTER;
					
					extPropFld.bGroup = field.bGroup;
					extPropFld.setMtlExPropFld(field);
					extPropFld.HasDefaultValue = true;
					extPropFld.DefaultValue = mtlfld.DefaultValue;
					extPropFld.CanSort = false;

					// The sub-field is listed under its owning field and also stored in this
					// collection. That lets Item(key) find it, and Add resets the column cache.
					field.getMtlExSubPropFlds().Add(extPropFld);					
					// 加入集合，可使用Key直接查找
					this.Add(extPropFld);
				}
			}

			// 绑定属性字段与其对应的Item字段
			if (field.FieldType == EBillFieldType.ebftItemProp || field.FieldType == EBillFieldType.ebftMtlExProp) {
				// Links only when the named field exists and is an item ID, dynamic item ID or
				// cluster field. Otherwise the property field stays unlinked here.
				BillMetaField fld = this.Item(field.getItemFieldKey());
                if (fld != null) {
                	if (   (fld.FieldType == EBillFieldType.ebftItemID)
                		|| (fld.FieldType == EBillFieldType.ebftDynamicItemID)
                		|| (fld.FieldType == EBillFieldType.ebftCluster)
                		) {
                		fld.getItemPropFlds().Add(field);
                		field.setItemField(fld);
                	}
                }
			}

			// 过滤条件依赖的字段
			if (field.Filters != null) {
				// Reverse index: each field named in this field's filters gets this field added to
				// its FilterFields, so it lists the fields whose filters name it. Keys with no
				// field in this collection are skipped.
				int count = field.Filters.Count;
				for (int j = 0; j < count; j++) {
					String fldKey = field.Filters.Key.get(j);
					BillMetaField fld = this.Item(fldKey);
					if (fld != null) {
						DebugUtil.asert(fld != null);
						if (fld.FilterFields == null)
							fld.FilterFields = new BillMetaFieldCollection();
						fld.FilterFields.Add(field);
					}
				}
			}

			// RefWhere 依赖的字段
			if (field.whereClauses != null) {
				// The same reverse index for RefWhere keys, kept in whereClauseFields.
				int count = field.whereClauses.Count;
				for (int j = 0; j < count; j++) {
					String fldKey = field.whereClauses.keys.get(j);
					BillMetaField fld = this.Item(fldKey);
					if (fld != null) {
						DebugUtil.asert(fld != null);
						if (fld.whereClauseFields == null)
							fld.whereClauseFields = new BillMetaFieldCollection();
						fld.whereClauseFields.Add(field);
					}
				}
			}

		}
	}
	
	/**
	 * Returns the first field, in Elements iteration order, at the given location whose column
	 * name matches ignoring case, or null when none does.
	 */
	public BillMetaField GetFieldByDBColumn(String sColumnName, int lLocation)
	{
		for (BillMetaField fld : this.Elements.values()){
			if (   (fld.getDBLocation() == lLocation)
				&& (fld.DBColumnName.equalsIgnoreCase(sColumnName))){
				return fld;
			}
		}
		
		return null;
	}
	public BillMetaField GetFieldByDBColumn(String sColumnName)
	{
		// 只查找位置不为0的字段
		for (BillMetaField fld : this.Elements.values()){
			if (   (fld.getDBLocation() != 0)
					&& (fld.DBColumnName.equalsIgnoreCase(sColumnName))
					){
				return fld;
			}
		}
		
		return null;
	}

	public String toString() {
		return super.toString();
	}

	/**
	 * Returns null for a location below 1, or when no usable field is stored there.
	 */
	public BKRowSet generateADORst(int lIndex) throws Throwable {
		if (lIndex < 1) {
			return null;
		}
		
		// 按数据库列名去重
		String sFldDBName = "";
		BillMetaField oFld = null;
		
		// Material-extension fields are left out, and only the first field seen for each column
		// name is kept. sFldDBName holds the names seen so far, joined with semicolons, for
		// StringUtil.instr.
		ArrayList<BillMetaField> flds = new ArrayList<BillMetaField>();
		
		// 明细ID字段放在首列
		for (BillMetaField fld : values()) {
			if (fld.getDBLocation() == lIndex) {
				EBillFieldType fldType = fld.FieldType;

				if ((fldType != EBillFieldType.ebftMtlExProp)
						&& (!StringUtil.instr(sFldDBName, fld.DBColumnName, ";"))) {
					sFldDBName += fld.DBColumnName + ";";
					if (fldType == EBillFieldType.ebftBillDtlID) {
						// The detail ID field is inserted at index 0, so it becomes the first
						// column.
						flds.add(0, fld);
					} else {
						flds.add(fld);
					}
				}
			}
		}

		BKRowSet rst = null;
		if (flds.size() != 0) {
			rst = new BKRowSet();
			RowSetMetaData md = new RowSetMetaDataImpl();
			int fldIndex = 0;
			// Column indexes start at 1, as RowSetMetaData requires, and each column's default
			// comes from getDefaultValue.
			md.setColumnCount(flds.size());
			for (BillMetaField oFld1 : flds) {
				oFld = oFld1;
				fldIndex += 1;
				oFld.GenerateADOField(md, fldIndex);
				rst.setDefaultValue(fldIndex, getDefaultValue(oFld));
			}
			rst.setMetaData(md);
			rst.setReadOnly(false);
		}
		return rst;
	}

	/**
	 * An explicit non-blank default wins. Otherwise varchar gives an empty string; money, amount,
	 * int, bill ID, detail ID and decimal give 0; item ID and dynamic item ID give -1; any other
	 * type gives an empty string.
	 */
	private String getDefaultValue(BillMetaField metaFld) {
		String value = null;
		EBillFieldType fldType = metaFld.FieldType;
		if (metaFld.HasDefaultValue && !StringUtil.isBlankOrNull(metaFld.DefaultValue)) {
			value = metaFld.DefaultValue;
		} else if (fldType.get() == EBillFieldType.ebftVarchar.get()) {
			value = "";
		} else if (fldType.get() == EBillFieldType.ebftMoney.get()
				|| fldType.get() == EBillFieldType.ebftAmount.get() || fldType.get() == EBillFieldType.ebftInt.get()
				|| fldType.get() == EBillFieldType.ebftBillID.get() || fldType.get() == EBillFieldType.ebftBillDtlID.get()
				|| fldType.get() == EBillFieldType.ebftDecimal.get()) {
			value = "0";
		} else if (fldType.get() == EBillFieldType.ebftItemID.get()
				|| fldType.get() == EBillFieldType.ebftDynamicItemID.get()) {
			value = "-1";
		} else {
			value = "";
		}

		return value;
	}


	/**
	 * Static initializers run before any instance exists, so the constructors above already see
	 * this value.
	 */
	private static String XML_ELEMENTKEY = "BillMetaField";
		
	/**
	 * Returns false for an empty name. The cached string only rules a name out; the scan below
	 * finds the matching field and writes its location into eLocation, which is left unchanged
	 * when the result is false.
	 */
	public Boolean dbColumnExist(String sColumn, RefParameter<Integer> eLocation){
		if (sColumn.length() == 0)
			return false;
		
		if (this.mbDBColCache == null)
			this.mbDBColCache = false;
		
		if (!this.mbDBColCache)
		{
			this.msDBCols = "";
			for (BillMetaField oFld : this.Elements.values()){
				// Fields without a column name are left out of the cache.
				if (oFld.DBColumnName != null)
					this.msDBCols += ";" + oFld.DBColumnName.toUpperCase() + ";";
			}
			this.mbDBColCache = true;
		}
		
		if (this.msDBCols.indexOf(";" + sColumn.toUpperCase() + ";") > -1){
			for (BillMetaField oFld : this.Elements.values()){
				if (sColumn.equalsIgnoreCase(oFld.DBColumnName)){
					eLocation.setValue(oFld.getDBLocation());
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Exact key lookup on Elements that throws instead of returning null. The message reads the
	 * Key of the parent, which must be a BillMetaLinkedTable.
	 */
	public BillMetaField ItemNotNull(String key) {
		BillMetaField fld = this.Elements.get(key);
		if (fld == null) {
			String info = "表单" + ((BillMetaLinkedTable)this.parentItem).Key + "中不存在Key为[" + key + "]的字段.";
			throw new RuntimeException(info);
		}
		return fld;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Reads the count written by writeExternal, then that many fields, each created with this
		// collection as parent. Relations are rebuilt once all of them are in.
		BillMetaField o;
		int count = in.readInt();
		for (int i=0; i<count; i++)
		{
			o = new BillMetaField(this);
			o.readExternal(in);
			this.Add(o);
		}
		
		this.buildRelation();
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The count comes first so readExternal knows how many fields follow.
		out.writeInt(this.Count());
		for(BillMetaField o : this.values())
		{
			o.writeExternal(out);
		}
	}
}
