/*
 * Checks the detail rows of a bill document and edits a filter string. pDistinctRow and pDistinct
 * look for two rows that hold the same values in chosen fields. CheckRowEqual checks that rows
 * with equal group-field values also have equal compare-field values. Each resolves field keys
 * through the document's meta fields and takes the rowset from the first key's DBLocation. Each
 * reports its first conflict in doc.Log, using 1-based row numbers. pExcludeFilter removes one
 * term from a filter string, together with an adjoining and/or.
 */
package com.vellelia.myerp.om.BillOmEx;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaFieldCollection;
import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.util.HashMap;

public class ModCommonFormula {
	/**
	 * 检查表格字段值是否重复
	 */
	public static boolean pDistinctRow(Object[] para, BillDocument doc)throws Throwable
	{  
	    String[] sPara = StringUtil.getStringArrayBYArray(para);
	
	    // para[0] holds colon-separated field keys, such as A:B; every key's column is read from
	    // the rowset of the first key's table.
	    String[] asKey = StringUtil.split(sPara[0],":");
	    BillMetaFieldCollection oFlds = doc.getMetaTable().MetaFields;
	  
	    BKRowSet rst = doc.getRst(oFlds.Item(asKey[0]).getDBLocation());
	    // An empty table counts as having no duplicates.
	    if(rst.bkSize() == 0)
	    {
	        return true;
	    }        
	  
	    doc.Log="";
	    String sOldStatus = rst.getRowSetStatus();
	    int rstCount = rst.bkSize();
	    
	    String sData[] = new String[rstCount];
	    rst.bkFirst();
	    // Row j's key joins its values in key order with no separator, so values 10 and X give
	    // 10X.
	    for(int j = 0; j<rstCount ; j++)
	    {            
	        sData[j] = "";
	        for(int i=0;i<asKey.length;i++)
	        {
	           sData[j] += rst.bkGetString(oFlds.Item(asKey[i]).DBColumnName);
	        }    
	        rst.bkNext();
	    }  
	    // Pairs are compared with i below j, so the reported pair has the smallest first row.
	    for (int i=0 ;i < sData.length;i++)
	    {
	        for (int j = i+1 ; j < sData.length ;j++)
	        {
	           if(sData[j].equals(sData[i]))
	           {
	               rst.setRowSetStatus(sOldStatus);
	               doc.Log = "行号"+String.valueOf(i+1) + "与行号"+String.valueOf(j+1) +"重复,请检查";
	               return false;
	           }
	        }
	    }
	    rst.setRowSetStatus(sOldStatus);
	    return true;
	}

	/**
	 * 检查明细行中指定字段组合是否重复，重复时返回1并写入doc.Log
	 */
	public static int pDistinct(Object[] para, BillDocument doc)throws Throwable
	{  
	    // Holds the five derived keys of an ebftMtlExProp field, with the suffixes _i0, _i1, _i2,
	    // _s0 and _s1.
	    String[] extKeys = new String[5];
	    String[] sPara = StringUtil.getStringArrayBYArray(para);
	    int paraSize = para.length;
	
	    BillMetaFieldCollection oFields = doc.getMetaTable().MetaFields;
	
	    // Returns 0, meaning no duplicate, when the first key is not a known field or the table
	    // has no rows.
	    if(oFields.Item(sPara[0]) == null) return 0;
	    BKRowSet rst = doc.getRst(oFields.Item(sPara[0]).getDBLocation());
	
	    if(rst.bkSize() == 0) return 0;
	
	    doc.Log = "";
	    String sOldStatus = rst.getRowSetStatus();
	
	    // Only the ebftMtlExProp branch has any effect; if several such fields are passed, extKeys
	    // keeps the last one.
	    for(int i=0;i<paraSize;i++)
	    {
	        if( oFields.Item(sPara[i]) != null && oFields.Item(sPara[i]).FieldType == EBillFieldType.ebftMtlExProp )
	        {
	            extKeys[0] = sPara[i]+"_i0";
	            extKeys[1] = sPara[i]+"_i1";
	            extKeys[2] = sPara[i]+"_i2";
	            extKeys[3] = sPara[i]+"_s0";
	            extKeys[4] = sPara[i]+"_s1";
	        }
	        else if( sPara[i].equalsIgnoreCase("MtlID"))
	        {
	        }
	        else if( sPara[i].equalsIgnoreCase("BatchCode"))
	        {
	        }
	        else if( sPara[i].equalsIgnoreCase("BatchAmount"))
	        {
	        }
	        else if( sPara[i].equalsIgnoreCase("WhsID"))
	        {
	        }
	    }
	
	    String[] para2 = null;
	    // An extended-property field is replaced in the key list by its five suffixed keys. Other
	    // keys are kept only when they are known fields and not extended ones.
	    if(extKeys[0] != null && extKeys[0].length() > 0)
	    {
	        para2 = new String[paraSize+4];
	        int m = 0;
	        for(int i=0;i<paraSize;i++)
	        {
	            if( oFields.Item(sPara[i]) != null  && oFields.Item(sPara[i]).FieldType != EBillFieldType.ebftMtlExProp )
	            {
	                para2[m] = sPara[i];
	                m++;
	            }
	        }
	        para2[m+0] = extKeys[0];
	        para2[m+1] = extKeys[1];
	        para2[m+2] = extKeys[2];
	
	        para2[m+3] = extKeys[3];
	        para2[m+4] = extKeys[4];
	    }
	    else
	    {
	        para2 = new String[paraSize];
	        for(int i=0;i<paraSize;i++)
	        {
	            para2[i] = sPara[i];
	        }
	    }
	
	    int para2Size = para2.length;
	    String[] sFields = new String[para2Size];
	    String[] sCaptions = new String[para2Size];
	    for(int i=0;i<para2Size;i++)
	    {
	        // Every key in para2 must resolve through oFields here, or Item's result is
	        // dereferenced directly.
	        sFields[i] = oFields.Item(para2[i]).DBColumnName;
	        sCaptions[i] = oFields.Item(para2[i]).Caption;
	    }
	
	    rst.bkFirst();
	    
	    Object[][] aData = null;
	    // aData is indexed as [field][row], which is the order the comparison loop below uses.
	    if(rst.bkSize() > 0) aData = rst.getRows(-1, null, sFields);
	
	    rst.bkFirst();
	    int rstSize = rst.bkSize();
	    int sFieldsSize = sFields.length;
	
	    String sError = "";
	    // A pair counts as a duplicate only when every field compares equal and no field is blank
	    // on both rows. For example, rows whose first field is empty on both sides are skipped at
	    // once.
	    for(int m = 0;m<rstSize;m++)
	    {
	        for(int n=0;n<rstSize;n++)
	        {
	            if(m<n)
	            {
	                for(int i = 0;i<sFieldsSize;i++)
	                {
	                    // Nulls become empty strings before they reach isBlankOrNull and compare.
	                    aData[i][m] = aData[i][m] == null?"":aData[i][m];
	                    aData[i][n] = aData[i][n] == null?"":aData[i][n];
	                    if( (StringUtil.isBlankOrNull(aData[i][m]) && StringUtil.isBlankOrNull(aData[i][n]))
	                        || (CommonUtils.compare((aData[i][m]),(aData[i][n])) != 0))
	                    {
	                        break;
	                    }
	                    else if(CommonUtils.compare((aData[i][m]),(aData[i][n])) == 0)
	                    {
	                        if( i == (sFieldsSize-1))
	                        {
	                            // The message shows the first field's caption and row m's value
	                            // for both rows, because the two values are equal at this point.
	                            sError = "行号为"+String.valueOf(m+1)+"："+sCaptions[0]+"="+aData[0][m]+"的明细与";
	                            sError += "行号为"+String.valueOf(n+1)+"："+sCaptions[0]+"="+aData[0][m]+"的明细字段重复，请检查";
	                            doc.Log = sError;
	                            return 1;
	                        }
	                    }
	                }
	            }
	        }
	    }
	    rst.setRowSetStatus(sOldStatus);
	    return 0;
	}
	
	///CheckRowEqual(BaseFld1:BaseFld2...,CompareFld1:CompareFld2...[,CondFld,CondValue])
	///BaseFld1:BaseFld2...：用于分组的字段，多个字段以:分隔，例如OID:Code
	///CompareFld1:CompareFld2...：需要检查的字段，例如Name:Price
	///CondFld,CondValue：可选，CondFld字段值等于CondValue的行不参与检查
	public static Boolean CheckRowEqual(BillDocument doc, Object[] paras) throws Throwable
	{
		String[] sPara = StringUtil.getStringArrayBYArray(paras);
		if (sPara.length < 2)
		{
			doc.Log = "CheckRowEqual公式必须要有两个参数,请检查";
			return false;
		}
		String[] asGroupKey = StringUtil.split(sPara[0],":");
		String[] asFldKey = StringUtil.split(sPara[1],":");
		String sGrpCaption = "";
		String sFldCaption = "";
		String sConditionKey = "";
		String sConditionValue = "";
		
		// The condition pair is used only when there are exactly four parameters; with three,
		// sPara[2] is ignored.
		int sParaLen = sPara.length;
		if(sParaLen == 4)
		{
			sConditionKey = sPara[2].toString();
			sConditionValue = sPara[3].toString();
		}
		BillMetaFieldCollection oFlds = doc.getMetaTable().MetaFields;
		// Captions are joined only to build the error message.
		for (int i = 0; i < asGroupKey.length; i++)
		{
			sGrpCaption  += oFlds.Item(asGroupKey[i]).Caption;
		}
		for (int i = 0; i < asFldKey.length; i++)
		{
			sFldCaption += oFlds.Item(asFldKey[i]).Caption;
		}
		BKRowSet rst = doc.getRst(oFlds.Item(asGroupKey[0]).getDBLocation());
		if(rst.bkSize() == 0)
			return true;
		
		doc.Log = "";
		String sOldStatus = rst.getRowSetStatus();
		int rstCount = rst.bkSize();
		// colGrp maps each group value to the compare value of the first row seen in that group;
		// colRow maps it to that row's 1-based number.
		HashMap<String, String> colGrp = new HashMap<String, String>();
		HashMap<String, String> colRow = new HashMap<String, String>();
		String sGroupValue = "";
		String sFldValue = "";
		rst.bkFirst();
		for (int j = 0; j < rstCount; j++)
		{
			// Rows that match the condition are skipped but still counted in j, so the reported
			// numbers stay positions in the rowset.
			if(sConditionKey.length() > 0 && (rst.bkGetString(oFlds.Item(sConditionKey).DBColumnName)).equals(sConditionValue))
			{
				rst.bkNext();
			}
			else
			{
				sGroupValue = "";
				for (int i = 0; i < asGroupKey.length; i++)
				{
					sGroupValue += rst.bkGetString(oFlds.Item(asGroupKey[i]).DBColumnName);
				}
		
				sFldValue = "";
				for (int i = 0; i < asFldKey.length; i++)
				{
					sFldValue += rst.bkGetString(oFlds.Item(asFldKey[i]).DBColumnName);
				}
		
		
				if (!colGrp.containsKey(sGroupValue))
				{
					colGrp.put(sGroupValue, sFldValue);
					colRow.put(sGroupValue, StringUtil.CStr(j + 1));
				}
				else
				{
					// Each row is checked against the first row of its group. For example, if rows
					// 1 and 4 share OID 7 but have Names A and B, the message names row 4 and row
					// 1.
					if (!colGrp.get(sGroupValue).toString().equals(sFldValue))
					{
						rst.setRowSetStatus(sOldStatus);
						doc.Log = "行号" + (j + 1) + "与行号" + colRow.get(sGroupValue) + "相同" + sGrpCaption + "存在不同" + sFldCaption + ",请检查";
						return false;
					}
				}
				rst.bkNext();
			}
		}
		rst.setRowSetStatus(sOldStatus);
		return true;
	}
	
	public static String pExcludeFilter(String sFilter,String sExcludeKey)
	{
	    String sExcludeFilter = sFilter;
	    
	    // The position is found case-insensitively, but the key is removed as given, and tail is
	    // the text from that position onward.
	    int idx = StringUtil.instr(sFilter.toLowerCase(), sExcludeKey.toLowerCase());
	    if (idx < 0)
	    {
	        return sExcludeFilter;
	    }
	    sFilter = StringUtil.replace(sFilter,sExcludeKey, "");
	    String tail = StringUtil.mid(sFilter,idx).trim();
	    
	    if (StringUtil.left(tail,3).equalsIgnoreCase("and"))
	    {
	        sExcludeFilter = StringUtil.left(sFilter,idx) + StringUtil.mid(tail,3);
	    }
	    else if (StringUtil.left(tail,2).equalsIgnoreCase("or"))
	    {
	        sExcludeFilter = StringUtil.left(sFilter,idx) + StringUtil.mid(tail,2);
	    }
	    else
	    {
	        // The term was last, so a trailing and/or is cut. For example, b=2 and a=1 without a=1
	        // trims to b=2 and, which becomes b=2 with a trailing space.
	        sFilter = sFilter.trim();
	        if (StringUtil.right(sFilter,3).equalsIgnoreCase("and"))
	        {
	            sExcludeFilter = sFilter.substring(0, sFilter.length() - 3);
	        }
	        else if (StringUtil.right(sFilter,2).equalsIgnoreCase("or"))
	        {
	            sExcludeFilter = sFilter.substring(0, sFilter.length() - 2);
	        }
	        else sExcludeFilter = sFilter;
	    }
	    // An empty result becomes 1=1 so the caller still gets a condition that is always true.
	    if (sExcludeFilter.length() == 0)
	    {
	        sExcludeFilter = " 1=1 ";
	    }
	    return sExcludeFilter;
	}
	
}
