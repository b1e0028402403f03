/*
 * Lists three ways of showing a layer: normal, no tree, or part tree. The parse and toString
 * helpers convert each value to and from its exact upper-case name.
 */
package com.vellelia.myerp.billmeta.layer.type;

public enum ELayerShowType {

	NORMAL,
	
	NOTREE,
	
	PARTTREE;
	
	public static ELayerShowType parse(String sValue){
		// Any text other than the three exact names, including null, returns null.
		ELayerShowType oShowType = null;
		if("NORMAL".equals(sValue))
			oShowType = NORMAL;
		else if("NOTREE".equals(sValue))
			oShowType = NOTREE;
		else if("PARTTREE".equals(sValue))
			oShowType = PARTTREE;
		return oShowType;
	}
	
	public static String toString(ELayerShowType oShowType){
		// A null value returns an empty string.
		String sShowType = "";
		if(oShowType!= null){
			switch(oShowType){
				case NORMAL:
					sShowType = "NORMAL";
					break;
				case NOTREE:
					sShowType = "NOTREE";
					break;
				case PARTTREE:
					sShowType = "PARTTREE";
					break;
			}
		}
		return sShowType;
	}
}
