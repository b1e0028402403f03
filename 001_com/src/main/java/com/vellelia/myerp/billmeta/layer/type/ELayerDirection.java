/*
 * Lists the two layout directions and converts each to and from its exact upper-case name, so a
 * direction can be stored as text.
 */
package com.vellelia.myerp.billmeta.layer.type;

public enum ELayerDirection {

	VERTICAL , //垂直布局
	
	HORIZONTAL ; //水平布局
	
	public static ELayerDirection parse(String sValue){
		// Matching is exact and case-sensitive, so "vertical", null or any unknown text returns
		// null.
		ELayerDirection oDireation = null;
		if("VERTICAL".equals(sValue))
			oDireation = VERTICAL;
		else if("HORIZONTAL".equals(sValue))
			oDireation = HORIZONTAL;
		return oDireation;
	}
	
	public static String toString(ELayerDirection oDirection){
		// A null direction returns an empty string, not "null".
		String sDirection = "";
		if(oDirection != null){
			switch(oDirection){
				case VERTICAL:
					sDirection = "VERTICAL";
					break;
				case HORIZONTAL:
					sDirection = "HORIZONTAL";
					break;
			}
		}
		return sDirection;
	}
}
