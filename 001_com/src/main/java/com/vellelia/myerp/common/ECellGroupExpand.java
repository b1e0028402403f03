/*
 * Five fixed instances, with codes 0 to 4, name how a cell is grouped or expanded: no definition,
 * row group, column group, row expand or column expand. toString gives a Chinese label that parse
 * turns back into the instance, and getObject maps a stored code to its instance. Comparisons use
 * identity, so only these constants are meant to exist.
 */
package com.vellelia.myerp.common;

public  class ECellGroupExpand extends AbstractEnum {
	private ECellGroupExpand() {
	}

	private ECellGroupExpand(int v) {
		set(v);
	}

	public String toString() {
	  // etNoGroup has a real label of its own, so every constant round-trips through
	  // parse(toString()).
	  if(this==etNoGroup)
	    return"无定义";
	  else if (this==etRowGroup)
	    return"行分组";
	  else if (this==etColumnGroup)
	    return"列分组";
	  else if (this==etRowExpand)
      return"行扩展";  
	  else if (this==etColumnExpand)
      return"列扩展";  	  
	  else
	    throw new RuntimeException("未知分组类型:"+value);  
	}
		
  public static ECellGroupExpand parse(String str)
  {
    // The labels are Chinese, so ignoring case has no effect; the text must match exactly.
    if (str.equalsIgnoreCase("无定义"))
      return etNoGroup;
    else if (str.equalsIgnoreCase("行分组"))
      return etRowGroup;
    else if (str.equalsIgnoreCase("列分组"))
      return etColumnGroup;  
    else if (str.equalsIgnoreCase("行扩展"))
      return etRowExpand;  
    else if (str.equalsIgnoreCase("列扩展"))
      return etColumnExpand;  
    else
      throw new RuntimeException("未知分组类型" + str);
  }
	
	public static final int etConstNoGroup = 0;
  public static final ECellGroupExpand etNoGroup = new ECellGroupExpand(0);  
  
	public static final int etConstRowGroup = 1;
	public static final ECellGroupExpand etRowGroup = new ECellGroupExpand(1);
	public static final int etConstColumnGroup = 2;
	public static final ECellGroupExpand etColumnGroup = new ECellGroupExpand(2);  
  public static final int etConstRowExpand = 3;
  public static final ECellGroupExpand etRowExpand = new ECellGroupExpand(3);
  public static final int etConstColumnExpand = 4;
  public static final ECellGroupExpand etColumnExpand = new ECellGroupExpand(4); 
  /**
   * Holds all five instances in code order, so GroupTypes[i] is the same instance as getObject(i)
   * for i from 0 to 4.
   */
  public static final ECellGroupExpand[] GroupTypes = { ECellGroupExpand.etNoGroup, ECellGroupExpand.etRowGroup ,ECellGroupExpand.etColumnGroup,ECellGroupExpand.etRowExpand,ECellGroupExpand.etColumnExpand}; 
  private static final long serialVersionUID = 1;   
 
  public static ECellGroupExpand getObject(int value) {
    // Example: 3 gives etRowExpand; 5 or a negative value throws a RuntimeException with the value
    // appended.
    switch (value) {
      case 0:
        return etNoGroup;
      case 1:
        return etRowGroup;
      case 2:
        return etColumnGroup;
      case 3:
        return etRowExpand;
      case 4:
        return etColumnExpand;
      default:
        throw new RuntimeException("未知分组类型" + value);
    }
  }

}
