/*
 * Describes one migration relation between bills: the source bill it reads from, the source and
 * target field keys paired by index, direction and reversal flags, a filter and a condition on a
 * field value. The same properties go to and from XML attributes through ReadProperties and
 * WriteProperties, and to and from a binary stream through readExternal and writeExternal, each
 * pair using matching names and order. The key lists are resolved into field objects lazily by
 * init, which the getters and getFieldKeys reach. isInit is cleared after every read, so the next
 * access resolves the fields against the new keys.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.exception.BKError;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 单据之间的迁移关系
*/
public class BillMetaBillMgt extends KeyPairObject{
	
	private static String METANAME = "BillMetaBillMgt";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

	public String Key;
	public String DirectionFieldKey;

	public BillMetaBillMgt() {
		// PrimeTableIndex starts at 2, the same default the XML reader and writer use for this
		// attribute.
		this.PrimeTableIndex = 2;
		this.FieldKeys = new ArrayList<String>();
		this.TgtFieldKeys = new ArrayList<String>();
		this.SrcFld = null;
		this.TgtFld = null;
		this.TgtMgtFld = null;
	}

	public BillMetaBillMgt(XMLPropertyBagBaseObject oParentItem) {
		this.setParentItem(oParentItem);
		this.PrimeTableIndex = 2;
		this.FieldKeys = new ArrayList<String>();
		this.TgtFieldKeys = new ArrayList<String>();
		this.SrcFld = null;
		this.TgtFld = null;
		this.TgtMgtFld = null;
	}
	
	@Override
	public String getKey() {
		return Key;
	}
	
	/**
	 * Falls back to Key when SrcBillKey is null or empty, so a relation whose Key names the source
	 * bill needs no separate source key.
	 */
	public String getSourceBillKey(){
		if (null == this.SrcBillKey || this.SrcBillKey.isEmpty()) {
			return this.Key;
		}
		else {
			return this.SrcBillKey;
		}
	}
	public void ReadProperties(Document doc, Element element, int flag) {
		this.Key = XMLPropertyBag.readAttribute(element, "Key", (String)null);
		this.DirectionFieldKey = XMLPropertyBag.readAttribute(element, "DirectionFieldKey", "");
		this.IsMgtDirectionField = XMLPropertyBag.readAttribute(element, "IsMigrateDirection", false);
		this.IsReverseDrctData = XMLPropertyBag.readAttribute(element, "IsReverseDrctData", false);
		this.IsReverseBalanceDrct = XMLPropertyBag.readAttribute(element, "IsReverseBalanceDrct", false);
		String strPrimeTableIndex = XMLPropertyBag.readAttribute(element, "PrimeTableIndex", EBillFieldLocation.toStringTableIndex(2));
		if (strPrimeTableIndex != null){
			this.PrimeTableIndex = EBillFieldLocation.parseTableIndex(strPrimeTableIndex);
		}
		// Relies on Key having been read just above; read in another order, the default would be
		// whatever Key held before.
		this.SrcBillKey = XMLPropertyBag.readAttribute(element, "SrcBillKey", this.Key);
		this.conditionFieldKey = XMLPropertyBag.readAttribute(element, "ConditionFieldKey", (String)null);
		this.conditionFieldValue = XMLPropertyBag.readAttributeInt(element, "ConditionFieldValue", 0);
		this.conditionOperator = XMLPropertyBag.readAttribute(element, "conditionOperator", ">=");
		// Both key lists are filled from delimited strings; init pairs them by index, so
		// TgtFieldKeys needs at least as many entries as FieldKeys.
		String strFieldKeys = XMLPropertyBag.readAttribute(element, "FieldKeys", "");
		if (strFieldKeys != null)
		{
			BillHelper.GetStringArrayFromStr(strFieldKeys, this.FieldKeys);
		}
		String s = XMLPropertyBag.readAttribute(element, "TargetFieldKeys", "");
		if (s != null)
		{
			BillHelper.GetStringArrayFromStr(s, this.TgtFieldKeys);
		}
		
		s = XMLPropertyBag.readAttribute(element, "NegativeDatas", "");
		// NegativeDatas is indexed in step with the target migration fields and is read by
		// isNegativeData at the same index.
		this.NegativeDatas = BillHelper.GetBooleansFromStr(s);
		
		this.MgtFilter = XMLPropertyBag.readAttribute(element, "MgtFilter", "");
		
		this.Statuses = XMLPropertyBag.readAttribute(element, "Statuses", "");
		
		// Clearing the flag makes init resolve the fields again from the keys just read.
		this.isInit = false;
	}
	
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, null);
		XMLPropertyBag.writeAttribute(element, "DirectionFieldKey", this.DirectionFieldKey, null);
		XMLPropertyBag.writeAttribute(element, "IsMigrateDirection", this.IsMgtDirectionField, false);
		XMLPropertyBag.writeAttribute(element, "IsReverseDrctData", this.IsReverseDrctData, false);
		XMLPropertyBag.writeAttribute(element, "IsReverseBalanceDrct", this.IsReverseBalanceDrct, false);
		XMLPropertyBag.writeAttribute(element, "PrimeTableIndex", EBillFieldLocation.toStringTableIndex(this.PrimeTableIndex), EBillFieldLocation.toStringTableIndex(2));
		// A null or empty SrcBillKey is normalised to Key before it is written.
		if (this.SrcBillKey == null || this.SrcBillKey.equals(""))
		{
			this.SrcBillKey = this.Key;
		}
		// When SrcBillKey was empty it now equals Key, which is also the default passed here, and
		// ReadProperties restores it from Key in that case.
		XMLPropertyBag.writeAttribute(element, "SrcBillKey", this.SrcBillKey, this.Key);
		XMLPropertyBag.writeAttribute(element, "ConditionFieldKey", this.conditionFieldKey, null);
		XMLPropertyBag.writeAttribute(element, "ConditionFieldValue", this.conditionFieldValue, 0);
		XMLPropertyBag.writeAttribute(element, "conditionOperator", this.conditionOperator, ">=");
		
		String strFieldKeys = BillHelper.GetStringArrayStr(this.FieldKeys);
		XMLPropertyBag.writeAttribute(element, "FieldKeys", strFieldKeys, "");
		String s = BillHelper.GetStringArrayStr(this.TgtFieldKeys);
		XMLPropertyBag.writeAttribute(element, "TargetFieldKeys", s, "");
		
		s = BillHelper.GetStringArrayBoolean(this.NegativeDatas);
		XMLPropertyBag.writeAttribute(element, "NegativeDatas", s, "");
		
		XMLPropertyBag.writeAttribute(element, "MgtFilter", this.MgtFilter, "");
		
		XMLPropertyBag.writeAttribute(element, "Statuses", this.Statuses, "");
	}
	
	/**
	 * 获取目标迁移字段
	 */
	public String getTgtFieldKeys() {
		return BillHelper.GetStringArrayStr(this.TgtFieldKeys);
	}
	
	/**
	 * 获取来源迁移字段
	 */
	public String getFieldKeys() {
		return BillHelper.GetStringArrayStr(this.FieldKeys);
	}
	
	public boolean IsMgtDirectionField = false;
	public boolean IsReverseDrctData = false;
	public boolean IsReverseBalanceDrct = false;
	public int PrimeTableIndex;
	public String SrcBillKey;
	public String MgtFilter;
	public String conditionFieldKey;
	public int conditionFieldValue;
	public String conditionOperator;
	public ArrayList<String> FieldKeys;
	public ArrayList<String> TgtFieldKeys;
	public Boolean[] NegativeDatas;
	public String Statuses = "";
	public int stateValue = -1;
	
	private ArrayList<BillMetaField> SrcFld;
	private ArrayList<BillMetaField> TgtFld;
	private ArrayList<BillMetaMgtField> TgtMgtFld;
	
	/**
	 * Each getter runs init first, so the lists are resolved from the keys and parent metadata on
	 * first use and reused until the next read resets isInit.
	 */
	public ArrayList<BillMetaField> getSrcFld() {
	    this.init();
		return SrcFld;
	}
	
	public ArrayList<BillMetaField> getTgtFld() {
	    this.init();
		return TgtFld;
	}
	
	public ArrayList<BillMetaMgtField> getTgtMgtFld() {
	    this.init();
		return TgtMgtFld;
	}
	
	/**
	 单据之间的迁移字段对应关系
	 @Param oMgtTable : 迁移关系所在的单据
	 @Param stFieldKeys : 返回来源字段数组
	 @Param stTgtFieldKeys : 返回目标字段数组
	 @Param oSrcFld : 返回来源字段
	 @Param oTgtFld : 返回目标字段
	 @Param oTgtMgtFld : 返回目标迁移字段
	 @return 迁移字段的数量
	*/
	public int getFieldKeys(Env oEnv,  BillMetaLinkedTable oMgtTable, RefParameter<String[]> stFieldKeys, RefParameter<String[]> stTgtFieldKeys, RefParameter<BillMetaField[]> oSrcFld, RefParameter<BillMetaField[]> oTgtFld, RefParameter<BillMetaMgtField[]> oTgtMgtFld) throws Throwable {
		int lCount = this.FieldKeys.size();
		
		if (this.FieldKeys == null || this.FieldKeys.size() == 0) {
			throw new BKError(10014,"GetFieldKeys","请正确配置迁移关系！");
		}
		// init runs here only when SrcFld is null or empty; init itself returns at once when
		// isInit is already set.
		if(null == this.SrcFld || this.SrcFld.size() == 0)
		{
		    this.init();
		}
		
		for(int l=0;l<lCount;l++)
		{
		    // 修复关键字段有''的问题
		    if(FieldKeys.get(l).equals("''"))
		    {
		        this.FieldKeys.set(l, "");
		    }
			 
		}
		
		// The copy is taken after the loop above, so literal '' entries come back empty.
		stFieldKeys.setValue(this.FieldKeys.toArray(new String[0]));
		
		stTgtFieldKeys.setValue(this.TgtFieldKeys.toArray(new String[0]));
		oSrcFld.setValue(this.SrcFld.toArray(new BillMetaField[0]));
		oTgtFld.setValue(this.TgtFld.toArray(new BillMetaField[0]));
		oTgtMgtFld.setValue(this.TgtMgtFld.toArray(new BillMetaMgtField[0]));
		
		// The returned count is the size of FieldKeys; the target arrays are sized by their own
		// lists.
		return lCount;
		
	}
	
	private boolean isInit = false;
	
	/**
	 * Resolves the key lists into field objects index by index. Source fields come from the linked
	 * table of the bill named by getSourceBillKey in the parent metadata. Target fields and
	 * migration fields come from this relation's parent linked table.
	 */
	private void init()
	{
        if(this.isInit)
        {
            return;
        }
        
        BillMetaLinkedTable oMgtTable = getParentLinkedTable();
        
        int lCount = this.FieldKeys.size();
        this.SrcFld = new ArrayList<BillMetaField>();
        this.TgtFld = new ArrayList<BillMetaField>();
        this.TgtMgtFld = new ArrayList<BillMetaMgtField>();
        // 来源单据信息
        BillMetaFieldCollection oSrcFlds = this.getParentMetaData().MetaTables.Item(this.getSourceBillKey()).getLinkedTable().MetaFields;
        BillMetaFieldCollection oTgtFlds = oMgtTable.MetaFields;

        BillMetaMgtFieldCollection oTgtMgtFlds = oMgtTable.MgtFields;
        for(int l=0;l<lCount;l++){
            // A source key missing from the source bill leaves null at that index, so the three
            // lists stay aligned by index.
            if(oSrcFlds.exists(this.FieldKeys.get(l))){
                SrcFld.add(l, oSrcFlds.Item(this.FieldKeys.get(l)));
            }else{
                SrcFld.add(l, null);
            }
            TgtFld.add(l, oTgtFlds.Item(TgtFieldKeys.get(l)));
            // When the target table defines no migration fields, one is created per index, keyed
            // by the target key and flagged as a data field, so isNegativeData accepts a negative
            // flag for it.
            if(oTgtMgtFlds.Count()==0)
            {
                BillMetaMgtField oMgtFld = new BillMetaMgtField();
                oMgtFld.Key = this.TgtFieldKeys.get(l);
                oMgtFld.IsDataField = true;
                TgtMgtFld.add(l, oMgtFld);
            }
            else
            {
                TgtMgtFld.add(l, oTgtMgtFlds.Item(TgtFieldKeys.get(l)));
            }
        }
        // Set only after every index is resolved; if a lookup throws, isInit stays false and the
        // next access rebuilds all three lists.
        this.isInit = true;
	}
	
	
	/**
	 * 获取负迁移属性
	 * @param index 位置
	 */
	public boolean isNegativeData(int index){
        // TgtMgtFld is read directly rather than through getTgtMgtFld, so init must have run
        // first, and index must be valid in both TgtMgtFld and NegativeDatas. A true flag on a
        // field that is neither a balance nor a data field throws; a null flag reads as false.
        BillMetaMgtField mgtField = TgtMgtFld.get(index);
        if(!mgtField.IsBalanceField && !mgtField.IsDataField && Boolean.TRUE.equals(NegativeDatas[index]))
        {
            throw new RuntimeException("程序错误,只有数据字符或余额字段才有负迁移的概念");
        }
		return NegativeDatas[index]!=null?NegativeDatas[index]:false;
	}
	
	/**
	 * 获取过滤条件
	 */
	public String getMgtFilter(){
		return MgtFilter;
	}
	
	/** 
	 设置过滤条件
	 @param mgtFilter 迁移过滤条件
	*/
	public void setMgtFilter(String mgtFilter){
		MgtFilter = mgtFilter;
	}
	
    // 从流中读取数据
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    	// Reads values in exactly the order writeExternal writes them; a change to one method must
    	// be mirrored in the other.
    	this.Key = StringUtil.readUTF(in);
    	this.DirectionFieldKey = StringUtil.readUTF(in);
    	this.IsMgtDirectionField = in.readBoolean();
    	this.IsReverseDrctData = in.readBoolean();
    	this.IsReverseBalanceDrct = in.readBoolean();
    	this.PrimeTableIndex = in.readInt();
    	this.SrcBillKey = StringUtil.readUTF(in);
    	this.conditionFieldKey = StringUtil.readInternUTF(in);
    	this.conditionFieldValue = in.readInt();
    	this.conditionOperator = StringUtil.readInternUTF(in);
    	
		String strFieldKeys = StringUtil.readUTF(in);
		// A null list string, written when the list was null, leaves the existing list untouched.
		if (strFieldKeys != null)
		{
			BillHelper.GetStringArrayFromStr(strFieldKeys, this.FieldKeys);
		}
		String strTargetFieldKeys = StringUtil.readUTF(in);
		if (strTargetFieldKeys != null)
		{
			BillHelper.GetStringArrayFromStr(strTargetFieldKeys, this.TgtFieldKeys);
		}
		this.NegativeDatas = SerializeUtil.readBooleans(in);
		this.MgtFilter = StringUtil.readUTF(in);
		this.Statuses = StringUtil.readUTF(in);
		
		// As after the XML read, clearing the flag makes init resolve the fields against the keys
		// just read.
		this.isInit = false;
    }
    
    // 往流中写入数据
    public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Key);
		StringUtil.writeUTF(out, this.DirectionFieldKey);
		out.writeBoolean(this.IsMgtDirectionField);
		out.writeBoolean(this.IsReverseDrctData);
		out.writeBoolean(this.IsReverseBalanceDrct);
		out.writeInt(this.PrimeTableIndex);
		StringUtil.writeUTF(out, this.SrcBillKey);
		StringUtil.writeUTF(out, this.conditionFieldKey);
		out.writeInt(this.conditionFieldValue);
		StringUtil.writeUTF(out, this.conditionOperator);
		
		String s = this.FieldKeys==null?null:BillHelper.GetStringArrayStr(this.FieldKeys);
		StringUtil.writeUTF(out, s);
		
		s = this.TgtFieldKeys==null?null:BillHelper.GetStringArrayStr(this.TgtFieldKeys);
		StringUtil.writeUTF(out, s);
		SerializeUtil.writeObject(out, this.NegativeDatas);
		StringUtil.writeUTF(out, this.MgtFilter);
		StringUtil.writeUTF(out, this.Statuses);
    }
}
