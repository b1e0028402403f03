/*
 * Two fixed instances name how a cell is grouped: data grouping with code 0 and dictionary
 * grouping with code 1. The codes are the reverse of ECellExpandType, where etDict is 0. toString
 * and parse convert to and from the Chinese labels.
 */
package com.vellelia.myerp.common;

public  class ECellGroupType extends AbstractEnum {
	private ECellGroupType() {
	}

	private ECellGroupType(int v) {
		set(v);
	}

	public String toString() {
	  if(this==etData)
	    return"数据分组";
	  else if (this==etDict)
	    return"字典分组";
	  else
	    throw new RuntimeException("未知类型:"+value);  
	}
		
  public static ECellGroupType parse(String str)
  {
    if (str.equalsIgnoreCase("数据分组"))
      return etData;
    else if (str.equalsIgnoreCase("字典分组"))
      return etDict;
    else
      throw new RuntimeException("未知类型" + str);
  }
	
	public static final int etConstData = 0;
	public static final ECellGroupType etData = new ECellGroupType(0);
	public static final int etConstDict = 1;
	public static final ECellGroupType etDict = new ECellGroupType(1);
  /**
   * Kept in code order, so GroupTypes[0] is etData and GroupTypes[1] is etDict, matching
   * getObject.
   */
  public static final ECellGroupType[] GroupTypes = { ECellGroupType.etData, ECellGroupType.etDict }; 
  private static final long serialVersionUID = 1;   
 
  public static ECellGroupType getObject(int value) {
    // Only 0 and 1 are valid codes; any other value throws.
    switch (value) {
      case 0:
        return etData;
      case 1:
        return etDict;
      default:
        throw new RuntimeException("未知类型" + value);
    }
  }

}
