/*
 * Registry function for a fixed list of names: bill type, key and caption lookups, date and
 * currency text, string helpers, the host name and raising errors. eval matches the name
 * case-insensitively through an if-chain. Names the chain does not match go to evaluators in a
 * static map, which holds only Format. Branches that read the current table take it from the
 * document, so they need a non-null document.
 */
package com.vellelia.myerp.om;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillKey2ID;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.ui.IBillViewer;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exp.TypeConvert;

import java.net.InetAddress;
import java.util.TreeMap;

public class MetaTableFunction implements ICommonFunction{
	
	/**
	 * Only the second literal is lowercased, because the method call binds before +. Registration
	 * lowercases every name and skips empty ones anyway.
	 */
	private static final String FUNCTIONNAMES = "|BillType|BillKey|GetKeyToID|Format|Now|RMB|ConvertRMB|ReturnStrs|Machine|RaiseErr|Replace|Instr|ReFill|DataToChinese|" +
			"|GetBillKeyByID|GetBillCaptionByID|GetBillCaptionByKey|TableName|".toLowerCase();
	
	/**
	 * Static and refilled by every constructor; putting the same key again just replaces the
	 * entry.
	 */
	private static TreeMap<String,ICommonFunctionImpl> mapFuncImpl = new TreeMap<String, ICommonFunctionImpl>(); 
	
	public MetaTableFunction(){
		init();
	}
	
	private void init(){
		mapFuncImpl.put("Format".toLowerCase(), new FormatImpl());
	}
	
	public Object eval(BillDocument doc, String name, Object[] paras) throws Throwable{
		BillMetaLinkedTable metaTable = null;
		if(doc != null){
			metaTable = doc.getMetaTable();
		}
		
		if (name.equalsIgnoreCase("BillType")){ // 获取表类型
			// With an argument, only a document or a linked table gives a type, and anything else
			// gives an empty string.
			if(paras.length > 0){
				if(paras[0] instanceof BillDocument){
					return ((BillDocument)paras[0]).getMetaTable().TableType;
				}else if(paras[0] instanceof BillMetaLinkedTable){
					return ((BillMetaLinkedTable)paras[0]).TableType;
				}
				return "";
			}else
				return metaTable.TableType;
		}else if (name.equalsIgnoreCase("BillKey")){
			if ((paras.length > 0) && (paras[0] instanceof IBillViewer)){
				return ((IBillViewer)paras[0]).getMetaKey();
			}else
				return metaTable.Key;
		}else if (name.equalsIgnoreCase("GetBillKeyByID")){
			return BillKey2ID.getBillKeyByID(VarUtil.toInt(paras[0]));
		}else if (name.equalsIgnoreCase("GetBillCaptionByID")){
			return metaTable.getParentMetaData().MetaBills.getMetaTableByID(VarUtil.toInt(paras[0])).Caption;
		}else if (name.equalsIgnoreCase("GetBillCaptionByKey")){
			return metaTable.getParentMetaData().MetaTables.Item((String)paras[0]).Caption;
		}else if(name.equalsIgnoreCase("GetKeyToID")){
			// An unknown key gives 0 instead of failing.
			return metaTable.getParentMetaData().MetaTables.exists((String)paras[0]) ? metaTable.getParentMetaData().MetaTables.Item((String)paras[0]).Key2ID : 0;
		}else if("TableName".equalsIgnoreCase(name)){
			int tableIndex = VarUtil.toInt(paras[0]);
			return metaTable.PropItems.Item(tableIndex).TableName;
		}else if (name.equalsIgnoreCase("Now")){
			return DateUtil.getCurrTimeStr("yyyy-MM-dd HH:mm:ss");
		}else if (name.equalsIgnoreCase("RMB") || name.equalsIgnoreCase("ConvertRMB")){
			double d = VarUtil.toDouble(paras[0]);
			return TypeConvert.rmbdx(d);
		}else if("ReturnStrs".equalsIgnoreCase(name)){
			// ReturnStrs(3, "ab") gives "ababab", the text defaults to a space, and a count of
			// zero or less gives an empty string.
			int count = VarUtil.toInt(paras[0]);
			String s = paras.length > 1 ? VarUtil.toString(paras[1]) : " ";
			String result = "";
			for(int i=0; i<count; i++){
				result = result + s;
			}
			return result;
		}else if("Machine".equalsIgnoreCase(name)){
			return InetAddress.getLocalHost().getHostName();
		}else if("RaiseErr".equalsIgnoreCase(name)){
			throw new BKError(VarUtil.toString(paras[0]));
		}else if("Replace".equalsIgnoreCase(name) || "ReFill".equalsIgnoreCase(name)){
			String sReplace = VarUtil.toString(paras[1]);
			String sSetFor = "";
			if("ReFill".equalsIgnoreCase(name)){
				sReplace = ";";
				sSetFor = VarUtil.toString(paras[1]);
			}else
				sSetFor = VarUtil.toString(paras[2]);
			String sSrc = "";
			if(paras[0] != null && paras[0] instanceof Object[]){
				sSrc = StringUtil.join((Object[])paras[0], ";");
			}else if(paras[0] != null)
				sSrc = paras[0].toString();
			return StringUtil.replaceAll(sSrc, sReplace, sSetFor);
		}else if("DataToChinese".equalsIgnoreCase(name)){
			double d = VarUtil.toDouble(paras[0]);
			String sUnit = paras[1].toString();
			// The third argument is optional and defaults to 2.
			if(paras.length == 3)
				return TypeConvert.chinesedx(d, sUnit, VarUtil.toInt(paras[2]));
			else 
				return TypeConvert.chinesedx(d, sUnit, 2);
		}else if("Instr".equalsIgnoreCase(name)){
			// The result is 1-based and 0 when not found, so Instr("abc", "c") gives 3.
			return VarUtil.toString(paras[0]).indexOf(VarUtil.toString(paras[1])) + 1;
		}else{
			// Map keys are lowercase, and a name with no evaluator throws.
			name = name.toLowerCase();
			ICommonFunctionImpl impl = mapFuncImpl.get(name);
			if(impl == null) throw new RuntimeException("公式:\"" + name + "\"没有实现.");
			return impl.eval(doc, name, paras);
		}
	}
	
	private class FormatImpl implements ICommonFunctionImpl{
		@Override
		public Object eval(BillDocument doc, String name, Object[] paras) throws Throwable {
			// An empty value is replaced in the caller's array by the current date, and a null
			// pattern becomes the text "null" through concatenation.
			if(StringUtil.isEmpty(paras[0]))
				paras[0] = DateUtil.getCurrDate();
			return ModCommon.format(paras[0], paras[1] + "");
		}
	}

	/**
	 * The names are split on "|" at each call, and CommonExpContext registers this object under
	 * each one.
	 */
	public String[] getNames() {
		return StringUtil.splitHasNVL(FUNCTIONNAMES, "|", false);
	}

}
