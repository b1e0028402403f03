/*
 * Pairs a target field key with a trigger; toString gives "key=trigger", or just the trigger when
 * the key is null.
 */
package com.vellelia.myerp.billmeta;

import java.io.Serializable;

/**
 * 
 * 说明：表示触发关系的类
 */

public class TBillFieldTrigger  implements Serializable {

	private static final long serialVersionUID = 1L;

	public String TgtFldKey; 

	public String Trigger; 						//触发器

	public String toString() {
		return (TgtFldKey == null ? "" : TgtFldKey + "=") + Trigger;
	}

}
