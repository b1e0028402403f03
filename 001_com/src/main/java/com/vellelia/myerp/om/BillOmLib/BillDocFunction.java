/*
 * Evaluates named business-formula functions against a BillDocument. Both eval entry points match
 * the function name case-insensitively, first against a long if-else chain of inline functions and
 * then against a map of small ICommonFunctionImpl objects keyed by lowercase name. These functions
 * read and write document field values, the document's parameter dictionary, Env-scoped variables,
 * table filters, rowsets and bill metadata, and a few touch files or send mail. parseDepend lets
 * the expression parser mark which argument of SumValue and SumValueByFilter names a field, and
 * eval with an IDependence records that field as a dependency. getNames exposes the pipe-separated
 * name list.
 */
package com.vellelia.myerp.om.BillOmLib;

import com.vellelia.myerp.Version;
import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillHelper;
import com.vellelia.myerp.billmeta.BillMetaBillMgt;
import com.vellelia.myerp.billmeta.BillMetaEdge;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaStatus;
import com.vellelia.myerp.billmeta.BillMetaStatusCollection;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.billmeta.BillMetaTableCollection;
import com.vellelia.myerp.billmeta.BillMetaUIPanel;
import com.vellelia.myerp.billmeta.BillMetaUITab;
import com.vellelia.myerp.billmeta.EBillTableType;
import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilSQL;
import com.vellelia.myerp.common.VariableFacade;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.email.EmailSender;
import com.vellelia.myerp.common.intf.Factories;
import com.vellelia.myerp.common.intf.IAttachmentMgr;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.io.FilePathIngoreCase;
import com.vellelia.myerp.common.io.FileUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.pinyin.PinyinHelper;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.dependence.IDependence;
import com.vellelia.myerp.exp.dependence.IFunctionParseDepend;
import com.vellelia.myerp.exp.dependence.IParseExpDepend;
import com.vellelia.myerp.om.BillOmEx.ModCommonFormula;
import com.vellelia.myerp.om.ICommonFunction;
import com.vellelia.myerp.om.ICommonFunction2;
import com.vellelia.myerp.om.ICommonFunctionImpl;
import com.vellelia.myerp.om.ICommonFunctionImpl2;
import com.vellelia.myerp.om.ModCommon;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillDocFunction implements ICommonFunction,ICommonFunction2 {

	/**
	 * Pipe-separated list of function names that getNames returns. toLowerCase binds only to the
	 * last literal, so only the final segment is lowercased and the other names keep their mixed
	 * case.
	 */
	private static final String FUNCTIONNAMES = new StringBuilder()
    .append("|ExistField|getOriginalValue|checkregex|")
    .append("GetAssistCode|sumvalue|CDate|Clng|AddVariable|DateSQLStr||EdgeEnable|GetFilter|GetRowCount|ParaDicValue|SetResultCode|SetDocFldValue|TableType|DocAddDtl||")
    .append("GetStatus|IsEmpty|ResultCode|MaxValue|GetBillNewStatus|Value|MapData|ExistsVariable|RemoveVariable|GetVariable|ParaValue|SetTableFilter|SetSQLUpdateStatus|")
    .append("SumValueByFilter|IsNumeric|RemoveDocHeadValue|UpdateStatus|Join|ExtraValue|addparavalue|ExtraValueSet|Min|Max|GetDBType|Val|Fix|SendMail|CheckItemHasFilter|")
    .append("IsNewBill|GetAllBill|Distinct|DistinctRow|CheckRowEqual|newvirtualdata|ReMigrate|GetAllBillByType||FileSave|FileLoad|ComFileCopy|ComFileKill|GetMapVersion|setValue|GetMetaTableByType|GetFieldsByMetaKey")
    .append("|GetFieldTypeValue|GetFieldTypeCaptionByValue|GetTableTabs|Datediff".toLowerCase()).toString();
	
	/**
	 * Colon-separated keys of system tables that GetMetaTableByType leaves out of its listing.
	 * Both this list and each table key are lowercased before the comparison.
	 */
	private static final String SYSTABLEKEY = "BillModule:BillModuleView:BillModuleWithoutView:BillModuleWithoutViewView:DicModule"+
                                              ":ReportModule:MultiBillModule:HookModule:"+
                                              "Cond_BillModuleWithoutView:Cond_BillModuleView:Cond_BillModuleWithoutViewView:Cond_ReportModule:"+
											  "Cond_HookModule:Cond_MultiBillModule:Cond_DicModule";
	
	/**
	 * Thin static wrapper over VariableFacade. Variables live per Env, so formulas that run in the
	 * same Env share them. The AddVariable/SetVariable, GetVariable, ExistsVariable and
	 * RemoveVariable branches of eval call these four wrappers.
	 */
	public static void addVariable(Env env,String sKey,Object o){
		VariableFacade.addVariable(env,sKey, o);
	}
	
	public static Object getVariable(Env env,String sKey){
		return VariableFacade.getVariable(env,sKey);
	}
	
	public static Object removeVariable(Env env,String sKey){
		return VariableFacade.removeVariable(env,sKey);
	}
	
	public static boolean existsVariable(Env env,String sKey){
		return VariableFacade.existsVariable(env,sKey);
	}
	
	/**
	 * Static and shared by every instance. Each constructor call runs init again, which replaces
	 * the entries under the same keys with new implementation objects.
	 */
	private static TreeMap<String,ICommonFunctionImpl> mapFuncImpl = new TreeMap<String,ICommonFunctionImpl>();
	public BillDocFunction(){
		init();
	}
	
	/**
	 * Registers the map-dispatched functions under lowercase names. Some objects are registered
	 * under two names, so ExtraValueSet/SetDocVariable and ExtraValue/GetDocVariable are aliases.
	 * The AddParaValue instance is created first because ExtraValueSetImpl wraps it.
	 */
	private void init() {
		
		ICommonFunctionImpl impl = null;
		
		AddParaValueImpl addParaValue = new AddParaValueImpl();
		mapFuncImpl.put("AddParaValue".toLowerCase(),addParaValue);
		
		impl = new ExtraValueSetImpl(addParaValue);
		mapFuncImpl.put("ExtraValueSet".toLowerCase(), impl);
		mapFuncImpl.put("SetDocVariable".toLowerCase(), impl);
		
		impl = new ExtraValueImpl();
		mapFuncImpl.put("ExtraValue".toLowerCase(), impl);
		mapFuncImpl.put("GetDocVariable".toLowerCase(), impl);
		
		SendMailImpl sendMail = new SendMailImpl();
		mapFuncImpl.put("SendMail".toLowerCase(),sendMail);
		
		SumValueImpl sumValue = new SumValueImpl();
		mapFuncImpl.put("SumValue".toLowerCase(),sumValue);
		
		GetAssistCodeImpl getAssistCode = new GetAssistCodeImpl();
		mapFuncImpl.put("GetAssistCode".toLowerCase(),getAssistCode);
		
		DistinctImpl distinct = new DistinctImpl();
		mapFuncImpl.put("Distinct".toLowerCase(),distinct);
		
		DistinctRowImpl distinctRow = new DistinctRowImpl();
		mapFuncImpl.put("DistinctRow".toLowerCase(),distinctRow);
		
		CheckRowEqualImpl checkRowEqual = new CheckRowEqualImpl();
		mapFuncImpl.put("CheckRowEqual".toLowerCase(),checkRowEqual);
		
		NewVirtualDataImpl newVirtualData = new NewVirtualDataImpl();
		mapFuncImpl.put("NewVirtualData".toLowerCase(),newVirtualData);
		
		GetMapVersionImpl getMapVersion = new GetMapVersionImpl();
		mapFuncImpl.put("GetMapVersion".toLowerCase(),getMapVersion);
		
		ExistFieldImpl existField = new ExistFieldImpl();
		mapFuncImpl.put("ExistField".toLowerCase(), existField);
		
		FileSaveImpl fileSave = new FileSaveImpl();
		mapFuncImpl.put("FileSave".toLowerCase(),fileSave);
		
		FileLoadImpl fileLoad = new FileLoadImpl();
		mapFuncImpl.put("FileLoad".toLowerCase(),fileLoad);
		
		ComFileCopyImpl comFileCopy = new ComFileCopyImpl();
		mapFuncImpl.put("ComFileCopy".toLowerCase(),comFileCopy);
		
		ComFileKillImpl comFileKill = new ComFileKillImpl();
		mapFuncImpl.put("ComFileKill".toLowerCase(),comFileKill);
		
		GetOriginalValueImpl getOriginalValue = new GetOriginalValueImpl();
		mapFuncImpl.put("GetOriginalValue".toLowerCase(),getOriginalValue);
		
		DateDiffImpl dateDiff = new DateDiffImpl();
		mapFuncImpl.put("Datediff".toLowerCase(),dateDiff);
		
		mapFuncImpl.put("checkregex", new CheckRegexImpl()); 
	}
	
	/**
	 * ExistField(fieldKey[, billKey]) reports whether a field key exists in the current document's
	 * table. When a bill key is given, it checks that bill's metadata table instead.
	 */
	private class ExistFieldImpl implements ICommonFunctionImpl{
		@Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable
		{
			String sFieldKey = VarUtil.toString(paras[0]);
			
			BillMetaLinkedTable oTable = doc.getMetaTable();

			if(paras.length>1)
			{
				String sBillKey = VarUtil.toString(paras[1]);
				oTable = ContextUtil.getMetaTable(sBillKey);
			}
			
			return oTable.MetaFields.exists(sFieldKey);
		}
	}
	
	/**
	 * GetOriginalValue(fieldKey) reads the field through GetFieldValueByKey with the
	 * original-value flag set to true.
	 */
	private class GetOriginalValueImpl implements ICommonFunctionImpl{
        @Override
        public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
        	String sFldKey = (String) paras[0];
            
        	return doc.GetFieldValueByKey(sFldKey, true);  //原始值
        }
    }
	
	/**
	 * Datediff(flag, start, end) returns end minus start in the unit named by the flag, matched
	 * case-insensitively. Any unrecognised flag returns Boolean false, not a number.
	 */
	public class DateDiffImpl implements ICommonFunctionImpl {

		@Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			String sFlag = VarUtil.toString(paras[0]);
			Date sd = VarUtil.toDate(paras[1]);
			Date ed = VarUtil.toDate(paras[2]);

			// The yyyy flag compares calendar years only, and the m flag compares year*12+month.
			// With a start in month index 10 of year y and an end in month index 1 of year y+1, m
			// gives (y+1)*12+1-(y*12+10) = 3. The d, h, n and s flags divide the millisecond
			// difference with long division, which truncates toward zero, so 36 hours gives 1 for
			// d.
			if(sFlag.equalsIgnoreCase("yyyy")){   //年
				return ed.getYear()-sd.getYear();
			}else if(sFlag.equalsIgnoreCase("m")) //月
				return ed.getYear()*12+ed.getMonth() - (sd.getYear()*12+sd.getMonth());
			else if(sFlag.equalsIgnoreCase("d")) //天
				return (ed.getTime()-sd.getTime())/(long)(1000*60*60*24);
			else if(sFlag.equalsIgnoreCase("h")) //时
				return (ed.getTime()-sd.getTime())/(long)(1000*60*60);
			else if(sFlag.equalsIgnoreCase("n")) //分
				return (ed.getTime()-sd.getTime())/(long)(1000*60);
			else if(sFlag.equalsIgnoreCase("s")) //秒
				return (ed.getTime()-sd.getTime())/(long)(1000);
			return false;
		}
	}
	
	/**
	 * ComFileKill(path) returns File.delete's result: true only when the file or empty directory
	 * was actually removed.
	 */
	private class ComFileKillImpl implements ICommonFunctionImpl{
        @Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable 
        {
            return new File(paras[0]+"").delete();
        }
    }
	
	/**
	 * ComFileCopy(src, dest) always returns true once it finishes without an exception.
	 */
	private class ComFileCopyImpl implements ICommonFunctionImpl{
		/**
		 * Created once per ComFileCopyImpl object. When the factory returns null, every call takes
		 * the local-copy path below.
		 */
		private IAttachmentMgr attachmentMgr = Factories.createAttachmentMgr(null);
        @Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable 
        {
        	if(this.attachmentMgr!=null)
        	{
        		this.attachmentMgr.copyFile(doc.getEnv(), VarUtil.toString(paras[0]), VarUtil.toString(paras[1]));
        	}
        	else
        	{
        		String src = VarUtil.toString(paras[0]);
    			String dest = VarUtil.toString(paras[1]);
    			// When the application does not start with the app flag, a destination beginning
    			// with \DSN or /DSN is treated as relative to the server configuration path and is
    			// prefixed with it.
    			if (!DataConstant.STARTWITHAPP && (dest.startsWith("\\DSN") || dest.startsWith("/DSN")))
    			{
    				dest = SharedBundle.getServerConfigPath() + dest;
    			}
    			// Both paths go through case-insensitive path resolution before File objects are
    			// built.
    			src = FilePathIngoreCase.getPath(src);
    			dest = FilePathIngoreCase.getPath(dest);
    			
    			File fSrc = new File(src);
    			File fDest = new File(dest);
    			// If source and destination resolve to the same file, the copy is skipped so the
    			// file is not copied onto itself.
    			if (fSrc.equals(fDest))
    			{
    				return true;
    			}
    			FileUtil.CopyFile(src, dest);
        	}
    		return true;
        }
    }
	
	/**
	 * CheckRegex(value, regex) uses find, so a match anywhere in the value is enough. For example,
	 * "abc123" with \d+ gives true. Concatenating with "" turns a null argument into the text
	 * "null", and an invalid pattern throws from Pattern.compile.
	 */
	private class CheckRegexImpl implements ICommonFunctionImpl{
        @Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
	        	String sValue = paras[0] + "";
	        	String sRegex = paras[1] + "";
	        	Pattern p = Pattern.compile(sRegex);
	        	Matcher m = p.matcher(sValue);
	            
	        	return m.find();
        }
    }
	
	/**
	 * GetMapVersion() returns the major version. Passing any argument at all, whatever its value,
	 * returns the full version string.
	 */
	private class GetMapVersionImpl implements ICommonFunctionImpl{
        @Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable 
        {
            String sVersion = Version.getMajorVersion();
            if(paras.length>0)
            {
            	sVersion = Version.getVersion();
            }
            return sVersion;
        }
        
    }
	
	/**
	 * FileSave(path, content[, charset]) writes the content as text. With no third argument, a
	 * null charset is passed on to FileUtil.
	 */
	private class FileSaveImpl implements ICommonFunctionImpl{
        @Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
        	
        	File file = new File(paras[0]+"");
        	
        	String charset = (paras.length > 2? paras[2]+"" : null);
        		
            FileUtil.String2File(paras[1]+"", file, charset);
            return true;
        }
    }

    /**
     * FileLoad(path[, encoding]) resolves the path case-insensitively. It returns an empty string
     * when the path does not exist or is a directory, and the file's text otherwise.
     */
    private class FileLoadImpl implements ICommonFunctionImpl{
        @Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
        	File file = new File(FilePathIngoreCase.getPath(paras[0]+""));
            if (file.exists()&&file.isFile()){
            	String encode = null;
            	if(paras.length > 1) {
            		encode = VarUtil.toString(paras[1]);
            	}

            	return FileUtil.File2String(file,encode);
            }
            return "";
        }
        
    }
	
	/**
	 * SendMail(to, from, subject, body[, host, user, password]) sends one authenticated message.
	 * It needs at least four arguments: fewer makes the paras[3] read throw. Five or six arguments
	 * are rejected with a BKError, and with seven or more arguments, items 4 to 6 replace the
	 * built-in host and credentials.
	 */
	private class SendMailImpl implements ICommonFunctionImpl{
		@Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable
		{
			String sSender = "mail.example";
			String sUser = "USERNAME_PLACEHOLDER";
			String sPass = "PASSWORD_PLACEHOLDER";
			if(paras.length>4&&paras.length<7)
			{
				throw new BKError(12345,"","参数设置不正确,必须是4个或者7个参数.");
			}
			else if(paras.length>4)
			{
				sSender = VarUtil.toString(paras[4]);
				sUser = VarUtil.toString(paras[5]);
				sPass = VarUtil.toString(paras[6]);
			}
			EmailSender sendE = new EmailSender(sSender);
			sendE.setNamePass(sUser, sPass); 
			sendE.setNeedAuth(true); 


			String sSendTo=VarUtil.toString(paras[0]);  
			String sSendFrom=VarUtil.toString(paras[1]);
			String sSubject=VarUtil.toString(paras[2]); 
			String sValue=VarUtil.toString(paras[3]);

			// An empty sender falls back to a fixed no-reply address. That address is also used as
			// the reply-to.
			if(sSendFrom.length()== 0) {
				sSendFrom="noreply@mail.example";
			}
			sendE.setFrom(sSendFrom); 
			sendE.setReplyTo(sSendFrom);
			sendE.setTo(sSendTo);
			sendE.setSubject(sSubject); 
			sendE.setBody(sValue); 


			// Returns whatever EmailSender.sendout returns.
			return sendE.sendout(); 

		}
    }
	
	/**
	 * SumValue(fieldKey) totals a field over the document through getSumValue with a null filter.
	 * It also takes part in dependency parsing so that formulas using it can be re-evaluated when
	 * that field changes.
	 */
	private class SumValueImpl implements ICommonFunctionImpl,ICommonFunctionImpl2,IFunctionParseDepend{
        @Override
        public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
        	return eval(doc,paras,null);
        }
		
		/**
		 * When a dependency collector is supplied, the field's metadata is registered before
		 * summing. ItemNotNull is used for this lookup on the current table's fields.
		 */
		@Override
		public Object eval(BillDocument doc, Object[] paras,IDependence dependItems) throws Throwable {
			String fldKey = VarUtil.toString(paras[0]);
			if(dependItems!=null)
			{
				dependItems.addDependItem(doc.getMetaTable().MetaFields.ItemNotNull(fldKey));
			}
			return doc.getSumValue(fldKey,null);
		}

		
		/**
		 * Argument 0, the field key, is the child that the parser marks as a dependency.
		 */
		@Override
		public void parseDepend(String functionName, ASTFunOp node, IParseExpDepend globalExpProcess) throws Throwable {
			globalExpProcess.setChildIsDepend(node, 0);
		}
    }
	
	/**
	 * GetAssistCode(text) returns the pinyin head characters of the text. A null first argument
	 * throws from toString.
	 */
	private class GetAssistCodeImpl implements ICommonFunctionImpl {
        @Override
        public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
            return PinyinHelper.getPinYinHeadChar(paras[0].toString());
        }
    }
	
	/**
	 * AddParaValue(key, value) stores both arguments as strings in the document's paraDictionary.
	 * It updates the key when it already exists and adds it otherwise, then always returns true.
	 */
	private class AddParaValueImpl implements ICommonFunctionImpl {

        @Override
        public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
        	String key = VarUtil.toString(paras[0]);
        	String value = VarUtil.toString(paras[1]);
        	
            if (doc.paraDictionary.exists(key)) {
            	doc.paraDictionary.set(key, value);
            } else {
            	doc.paraDictionary.put(key, value);
            }
            return true;
        }

    }
	
	/**
	 * Backs ExtraValueSet and SetDocVariable by forwarding every call unchanged to the wrapped
	 * implementation. init wraps the AddParaValue instance, so these names write to the same
	 * paraDictionary that ExtraValue reads.
	 */
	private class ExtraValueSetImpl implements ICommonFunctionImpl {

        private ICommonFunctionImpl _impl = null;
		
		public ExtraValueSetImpl(ICommonFunctionImpl impl) {
			_impl = impl;
		}

		@Override
        public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
            return _impl.eval(doc, f, paras);
        }

    }
	
	/**
	 * ExtraValue(key), also registered as GetDocVariable, reads paraDictionary. A missing key
	 * gives an empty string, whereas the ParaDicValue branch of eval returns false in that case.
	 */
	private class ExtraValueImpl implements ICommonFunctionImpl {

        @Override
        public Object eval(BillDocument doc, String f, Object[] paras) {
        	String key = VarUtil.toString(paras[0]);
            if (doc.paraDictionary.exists(key)) {
                return doc.paraDictionary.get(key);
            } else {
                return "";
            }
        }

    }
	
	/**
	 * The Distinct, DistinctRow and CheckRowEqual wrappers hand the raw argument array and the
	 * document to ModCommonFormula and return its result unchanged.
	 */
	private class DistinctImpl implements ICommonFunctionImpl {

        @Override
        public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
            return ModCommonFormula.pDistinct(paras, doc);
        }

    }
	
	private class DistinctRowImpl implements ICommonFunctionImpl {

        @Override
        public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
            return ModCommonFormula.pDistinctRow(paras, doc);
        }

    }
	
	private class CheckRowEqualImpl implements ICommonFunctionImpl {
        @Override
        public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
            return ModCommonFormula.CheckRowEqual(doc, paras);
        }
    }
	
	/**
	 * NewVirtualData(billMgtKey) adds a row to a virtual migration table and links it to a new row
	 * in that bill management's source rowset. It throws unless the current table type is
	 * ebttDetailVirtual.
	 */
	private class NewVirtualDataImpl implements ICommonFunctionImpl {
        @Override
        public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
            BillMetaLinkedTable metaTable = doc.getMetaTable();
            if (metaTable.TableType != EBillTableType.ebttDetailVirtual) {
                throw new RuntimeException("NewVirtualData()只能针对虚拟迁移表操作.");
            }
            String billMgtKey = VarUtil.toString(paras[0]);
            BillMetaBillMgt billMgt = metaTable.MetaBillMgts.Item(billMgtKey);
            int index = 0;
            // Finds the 1-based position of the named bill management among MetaBillMgts. If the
            // name is not found, the loop runs to the end and the position equals the collection
            // size.
            for(BillMetaBillMgt t : metaTable.MetaBillMgts.values()) {
            	index++;
            	if(t.equals(billMgt)) {
            		break;
            	}
            }
            int tableCount = metaTable.GetTableCount();
            // Source rowsets sit after the table's regular rowsets. For example, with 3 tables and
            // the second bill management, the source rowset index is 5, while rowset 3
            // (tableCount) is the virtual table.
            int tableIndex = tableCount+index;
            BKRowSet rstSrcData = doc.getRst(tableIndex);
            BKRowSet rst = doc.getRst(tableCount);
            // The rowset status is captured before the inserts so it can be put back at the end.
            String rstStatus = rst.getRowSetStatus();
            rstSrcData.bkInsertRow();
            rst.bkInsertRow();
            // The new virtual row stores the source rowset index in TblExIdx and the new source
            // row's bookmark in BkmkEx. Together these locate its paired source row.
            rst.bkUpdateInt("TblExIdx", tableIndex);
            BKBookmark bkmk = rstSrcData.getBookMark();
            rst.bkUpdateBookmark("BkmkEx", bkmk);
            index = 0;
            // A null source field marks a constant mapping. For those positions, the text in
            // FieldKeys at the same index is converted to the target field's type and written into
            // the virtual row.
            for(BillMetaField srcFld : billMgt.getSrcFld()) {
            	if(srcFld == null) {
            		String value = billMgt.FieldKeys.get(index);
            		BillMetaField tgtFld = billMgt.getTgtFld().get(index);
            		rst.bkUpdateObject(tgtFld.DBColumnName, BillHelper.ConvertValue(value, tgtFld));
            	}
            	index++;
            }
            rst.bkUpdateRow();
            // After saving, the new row's bookmark is kept in vFindBkmk, and the rowset status
            // read before the inserts is restored.
            doc.vFindBkmk = rst.getBookMark();
            rst.setRowSetStatus(rstStatus);
            return true;
        }
    }
	
	
	/**
     * 业务公式的执行
     */
    @Override
    public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
    	// Delegates with no dependency collector, so dependencies are not recorded on this path.
    	return eval(doc,f,paras,null);
    }
    
	@Override
	public Object eval(BillDocument doc, String f, Object[] paras,IDependence dependItems) throws Throwable {
		// The Env comes from the current context when there is one, otherwise from the document.
		// It can be null when both are absent, in which case the variable and DB-type branches
		// would fail.
		IContext context = ContextUtil.getContext();
		Env env = context==null? (doc==null?null:doc.getEnv()):context.getEnv();
		if (f.equalsIgnoreCase("CDate")) {
			return VarUtil.toDate(paras[0]);
		} else if (f.equalsIgnoreCase("Clng")) {
			return VarUtil.toInt(paras[0]);
		} else if (f.equalsIgnoreCase("GetStatus")) {
			return pGetStatus(doc);
		} else if (f.equalsIgnoreCase("IsEmpty")) {
			return pIsEmpty(doc, (String) paras[0]);
		} else if (f.equalsIgnoreCase("MaxValue")) {
			return doc.getMaxValue((String) paras[0]);
		} else if (f.equalsIgnoreCase("GetBillNewStatus")) {
			// When property item 1 is not ForUpdateDB, the bill counts as a tree-grid bill and
			// rowset 2 is checked instead of rowset 1. The result is true only when the current
			// row of that rowset is an inserted one.
			Boolean bTreeGridBill = !doc.getMetaTable().PropItems.Item(1).ForUpdateDB;

			Integer lTable = bTreeGridBill ? 2 : 1;
			if (doc.getRst(lTable) == null)
				return false;
			else if (doc.getRst(lTable).rowInserted())
				return true;
			else
				return false;
		} else if (f.equalsIgnoreCase("Value")) {
			return pGetValue(doc, paras);
		} else if (f.equalsIgnoreCase("setValue")) {
			pSetValue(doc, paras);
			return true;
		} else if (f.equalsIgnoreCase("MapData")) {
			BillMetaEdge oEdge = null;

			// The edge key is optional and is used only when exactly two arguments are given. The
			// first argument is a table key, which is passed on as its Key2ID.
			if (paras.length == 2)
				oEdge = doc.getParentMetaData().MetaEdgeCollection.Item((String) paras[1]);
			return ModCommon.getTreePushedByBillType(doc.rstMapTree,
					doc.getParentMetaData().MetaTables.Item((String) paras[0]).Key2ID, oEdge);
		} else if (f.equalsIgnoreCase("AddVariable") || f.equalsIgnoreCase("SetVariable")) {
			String key = VarUtil.toString(paras[0]);
			addVariable(env,key, paras[1]);
			return true;
		} else if (f.equalsIgnoreCase("GetVariable")) {
			String key = VarUtil.toString(paras[0]);
			Object o = getVariable(env,key);
			// The second argument serves as a default when the variable is null or blank, not only
			// when it is missing.
			if (StringUtil.isBlankOrNull(o) && paras.length > 1) {
				o = paras[1];
			}
			return o;
		} else if (f.equalsIgnoreCase("ExistsVariable")) {
			String key = VarUtil.toString(paras[0]);
			return existsVariable(env,key);
		} else if (f.equalsIgnoreCase("RemoveVariable")) {
			String key = VarUtil.toString(paras[0]);
			removeVariable(env,key);
			return true;
		} else if (f.equalsIgnoreCase("ParaValue")) {
			return paraValue(doc, paras);
		} else if (f.equalsIgnoreCase("ParaDicValue")) {
			// Unlike ExtraValue, a missing key returns Boolean false here.
			String sKey = VarUtil.toString(paras[0], "");
			if (doc.paraDictionary.exists(sKey)) {
				return doc.paraDictionary.get(sKey);
			} else {
				return false;
			}
		} else if (f.equalsIgnoreCase("GetFilter")) {
			String sFilter = null;
			// With no argument, the filter of table 0 is returned. A blank filter becomes the
			// always-true SQL condition 1=1, so the result is never empty.
			if (paras.length == 0)
				sFilter = doc.getTableFilter(0);
			else
				sFilter = doc.getTableFilter(VarUtil.toInt(paras[0].toString()));
			if (!StringUtil.isBlankOrNull(sFilter))
				return sFilter;
			else
				return "1=1";
		} else if (f.equalsIgnoreCase("TableType")) {
			return doc.getMetaTable().TableType.toString();
		} else if ("ResultCode".equalsIgnoreCase(f)) {
			return doc.ResultCode;
		} else if ("SetResultCode".equalsIgnoreCase(f)) {
			// Non-numeric input leaves ResultCode unchanged but still returns true. Numeric text
			// is parsed as a double and truncated, so "2.7" stores 2.
			if (paras.length > 0 && StringUtil.isNumeric(paras[0])) {
				doc.ResultCode = new Double(paras[0] + "").intValue();
			}
			return true;
		} else if ("SetTableFilter".equalsIgnoreCase(f)) {
			int tableIndex = VarUtil.toInt(paras[0]);
			String filter = VarUtil.toString(paras[1]);

			doc.setTableFilter(tableIndex, filter);
			return true;
		} 
		
		else if ("SumValueByFilter".equalsIgnoreCase(f)) {
			// Works like SumValue but adds an optional filter. When no filter is given it passes
			// an empty string, where SumValue passes null.
			String fldKey = VarUtil.toString(paras[0]);
			if(dependItems!=null)
			{
				dependItems.addDependItem(doc.getMetaTable().MetaFields.ItemNotNull(fldKey));
			}
			String filter = "";
			if (paras.length > 1) {
				filter = VarUtil.toString(paras[1]);
			}
			return doc.getSumValue(fldKey, filter);
		} else if ("IsNumeric".equalsIgnoreCase(f)) {
			return StringUtil.isNumeric(paras[0]);
		} else if ("RemoveDocHeadValue".equalsIgnoreCase(f)) {
			doc.getHeadValue().clear();
			return true;
		} else if ("UpdateStatus".equalsIgnoreCase(f)) {
			doc.updateStatus();
			return true;
		} else if ("join".equalsIgnoreCase(f)) {
			String result = "";
			// Argument 0 is the separator, and arguments from index 1 onward are joined. The
			// separator goes in only when something has already been added and the next item is
			// not blank. For example, join(",", "a", "", "b") gives "a" and then "a,b".
			for (int l = 1; l < paras.length; l++) {
				result = result + (result.length() > 0 && (!StringUtil.isBlankOrNull(paras[l])) ? VarUtil.toString(paras[0]) : "") + VarUtil.toString(paras[l]);
			}
			return result;
		} else if ("SetDocFldValue".equalsIgnoreCase(f)) {
			doc.SetFieldValueByKey(paras[0].toString(), paras[1]);
			return true;
		} else if("SetSQLUpdateStatus".equalsIgnoreCase(f)){
			doc.setSqlUpdate(VarUtil.toBoolean(paras[0]));
			return true;
		} else if ("GetRowCount".equalsIgnoreCase(f)) {
			int gridIndex = VarUtil.toInt(paras[0]);
			// getAllBkmk is called on the requested grid. The document's current table index is
			// saved first and restored afterwards, so counting rows does not leave a different
			// table current.
			int oldTableIndex = doc.getTableIndex();
			int result = doc.getAllBkmk(gridIndex, false, false).size();
			doc.setTableIndex(oldTableIndex);
			return result;
		} else if ("IsNewBill".equalsIgnoreCase(f)) {
			return doc.getIsNewBill();
		} else if("DateSQLStr".equalsIgnoreCase(f)) {
			Date date = VarUtil.toDate(paras[0]);
			return UtilSQL.Date2SQLstr(env.getDBType(), date); // 日期格式转化为sql格式.
		} else if("DocAddDtl".equalsIgnoreCase(f)) {
			BKRowSet rowset = doc.getRst(VarUtil.toInt(paras[0]));
			rowset.bkInsertRow(); // 添加一条表体数据
			return true;
		} else if (f.equalsIgnoreCase("Min")) {
			// Min and Max return 0 instead of null when CommonUtils.compare finds no result.
			Object obj = CommonUtils.compare(paras, false);
			return obj == null ? 0 : obj;
		} else if (f.equalsIgnoreCase("Max")) {
			Object obj = CommonUtils.compare(paras, true);

			return obj == null ? 0 : obj;
		} else if (f.equalsIgnoreCase("GetDBType")) {
			return env.getDBType();
		} else if (f.equalsIgnoreCase("Val")) {
			return VarUtil.toDouble(paras[0]);
		} else if (f.equalsIgnoreCase("Fix")) {
			return VarUtil.toInt(paras[0]);
		} else if (f.equalsIgnoreCase("CheckItemHasFilter")) {
			// 判断是否选择了维度项，-1 表示未选择
			if (paras[0] instanceof Integer[]) {
				Integer[] ID = (Integer[]) paras[0];
				if (ID.length > 0 && ID[0] != -1)
					return true;
				else
					return false;
			} else {
				return !VarUtil.toString(paras[0]).equalsIgnoreCase("-1");
			}
		} else if (f.equalsIgnoreCase("IsNewBill")) {
			return doc.getIsNewBill();
		}else if (f.equalsIgnoreCase("GetAllBill")) {
        	// GetAllBill([type[, useKey]]) builds "caption,id;caption,id" from the model's tables,
        	// using the table key instead of Key2ID when useKey is true. Type 0 lists every
        	// visited table, and any other type lists only ebttBill tables. For example, tables A
        	// (id 5) and B (id 7) give "A,5;B,7".
        	int lTblType = 0;
        	boolean bGetKey = false;
        	String sTbl = "";
        	if(paras.length >= 1)
        		lTblType = VarUtil.toInt(paras[0]);
        	if(paras.length >= 2)
        		bGetKey = VarUtil.toBoolean(paras[1]);
        	
        	//取得模型元数据
        	BillMetaTableCollection metaTables = ContextUtil.getBillMetaData().MetaTables;
        	int metaTableCount = metaTables.Count();
        	BillMetaTable table;
        	String sKey;
        	String sCaption;
        	for(int i=1;i<metaTableCount;i++){
        		table = metaTables.Item(i);
    			sCaption = table.Caption;//获取对应标题
        		if(bGetKey)
        			sKey = table.getKey();//获取对应Key
        		else
        			sKey = VarUtil.toString(table.Key2ID); 
        		if(lTblType == 0){
        			sTbl += ";"+sCaption+","+sKey;
        		}
        		else{
        			if(table.TableType == EBillTableType.ebttBill)//如果是单据
        				sTbl += ";"+sCaption+","+sKey;
        		}
        	}
        	// Each entry is prefixed with ";", so the first character is dropped. An empty listing
        	// stays an empty string.
        	return sTbl.length() > 0 ? sTbl.substring(1) : sTbl;//去掉";"
        }
		else if (f.equalsIgnoreCase("GetMetaTableByType")) {// 获取指定表类型下的表单
			// GetMetaTableByType(types[, useKey]) takes a colon-separated list of table-type
			// names, compared in lower case against TableType.toString().
			String filter = "";
			boolean bGetKey = false;
			String sTbl = "";
			if (paras.length >= 1)
				filter = VarUtil.toString(paras[0]).toLowerCase();
			if (paras.length >= 2)
				bGetKey = VarUtil.toBoolean(paras[1]);
			// 取得模型元数据
			BillMetaTableCollection metaTables = ContextUtil.getBillMetaData().MetaTables;
			int metaTableCount = metaTables.Count();

			for (int i = 0; i < metaTableCount; i++) {
				BillMetaTable table;
				String sKey;
				String sCaption;
				table = metaTables.Item(i);
				// System tables named in SYSTABLEKEY are never listed.
				if (StringUtil.instr(SYSTABLEKEY.toLowerCase(), table.getKey().toLowerCase(), ":"))// 过滤系统表
					continue;
				sCaption = table.Caption;// 获取对应标题
				if (bGetKey)
					sKey = table.getKey();// 获取对应Key
				else
					sKey = VarUtil.toString(table.Key2ID);
				if (StringUtil.instr(filter, table.TableType.toString().toLowerCase() + "", ":")) {// 判断是否为指定表类型
					// Tables whose key contains cond_ are listed only when the filter list also
					// contains -1. All other tables of a requested type are always listed.
					if (StringUtil.instr(table.getKey().toLowerCase(), "cond_", "")) { // 过滤条件表，只有当类型选择-1时，才显示条件表
						if (StringUtil.instr(filter, "-1", ":")) {
							sTbl += ";" + sCaption + "," + sKey;
						}
					} else {
						sTbl += ";" + sCaption + "," + sKey;
					}
				}
			}
			return sTbl.length() > 0 ? sTbl.substring(1) : sTbl;// 去掉";"
		} else if (f.equalsIgnoreCase("GetAllBillByType")) {
			// GetAllBillByType works like GetMetaTableByType with three differences. It matches
			// the numeric TableType code, does not skip system tables, and checks for Cond_ with
			// its exact case.
			String filter = "";
        	boolean bGetKey = false;
        	String sTbl = "";
        	if(paras.length >= 1)
        		filter = VarUtil.toString(paras[0]);
        	if(paras.length >= 2)
        		bGetKey = VarUtil.toBoolean(paras[1]);
        	
        	//取得模型元数据
        	BillMetaTableCollection metaTables = ContextUtil.getBillMetaData().MetaTables;
        	int metaTableCount = metaTables.Count();
        	BillMetaTable table;
        	String sKey;
        	String sCaption;
        	for(int i=0;i<metaTableCount;i++){
        		table = metaTables.Item(i);
    			sCaption = table.Caption;//获取对应标题
        		if(bGetKey)
        			sKey = table.getKey();//获取对应Key
        		else
        			sKey = VarUtil.toString(table.Key2ID); 
        		if(StringUtil.instr(filter,table.TableType.get() + "", ":")) {
        			if(StringUtil.instr(table.getKey(), "Cond_","")) {//判断是否为条件表
        				if(StringUtil.instr(filter,"-1",":"))
        					sTbl += ";"+sCaption+","+sKey;
        			} else
        				sTbl += ";"+sCaption+","+sKey;
        		}
        	}
        	return sTbl.length() > 0 ? sTbl.substring(1) : sTbl;//去掉";"
        }
		else if (f.equalsIgnoreCase("GetFieldsByMetaKey")) {
        	// GetFieldsByMetaKey(metaKey) lists each field as "key  caption,key", with two spaces
        	// between key and caption, joined by ";". An unknown table key raises a BKError.
        	String metaKey = VarUtil.toString(paras[0]);  //表单模型Key
			// 取得模型元数据
			BillMetaTableCollection metaTables = ContextUtil.getBillMetaData().MetaTables;
			BillMetaTable metaTable = metaTables.Item(metaKey);//获得表单元数据
			if(metaTable==null){
				throw new BKError(12345,"","表单" + metaKey+ "不存在" ); 
			}
			String sField = "";
			BillMetaField metaField = null;
			for(Iterator<BillMetaField> it = metaTable.getLinkedTable().MetaFields.iterator();it.hasNext();){//遍历元数据字段集合得到字段名称
				metaField = it.next();
				String sKey = metaField.Key;
				String sCaption = metaField.Caption;//获取对应标题
				sField += ";"+sKey+"  "+sCaption+","+sKey;
			}
        	return sField.length() > 0 ? sField.substring(1) : sField;//去掉";"
		}
		else if(f.equalsIgnoreCase("GetFieldTypeValue")){
			// GetFieldTypeValue(metaKey, fieldKey) returns the field's numeric type code.
			// GetFieldTypeCaptionByValue turns such a code back into a caption. An unknown table
			// or field raises a BKError.
			String metaKey = VarUtil.toString(paras[0]);  //表单模型Key
			String fieldKey = VarUtil.toString(paras[1]); //字段Key
			// 取得模型元数据
			BillMetaTableCollection metaTables = ContextUtil.getBillMetaData().MetaTables;
			BillMetaTable metaTable = metaTables.Item(metaKey);//获得表单元数据
			if(metaTable==null){
				throw new BKError(12345,"","表单" + metaKey+ "不存在");  
			}
			BillMetaField metaField = metaTable.getLinkedTable().MetaFields.Item(fieldKey);
			if(metaField==null){
				throw new BKError(12345,"","字段"+ fieldKey + "不存在");  
			}
			return metaField.FieldType.get(); 
		}
		else if(f.equalsIgnoreCase("GetTableTabs")){
			// GetTableTabs(metaKey) returns "caption,panelKey" pairs for every tab reachable from
			// the table's main panel, in the order getMetaTabs visits them.
			String metaKey = VarUtil.toString(paras[0]);  //表单模型Key
			// 取得模型元数据
			BillMetaTableCollection metaTables = ContextUtil.getBillMetaData().MetaTables;
			BillMetaTable metaTable = metaTables.Item(metaKey);//获得表单元数据
			if(metaTable==null){
				throw new BKError(12345,"","表单" + metaKey+ "不存在"); 
			}
			BillMetaLinkedTable table = metaTable.getLinkedTable();
			BillMetaUIPanel MainPanel = table.Panel;
			String sTab = getMetaTabs(MainPanel);

			return sTab.length() > 0 ? sTab.substring(1) : sTab;//去掉";"
		}
		else if(f.equalsIgnoreCase("GetFieldTypeCaptionByValue")){
			int iFieldType = VarUtil.toInt(paras[0]); 
			return EBillFieldType.getObject(iFieldType).toCaption();
		}else {
			// Names not handled above are looked up in lowercase in mapFuncImpl. Implementations
			// that also implement ICommonFunctionImpl2 receive the dependency collector, and the
			// others receive the lowercased name. Unknown names throw a RuntimeException.
			f = f.toLowerCase();
			ICommonFunctionImpl impl = mapFuncImpl.get(f);
			if(impl != null)
			{
				if(impl instanceof ICommonFunctionImpl2)
				{
					return ((ICommonFunctionImpl2) impl).eval(doc, paras, dependItems);
				}
				else
				{
					return impl.eval(doc, f, paras);
				}
			}
			else
			{
				throw new RuntimeException(new StringBuilder()
					.append("公式:\"")
					.append(f)
					.append("\"没有实现.").toString()
				);
			}
		}
	}
	
	/**
	 * Depth-first walk over a panel tree. For a tab panel, it emits each tab and then that tab's
	 * panel subtree. It then descends into the first and second son panels. Every entry starts
	 * with ";", which the caller strips once.
	 */
	private String getMetaTabs(BillMetaUIPanel MainPanel) {
		String sTab = "";
		BillMetaUITab tab = null;
		BillMetaUIPanel UIPanel = null;
		if(MainPanel.isTabs()){//判断主界面是否为标签
			for(Iterator<BillMetaUITab> it = MainPanel.Tabs.iterator();it.hasNext();){//遍历标签集合
				tab = it.next();
				UIPanel = tab.Panel;
				sTab += ";"+tab.Caption+","+UIPanel.Key;//获取对应标题
				sTab +=getMetaTabs(UIPanel);//迭代，继续判断是否有下级，下级还有没有标签
			}
		}
		if(MainPanel.FirstSonPanel!=null) 
			sTab +=getMetaTabs(MainPanel.FirstSonPanel);//迭代，继续判断是否有下级，下级还有没有标签
		if(MainPanel.SecondSonPanel!=null)
			sTab +=getMetaTabs(MainPanel.SecondSonPanel);//迭代，继续判断是否有下级，下级还有没有标签
		return sTab;
	}

	@Override
	public void parseDepend(String name, ASTFunOp node, IParseExpDepend globalExpProcess) throws Throwable {
		// SumValueByFilter is handled inline in eval, so its dependency rule is given here:
		// argument 0 is the dependency. Other names defer to map implementations that implement
		// IFunctionParseDepend, and names without such an implementation mark nothing.
		if ("SumValueByFilter".equalsIgnoreCase(name)) {
			globalExpProcess.setChildIsDepend(node, 0);
		}
		else
		{
			ICommonFunctionImpl impl = mapFuncImpl.get(name.toLowerCase());
			if(impl!=null && impl instanceof IFunctionParseDepend)
			{
				((IFunctionParseDepend)impl).parseDepend(name, node, globalExpProcess);
			}
		}
		
	}
	
	/**
	 * ParaValue(name[, index[, full]]) reads a parameter from paraDictionary. The index must
	 * arrive as a Double and full as a Boolean, otherwise the casts throw.
	 */
	public static Object paraValue(BillDocument doc, Object[] paras) {
		boolean bGetFullValue = false;
		if (paras.length > 2)
			bGetFullValue = (Boolean) paras[2];

		// When full is true and the key exists, the whole stored string is returned without
		// splitting. If the key is missing, execution falls through to the indexed lookup; the
		// assert fails only when assertions are enabled.
		if (bGetFullValue) {
			if (doc.paraDictionary.exists((String) paras[0])) {
				return doc.paraDictionary.get((String) paras[0]);
			}
			assert false;
		}
		if (paras.length >= 2) {
			return pParaValue(doc, (String) paras[0], ((Double) paras[1]).intValue());
		}
		return pParaValue(doc, (String) paras[0], 0);

	}

	/**
	 * Splits the stored value on commas and returns the item at lIndex. For example, "x,y,z" at
	 * index 2 gives "z". A missing key or an empty stored value returns a single space. An index
	 * past the last item throws ArrayIndexOutOfBoundsException.
	 */
	private static String pParaValue(BillDocument doc, String sParaName, Integer lIndex) {
		if (doc.paraDictionary == null) {
			assert false;
			return null;
		}

		String sRet = "";

		if (doc.paraDictionary.exists(sParaName)) {
			String s = doc.paraDictionary.get(sParaName);
			if (s.equals(""))
				return " ";
			String[] aValues = StringUtil.split(s, ",");
			// A single stored value is returned for index 1 as well as index 0. If that single
			// value contains ";", each one is turned into ",", so "a;b" comes back as "a,b".
			if (aValues.length == 1 && lIndex == 1)
				sRet = aValues[0];
			else
				sRet = aValues[lIndex];
			if (sRet.indexOf(";") >= 0 && aValues.length == 1) {
				sRet = sRet.replace(";", ",");
			}
			return sRet;
		} else
			return " ";
	}

	/**
	 * GetStatus returns the key of the document's current workflow status. For a view whose base
	 * table has a workflow, the base table's status field is used; otherwise the table's own
	 * workflow is used.
	 */
	private String pGetStatus(BillDocument doc) throws Throwable {
		String sStatusFieldKey = "";
		BillMetaLinkedTable oTable = doc.getMetaTable();

		if (oTable.TableType == EBillTableType.ebttView && oTable.getMetaTable().MetaWorkFlow != null) { // 视图
			sStatusFieldKey = oTable.getMetaTable().MetaWorkFlow.StatusFieldKey;
		} else if (oTable.MetaWorkFlow != null)
			sStatusFieldKey = oTable.MetaWorkFlow.StatusFieldKey;

		// With no workflow, or a blank status field key, the empty key itself is returned.
		// Otherwise a missing status value counts as 0, and a value with no matching status entry
		// returns an empty string.
		if (!StringUtil.isBlankOrNull(sStatusFieldKey)) {
			int lStatus = 0; // 默认为未开始(0).
			if (doc.GetFieldValueByKey(sStatusFieldKey) != null) {
				lStatus = VarUtil.toInt((doc.GetFieldValueByKey(sStatusFieldKey)).toString());
			}
			BillMetaStatusCollection statusCol = oTable.getParentMetaData().getStatusCollection();
			BillMetaStatus oStatus = statusCol.ItemByValue(lStatus);
			if (oStatus == null) {
				return "";
			}
			sStatusFieldKey = statusCol.ItemByValue(lStatus).Key;
		}
		return sStatusFieldKey;
	}

	/**
	 * IsEmpty(fieldKey) is true for a null value. For varchar fields it is also true for an empty
	 * string. Any non-null value of another type is not empty.
	 */
	private boolean pIsEmpty(BillDocument doc, String para) throws Throwable {
		Object vRet = doc.GetFieldValueByKey(para);

		if (vRet == null)
			return true;

		// varchar 字段值为空串时视为空
		if (doc.getMetaTable().MetaFields.Item(para).FieldType == EBillFieldType.ebftVarchar) {
			return vRet.toString().length() <= 0;
		}

		return false;
	}

	/**
	 * Value(fieldKey[, "true"]) reads the current or the original value. The second argument must
	 * be a String, and only "true", in any case, selects the original. When the document's reverse
	 * flag is set, the choice is inverted.
	 */
	private Object pGetValue(BillDocument doc, Object[] paras) throws Throwable {
		Boolean bOriginal;
		if (paras.length < 2)
			bOriginal = false;
		else
			bOriginal = ((String) paras[1]).equalsIgnoreCase("true");

		if (doc.getReverseValue())
			bOriginal = !bOriginal;
		String sFldKey = (String) paras[0];
		Object v = doc.GetFieldValueByKey(sFldKey, bOriginal);

		BillMetaField oFld;
		// A key ending in "@" is read with the "@" kept, but its metadata is looked up without the
		// "@", so the conversion uses the base field's type.
		if (!sFldKey.endsWith("@"))
			oFld = doc.getMetaTable().MetaFields.Item(sFldKey);
		else
			oFld = doc.getMetaTable().MetaFields.Item(sFldKey.substring(0, sFldKey.length() - 1));
		return BillHelper.ConvertValue(v, oFld);
	}

	/**
	 * setValue(fieldKey, value) writes the raw value through SetFieldValueByKey without
	 * conversion. The key must be a String, otherwise the cast throws.
	 */
	private void pSetValue(BillDocument doc, Object[] paras) throws Throwable {
		Object value = paras[1];
		String sFldKey = (String) paras[0];
		doc.SetFieldValueByKey(sFldKey, value);
	}
	
	/**
	 * Splits FUNCTIONNAMES on "|" to give the names this class reports.
	 */
	@Override
	public String[] getNames() {
		
		return StringUtil.splitHasNVL(FUNCTIONNAMES, "|", false);
		
	}

}
