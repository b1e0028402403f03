/*
 * Three fixed instances, with codes 0 to 2, name where a cell's expansion comes from: dictionary,
 * data or query. toString returns the Chinese label that parse accepts back, and getObject maps a
 * code to its instance.
 */
package com.vellelia.myerp.common;

public  class ECellExpandType extends AbstractEnum {
	private ECellExpandType() {
	}

	private ECellExpandType(int v) {
		set(v);
	}

	public String toString() {
	  if(this==etDict)
	    return"来源于字典";
	  else if (this==etData)
	    return"来源于数据";
	  else if (this==etQuery)
	    return"来源于查询";
	  else
	    throw new RuntimeException("未知类型:"+value);  
	}
		
  public static ECellExpandType parse(String str)
  {
    // Chinese characters have no case, so equalsIgnoreCase here works as an exact match on the
    // labels that toString returns.
    if (str.equalsIgnoreCase("来源于字典"))
      return etDict;
    else if (str.equalsIgnoreCase("来源于数据"))
      return etData;
    else if (str.equalsIgnoreCase("来源于查询"))
      return etQuery;
    else
      throw new RuntimeException("未知类型" + str);
  }
	
	public static final int etConstDict = 0;
	public static final ECellExpandType etDict = new ECellExpandType(0);
	public static final int etConstData = 1;
	public static final ECellExpandType etData = new ECellExpandType(1);
  public static final int etConstQuery = 2;
  public static final ECellExpandType etQuery = new ECellExpandType(2);
  /**
   * Listed in code order, so GroupTypes[i] is the same instance as getObject(i) for i from 0 to 2.
   */
  public static final ECellExpandType[] GroupTypes = { ECellExpandType.etDict, ECellExpandType.etData ,ECellExpandType.etQuery}; 
  private static final long serialVersionUID = 1;   
 
  public static ECellExpandType getObject(int value) {
    switch (value) {
      case 0:
        return etDict;
      case 1:
        return etData;
      case 2:
        return etQuery;
      default:
        // Any code other than 0, 1 or 2 throws with the value appended.
        throw new RuntimeException("未知类型" + value);
    }
  }

}
