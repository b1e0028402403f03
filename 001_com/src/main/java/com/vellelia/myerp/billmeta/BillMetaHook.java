/*
 * Holds a hook definition: a management-table key, head and detail table names, and focus, result
 * and sign field keys with left, right and "using" variants, plus sub-hook and feedback
 * collections. Every field goes to XML attributes and to an Externalizable stream in one matching
 * order. The management table is looked up lazily through the parent metadata by MgtKey and
 * cached. generateHookDtlRst then builds a rowset schema from it: seven fixed integer columns, a
 * left and a right focus column, and an optional Result column.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.BKRowSetUtil;
import com.vellelia.myerp.exception.BKError;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaHook extends KeyPairObject {
    private static String METANAME="BillMetaHook";
		@Override
		public String getMetaName() { return METANAME; }	
	private static final long serialVersionUID = 1L;
	public String Key;
	public String MgtKey;// '管理表Key
	public String HookHeadTableName;// Hook界面的表头表名
	public String HookDetailTableName;// Hook界面的明细表表名
	public String FocusFieldKey;// 焦点字段Key，引用的字段名可作为线头表或线尾表的丢点字段
	/**
	 * Private so that callers go through getLeftFocusFieldKey and getRightFocusFieldKey, which
	 * fall back to FocusFieldKey when these are empty.
	 */
	private String LeftFocusFieldKey;// 左焦点
	private String RightFocusFieldKey;// 右焦点
	public String ResultFieldKey;// 结果字段名
	public String SignFieldKey;// 是否已经参照的标记行Key
	public String UsingFocusFieldKey;// 焦点字段Key，引用的字段名可作为线头表或线尾表的丢点字段
	/**
	 * Read through getters that fall back first to UsingFocusFieldKey and then to the plain focus
	 * getters.
	 */
	private String LeftUsingFocusFieldKey; // 左焦点		
	private String RightUsingFocusFieldKey;// 右焦点	
	public String UsingResultFieldKey; // 结果字段名

	public BillMetaSubHookCollection MetaSubHooks;// Hook界面的从表定义
	public BillMetaFeedbackCollection MetaFeedbacks;

	public String FocusFieldKeySrc; // 焦点字段 -来源
	public String FocusFieldKeyDes; // 焦点字段 -去向
	public String ResultFieldKeySrc; // 结果字段 -来源
	public String ResultFieldKeyDes; // 结果字段 -去向

	public BillMetaData MetaData;
	
	public BillMetaHook(){
		init();
	}
	public BillMetaHook (XMLPropertyBagBaseObject parent) {
		setParentItem(parent);        
		init();
	}
	
	@Override
	public String getKey(){return Key;}
	/**
	 * The collections are created with this hook as parent. They must exist before ReadProperties
	 * or readExternal fill them.
	 */
	private void init(){
		this.MetaSubHooks = new BillMetaSubHookCollection(this);
		this.MetaFeedbacks = new BillMetaFeedbackCollection(this);
		
	}
	
 
	//属性值读写
	@Override
	public void ReadProperties( Document doc,  Element element,
			int nFilterMask) {
		// Each absent attribute becomes "", so the length() checks elsewhere see empty strings
		// rather than null after an XML read.
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.MgtKey = XMLPropertyBag.readAttribute(element, "MgtKey", "");
		this.HookHeadTableName = XMLPropertyBag.readAttribute(element, "HookHeadTableName", "");
		this.HookDetailTableName = XMLPropertyBag.readAttribute(element, "HookDetailTableName", "");
		this.FocusFieldKeySrc = XMLPropertyBag.readAttribute(element, "FocusFieldKeySrc", "");
		this.FocusFieldKey = XMLPropertyBag.readAttribute(element, "FocusFieldKey", "");
		this.FocusFieldKeyDes = XMLPropertyBag.readAttribute(element, "FocusFieldKeyDes", "");
		
		this.LeftFocusFieldKey = XMLPropertyBag.readAttribute(element, "LeftFocusFieldKey", "");
		this.RightFocusFieldKey = XMLPropertyBag.readAttribute(element, "RightFocusFieldKey", "");
		
		this.ResultFieldKeySrc = XMLPropertyBag.readAttribute(element, "ResultFieldKeySrc", "");
		this.ResultFieldKey = XMLPropertyBag.readAttribute(element, "ResultFieldKey", "");
		this.ResultFieldKeyDes = XMLPropertyBag.readAttribute(element, "ResultFieldKeyDes", "");
		this.SignFieldKey = XMLPropertyBag.readAttribute(element, "SignFieldKey", "");
		// The sub-hooks and feedbacks are read from child data named by these keys, using the same
		// filter mask as the caller.
		XMLPropertyBag.readProperties( doc, "BillMetaSubHookCollection", element,this.MetaSubHooks,nFilterMask);
		XMLPropertyBag.readProperties( doc, "BillMetaFeedbackCollection", element,this.MetaFeedbacks,nFilterMask);
		
		this.UsingFocusFieldKey = XMLPropertyBag.readAttribute(element, "UsingFocusFieldKey", "");
		this.LeftUsingFocusFieldKey = XMLPropertyBag.readAttribute(element, "LeftUsingFocusFieldKey", "");
		this.RightUsingFocusFieldKey = XMLPropertyBag.readAttribute(element, "RightUsingFocusFieldKey", "");
		this.UsingResultFieldKey = XMLPropertyBag.readAttribute(element, "UsingResultFieldKey", "");
		
 
	}

	@Override
	public void WriteProperties(Document doc, Element element,int nFilterMask) {
		XMLPropertyBag.writeAttribute(element,"Key",this.Key,null);
		XMLPropertyBag.writeAttribute(element,"MgtKey",this.MgtKey,null);
		XMLPropertyBag.writeAttribute(element,"HookHeadTableName",this.HookHeadTableName,null);
		XMLPropertyBag.writeAttribute(element,"HookDetailTableName",this.HookDetailTableName,null);
		XMLPropertyBag.writeAttribute(element,"FocusFieldKeySrc",this.FocusFieldKeySrc,null);
		XMLPropertyBag.writeAttribute(element,"FocusFieldKey",this.FocusFieldKey,null);
		XMLPropertyBag.writeAttribute(element,"FocusFieldKeyDes",this.FocusFieldKeyDes,null);
		
		XMLPropertyBag.writeAttribute(element,"LeftFocusFieldKey",this.LeftFocusFieldKey,null);
		XMLPropertyBag.writeAttribute(element,"RightFocusFieldKey",this.RightFocusFieldKey,null);
		
		XMLPropertyBag.writeAttribute(element,"ResultFieldKeySrc",this.ResultFieldKeySrc,null);
		XMLPropertyBag.writeAttribute(element,"ResultFieldKey",this.ResultFieldKey,null);
		XMLPropertyBag.writeAttribute(element,"ResultFieldKeyDes",this.ResultFieldKeyDes,null);
		XMLPropertyBag.writeAttribute(element,"SignFieldKey",this.SignFieldKey,null);
		
		XMLPropertyBag.writeProperties(doc, "BillMetaSubHookCollection",element,this.MetaSubHooks,nFilterMask);
		XMLPropertyBag.writeProperties(doc, "BillMetaFeedbackCollection",element,this.MetaFeedbacks,nFilterMask);
		
		XMLPropertyBag.writeAttribute(element,"UsingFocusFieldKey",this.UsingFocusFieldKey,null);
		XMLPropertyBag.writeAttribute(element,"LeftUsingFocusFieldKey",this.LeftUsingFocusFieldKey,null);
		XMLPropertyBag.writeAttribute(element,"RightUsingFocusFieldKey",this.RightUsingFocusFieldKey,null);
		XMLPropertyBag.writeAttribute(element,"UsingResultFieldKey",this.UsingResultFieldKey,null);
	}
	 

	/**
	 * Cache for GetMetaMgt; it stays null until the first call.
	 */
	private BillMetaLinkedTable Mgt;
	/**
	 * The table is resolved once from the parent metadata's MetaMgts using MgtKey. Later changes
	 * to MgtKey are not reflected because the cached value is returned.
	 */
	public BillMetaLinkedTable GetMetaMgt(){
		if (Mgt == null) {
			Mgt = this.getParentMetaData().MetaMgts.Item(MgtKey).getLinkedTable();
		}
		return Mgt;
	}


	public String GenerateCreateHeadTableSQL(EnumDBType eDBType, int nVersion) {
		return null;
	}
	public String GenerateCreateDetailTableSQL(EnumDBType eDBType,
			int nVersion) {
		return null;
	}

	// 按照该构建进行构建记录集
	public BKRowSet generateHookDtlRst() throws Throwable{
		RowSetMetaData md=new RowSetMetaDataImpl();
		// The column count is 7 fixed columns plus 2 focus columns, plus 1 for Result when
		// ResultFieldKey is non-empty, giving 10 or 9.
		Integer lFldCount = this.ResultFieldKey.length() > 0 ? 10 : 9;
		try {
			md.setColumnCount(lFldCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		BKRowSetUtil.GenADOFld( md,1, "HookID", EBillFieldType.ebftInt);

		BKRowSetUtil.GenADOFld(md,2, "LeftBillType",
				EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md,3, "LeftBillID",EBillFieldType.ebftInt);    
		BKRowSetUtil.GenADOFld(md,4, "LeftBillDtlID",EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md,5, "RightBillType",
				EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md,6, "RightBillID",EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md,7, "RightBillDtlID",EBillFieldType.ebftInt);

		// If LeftFocusFieldKey is empty, the raw LeftUsingFocusFieldKey is used, not the getter
		// chain. If both are empty, the helper adds a plain integer column.
		String sLeftTmp = this.LeftFocusFieldKey;
		if (sLeftTmp.length()==0) {
			sLeftTmp = this.LeftUsingFocusFieldKey;
		}
		// Carries the next free column index across the helper calls. It starts at 8 because
		// columns 1 to 7 are already defined.
		RefParameter<Integer> refFldCount= new RefParameter<Integer>();
		refFldCount.setValue(8);
		BillMetaField oMetaFld=null;
		// Only the left name is non-empty here, so one column, "LeftFocus", goes at index 8 and
		// the counter moves to 9.
		pAppendFocusFieldToRst(md, oMetaFld, sLeftTmp, "LeftFocus", "", refFldCount);

		String sRightTmp = this.RightFocusFieldKey;
		if (sRightTmp.length() == 0) {
			sRightTmp = this.RightUsingFocusFieldKey;
		}
		// Only the right name is given, so "RightFocus" goes at index 9 and the counter moves to
		// 10.
		pAppendFocusFieldToRst(md, oMetaFld, sRightTmp, "", "RightFocus", refFldCount);
		
		
		// The Result column copies the type of the management table's result field and takes index
		// 10. The field's DBColumnName is swapped to "Result" only for the call, then restored so
		// the shared field keeps its real name.
		if (ResultFieldKey.length() > 0) {
			oMetaFld = this.GetMetaMgt().MetaFields.Item(this.ResultFieldKey);
			String sTmp = oMetaFld.DBColumnName;
			oMetaFld.DBColumnName = "Result";
			oMetaFld.GenerateADOField(md, refFldCount.getValue());
			oMetaFld.DBColumnName = sTmp;
		}

		BKRowSet result=null;
		try {
			result = new BKRowSet();
			result.setMetaData(md);
			
			result.setReadOnly(false);
		} catch (Throwable e) {

			e.printStackTrace();
		}
		return result;
	}
	
	//添加参照重点字段生成的对于的字段
	private void pAppendFocusFieldToRst(RowSetMetaData md,BillMetaField oMetaFld,String sFocusField,String sLeftFocusDbName,String sRightFocusDbName, RefParameter<Integer> refFldCount)
	{
		// An empty key uses a fresh integer field. A key missing from the management table throws
		// BKError.
		if (sFocusField.length() > 0) {
			// Looks the key up in the management table, which is resolved through GetMetaMgt.
			if (this.GetMetaMgt().MetaFields.exists(sFocusField)) {
				oMetaFld = this.GetMetaMgt().MetaFields.Item(sFocusField);
			} else {
				throw new BKError(12345,"","迁移表中缺少字段"+sFocusField);
			}
		} else {
			oMetaFld = new BillMetaField();
			oMetaFld.FieldType = EBillFieldType.ebftInt;
		}
		// The original column name is saved only for a borrowed management field, because a fresh
		// field has no name to restore.
		String sTmp="";
		Integer lFldCount=refFldCount.getValue(),ltmp=0;
		if (sFocusField.length() > 0) {
			sTmp = oMetaFld.DBColumnName;
		}
		// Each non-empty name adds one column at the next index, and ltmp counts them. If both
		// names are given starting at 8, the columns land at 8 and 9 and the counter ends at 10.
		if (sLeftFocusDbName.length() > 0) {
			oMetaFld.DBColumnName = sLeftFocusDbName;
			oMetaFld.GenerateADOField(md, lFldCount+ltmp);
			ltmp++;
		}
		if (sRightFocusDbName.length() > 0) {
			oMetaFld.DBColumnName = sRightFocusDbName;
			oMetaFld.GenerateADOField(md, lFldCount+ltmp);
			ltmp++;
		}
		refFldCount.setValue(lFldCount+ltmp);
		// Restores the borrowed field's name, since that same field object stays in the management
		// table's MetaFields.
		if (sFocusField.length() > 0) {
			oMetaFld.DBColumnName = sTmp;
		}
	}
 
    //Externalizable接口方法	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads in exactly the order writeExternal writes, with the two collections between
		// SignFieldKey and the "using" keys. Any change must be made to both methods.
		this.Key = StringUtil.readUTF(in);
		this.MgtKey = StringUtil.readUTF(in);
		this.HookHeadTableName = StringUtil.readUTF(in);
		this.HookDetailTableName = StringUtil.readUTF(in);
		this.FocusFieldKeySrc = StringUtil.readUTF(in);
		this.FocusFieldKey = StringUtil.readUTF(in);
		this.FocusFieldKeyDes = StringUtil.readUTF(in);
		
		this.LeftFocusFieldKey = StringUtil.readUTF(in);
		this.RightFocusFieldKey = StringUtil.readUTF(in);
		
		this.ResultFieldKeySrc = StringUtil.readUTF(in);
		this.ResultFieldKey = StringUtil.readUTF(in);
		this.ResultFieldKeyDes = StringUtil.readUTF(in);
		this.SignFieldKey = StringUtil.readUTF(in);
		this.MetaSubHooks.readExternal(in);
		this.MetaFeedbacks.readExternal(in);		
		this.UsingFocusFieldKey =StringUtil.readUTF(in);
		this.LeftUsingFocusFieldKey = StringUtil.readUTF(in);
		this.RightUsingFocusFieldKey = StringUtil.readUTF(in);
		this.UsingResultFieldKey = StringUtil.readUTF(in);
		
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The order must match readExternal field for field, because the stream carries no names.
		StringUtil.writeUTF(out,this.Key);
		StringUtil.writeUTF(out,this.MgtKey);
		StringUtil.writeUTF(out,this.HookHeadTableName);
		StringUtil.writeUTF(out,this.HookDetailTableName);
		StringUtil.writeUTF(out,this.FocusFieldKeySrc);
		StringUtil.writeUTF(out,this.FocusFieldKey);
		StringUtil.writeUTF(out,this.FocusFieldKeyDes);
		StringUtil.writeUTF(out,this.LeftFocusFieldKey);
		StringUtil.writeUTF(out,this.RightFocusFieldKey);		
		StringUtil.writeUTF(out,this.ResultFieldKeySrc);
		StringUtil.writeUTF(out,this.ResultFieldKey);
		StringUtil.writeUTF(out,this.ResultFieldKeyDes);
		StringUtil.writeUTF(out,this.SignFieldKey);
		this.MetaSubHooks.writeExternal(out);
		this.MetaFeedbacks.writeExternal(out);
		StringUtil.writeUTF(out, this.UsingFocusFieldKey );
		StringUtil.writeUTF(out, this.LeftUsingFocusFieldKey );
		StringUtil.writeUTF(out, this.RightUsingFocusFieldKey );
		StringUtil.writeUTF(out, this.UsingResultFieldKey );
	}
	
	//引用点
	public String getLeftFocusFieldKey() {		 
		// An empty left key falls back to FocusFieldKey; the right getter below works the same
		// way.
		if(this.LeftFocusFieldKey.length()>0)
			return this.LeftFocusFieldKey;
		else
			return this.FocusFieldKey;
	}
	public void setLeftFocusFieldKey(String  k) {		 
		this.LeftFocusFieldKey=k;
	}
	public String getRightFocusFieldKey() {		 
		if(this.RightFocusFieldKey.length()>0)
			return this.RightFocusFieldKey;
		else
			return this.FocusFieldKey;
	}
	public void setRightFocusFieldKey(String  k) {		 
		this.RightFocusFieldKey=k;
	}
	//引用由谁推出的点
	public String getLeftUsingFocusFieldKey() {		 
		// Falls back through LeftUsingFocusFieldKey, then UsingFocusFieldKey, then
		// getLeftFocusFieldKey, which ends at FocusFieldKey. With only FocusFieldKey set to "F",
		// the result is "F".
		if(this.LeftUsingFocusFieldKey.length()>0)
			return this.LeftUsingFocusFieldKey;
		else if(this.UsingFocusFieldKey.length()>0)
			return this.UsingFocusFieldKey;
		else
			return this.getLeftFocusFieldKey();
	}
	/**
	 * Sets the shared "using" key, which both the left and right using getters fall back to.
	 */
	public void setUsingFocusFieldKey(String  k) {		 
		this.UsingFocusFieldKey=k;
	}
	/**
	 * Mirrors the left getter, ending at getRightFocusFieldKey and then FocusFieldKey.
	 */
	public String getRightUsingFocusFieldKey() {		 
		if(this.RightUsingFocusFieldKey.length()>0)
			return this.RightUsingFocusFieldKey;
		else if(this.UsingFocusFieldKey.length()>0)
			return this.UsingFocusFieldKey;
		else
			return this.getRightFocusFieldKey();
	}
	public void setRightUsingFocusFieldKey(String  k) {		 
		this.RightUsingFocusFieldKey=k;
	}
	

}
