/*
 * Carries a bill ID together with a list of relation keys and a list of source bill IDs, through
 * plain getters and setters.
 */
package com.vellelia.myerp.billmeta;

import java.util.List;

public class WFMapDataInfo {
	
	/**
	 * Starts at -1, and both lists stay null until set; the list getters return the stored
	 * references, so callers share them.
	 */
	private int billID = -1;
	
	private List<String> arrRelationKey = null;
	
	private List<Integer> arrSourceBillID = null;
	
	public void setBillID(int billID){
		this.billID = billID;
	}
	
	public int getBillID(){
		return this.billID;
	}
	
	public List<String> getRelationKey(){
		return this.arrRelationKey;
	}
	
	public void setRelationKey(List<String> arrRelationKey){
		this.arrRelationKey = arrRelationKey;
	}
	
	public List<Integer> getSourceBillID(){
		return this.arrSourceBillID;
	}
	
	public void setSourceBillID(List<Integer> arrSourceBillID){
		this.arrSourceBillID = arrSourceBillID;
	}

}
