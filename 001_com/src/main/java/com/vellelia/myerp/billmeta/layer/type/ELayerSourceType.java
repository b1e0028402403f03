/*
 * Lists where layer data comes from: a data dictionary, an SQL statement, or a constant. The
 * helpers convert each value to and from its exact upper-case name.
 */
package com.vellelia.myerp.billmeta.layer.type;

public enum ELayerSourceType {

	DICT, //数据字典

	SQL, //SQL语句
	
	CONST;
	
	public static ELayerSourceType parse(String sValue){
		// Matching is case-sensitive; for example "sql" returns null, not SQL.
		ELayerSourceType oSourcetype = null;
		if("DICT".equals(sValue))
			oSourcetype = DICT;
		else if("SQL".equals(sValue))
			oSourcetype = SQL;
		else if("CONST".equals(sValue))
			oSourcetype = CONST;
		return oSourcetype;
	}
	
	public static String toString(ELayerSourceType oSourceType){
		// A null value returns an empty string.
		String sSourceType = "";
		if(oSourceType != null){
			switch(oSourceType){
				case DICT:
					sSourceType = "DICT";
					break;
				case SQL:
					sSourceType = "SQL";
					break;
				case CONST:
					sSourceType = "CONST";
					break;
			}
		}
		return sSourceType;
	}
	
}
