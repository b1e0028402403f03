/*
 * Lists how a layer relates to bills: no relation, master-detail reference, or a container that
 * holds several bills. Each value converts to and from its exact upper-case name.
 */
package com.vellelia.myerp.billmeta.layer.type;

public enum ELayerReferType {

	NONE , //无引用关系
	
	POINT , // 主从引用关系，采用主从引用关系展现单据
	
	CONTAINED; // 包含；容器包含多张单据
	
	public static ELayerReferType parse(String sValue){
		// Null, lower-case or unknown text returns null, so callers must check the result.
		ELayerReferType oReferType = null;
		if("NONE".equals(sValue))
			oReferType = NONE;
		else if("POINT".equals(sValue))
			oReferType = POINT;
		else if("CONTAINED".equals(sValue))
			oReferType = CONTAINED;
		return oReferType;
	}
	
	public static String toString(ELayerReferType oReferType){
		// A null value returns an empty string.
		String sReferType = "";
		if(oReferType!= null){
			switch(oReferType){
				case NONE:
					sReferType = "NONE";
					break;
				case POINT:
					sReferType = "POINT";
					break;
				case CONTAINED:
					sReferType = "CONTAINED";
					break;
			}
		}
		return sReferType;
	}
}
