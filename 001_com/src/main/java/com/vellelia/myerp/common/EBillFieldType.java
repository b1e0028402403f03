/*
 * Defines a fixed set of bill field types as static instances on AbstractEnum, each with an int
 * code. getObject maps a code to its instance, toString and parse map between an instance and its
 * English name, and toCaption gives a Chinese display label. Callers compare instances by identity
 * (==), so only the static constants are used. Codes 3, 8 and 9 are unassigned. Adding a type
 * means adding its constant and a case in getObject, toString, toCaption and parse, plus
 * isNumericType if it holds numbers.
 */
package com.vellelia.myerp.common;

public class EBillFieldType extends AbstractEnum {
	private EBillFieldType() {
	}


	/**
	 * Assigns the inherited value field directly; the other enum classes here use set(v).
	 */
	private EBillFieldType(int v) {
		value = v;
	}

	public String toString() {
	  // Returns the name that parse accepts back. ebftGTree's name is "GridTree", not "GTree".
	  // ebftUnknown has no branch here, so calling toString on it throws.
	  if(this == ebftItemID)
	    return "ItemID";
	  else if (this == ebftItemProp) 
	    return "ItemProp"; 
	  else if (this == ebftMtlExProp) 
	    return "MtlExProp"; 
	  else if (this == ebftPrice) 
	    return "Price";
	  else if (this == ebftAmount) 
	    return "Amount";       
	  else if (this == ebftMoney) 
    return "Money";    
	  else if (this == ebftVarchar) 
	    return "Varchar";
	  else if (this == ebftInt) 
	    return "Int";
	  else if (this == ebftDecimal) 
	    return "Decimal";
	  else if (this == ebftDate) 
	    return "Date";
	  else if (this == ebftTimeStamp) 
	    return "TimeStamp";
	  else if (this == ebftBool) 
	    return "Bool";
	  else if (this == ebftStatus) 
	    return "Status";
	  else if (this == ebftAttachment) 
	    return "Attachment";
	  else if (this == ebftBillType) 
	    return "BillType";
	  else if (this == ebftSelect) 
	    return "Select";    
	  else if (this == ebftRowNo) 
	    return "RowNo";       
	  else if (this == ebftMultiItemID) 
	    return "MultiItemID";
	  else if (this == ebftGTree)
	    return "GridTree";
	  else if (this == ebftBillID)
	    return "BillID";
	  else if (this == ebftBillDtlID)
	    return "BillDtlID";
	  else if (this == ebftMultiColumn)
	   return "MultiColumn";
	  else if (this == ebftDynamicItemID)
	     return "DynamicItemID";
	  else if (this == ebftImage)
	     return "Image";
	  else if (this == ebftCluster)
	     return "Cluster";
	  else if (this == ebftDateInt)
	     return "DateInt";
	  else
  	 throw new RuntimeException("未知类型");
	}
	
	public String toCaption() {
    // Gives the display label; ebftCluster's label is the English "Cluster". As in toString,
    // ebftUnknown reaches the throw.
    if (this == ebftItemID)
      return "字典项";
    else if (this == ebftItemProp)
      return "字典属性";
    else if (this == ebftMtlExProp)
      return "多选字典属性";
    else if (this == ebftPrice)
      return "价格";
    else if (this == ebftAmount)
      return "总计";
    else if (this == ebftMoney)
      return "金额";
    else if (this == ebftVarchar)
      return "字符串";
    else if (this == ebftInt)
      return "整型";
    else if (this == ebftDecimal)
      return "数字";
    else if (this == ebftDate)
      return "日期";
    else if (this == ebftTimeStamp)
      return "时间戳";
    else if (this == ebftBool)
      return "布尔";
    else if (this == ebftStatus)
      return "状态";
    else if (this == ebftAttachment)
      return "附件";
    else if (this == ebftBillType)
      return "表单类型";
    else if (this == ebftSelect)
      return "选择";
    else if (this == ebftRowNo)
      return "序号";
    else if (this == ebftMultiItemID)
      return "多选字典项";
    else if (this == ebftGTree)
      return "表格树";
    else if (this == ebftBillID)
      return "单据标识";
    else if (this == ebftBillDtlID)
      return "明细标识";
    else if (this == ebftMultiColumn)
      return "斜线表头";
    else if (this == ebftDynamicItemID)
      return "动态字典项";
    else if (this == ebftImage)
      return "图片数据";
    else if (this == ebftCluster)
      return "Cluster";
    else if (this == ebftDateInt)
      return "数值日期";
    else
      throw new RuntimeException("未知类型");
   }
	
	public static EBillFieldType parse(String str)
  {
    // The match ignores case, so "varchar" or "VARCHAR" both give ebftVarchar. A null str throws
    // NullPointerException, and an unmatched name throws with the string appended. For each
    // constant that toString handles, parse(x.toString()) returns x.
    if (str.equalsIgnoreCase("ItemID"))
      return ebftItemID;
    else if (str.equalsIgnoreCase("ItemProp"))
      return ebftItemProp;
    else if (str.equalsIgnoreCase("MtlExProp"))
      return ebftMtlExProp;
    else if (str.equalsIgnoreCase("Price"))
      return ebftPrice;
    else if (str.equalsIgnoreCase("Amount"))
      return ebftAmount;      
    else if (str.equalsIgnoreCase("Money"))
      return ebftMoney;
    else if (str.equalsIgnoreCase("Varchar"))
      return ebftVarchar;
    else if (str.equalsIgnoreCase("Int"))
      return ebftInt;
    else if (str.equalsIgnoreCase("Decimal"))
      return ebftDecimal;
    else if (str.equalsIgnoreCase("Date"))
      return ebftDate;
    else if (str.equalsIgnoreCase("TimeStamp"))
      return ebftTimeStamp;
    else if (str.equalsIgnoreCase("Bool"))
      return ebftBool;
    else if (str.equalsIgnoreCase("Status"))
      return ebftStatus;    
    else if (str.equalsIgnoreCase("Attachment"))
      return ebftAttachment;
    else if (str.equalsIgnoreCase("BillType"))
      return ebftBillType;
    else if (str.equalsIgnoreCase("Select"))
      return ebftSelect;
    else if (str.equalsIgnoreCase("RowNo"))
      return ebftRowNo;
    else if (str.equalsIgnoreCase("MultiItemID"))
      return ebftMultiItemID;
    else if (str.equalsIgnoreCase("GridTree"))
      return ebftGTree;
    else if (str.equalsIgnoreCase("BillID"))
      return ebftBillID;
    else if (str.equalsIgnoreCase("BillDtlID"))
      return ebftBillDtlID;
    else if (str.equalsIgnoreCase("MultiColumn"))
      return ebftMultiColumn;
    else if (str.equalsIgnoreCase("DynamicItemID"))
      return ebftDynamicItemID;
    else if (str.equalsIgnoreCase("Image"))
      return ebftImage;
    else if (str.equalsIgnoreCase("Cluster"))
      return ebftCluster;
    else if (str.equalsIgnoreCase("DateInt"))
      return ebftDateInt;
    else
      throw new RuntimeException("未知类型" + str);
  }
	
	public boolean isNumericType(){
		// Exactly six types count as numeric: Int, Price, Decimal, Amount, Money and Cluster.
		// DateInt, RowNo and Bool do not.
		if(this == ebftInt ||this == ebftPrice ||this == ebftDecimal ||this == ebftAmount ||this == ebftMoney ||this == ebftCluster )
			return true;
		else 
			return false;
	
	}


	//未知0
	public static final int ebftConstUnknown = 0;
	/**
	 * Code 0 is resolved by getObject(0), but toString, toCaption and parse have no branch for it.
	 */
	public static final EBillFieldType ebftUnknown = new EBillFieldType(0);  
	public static final int ebftConstItemID = 1;
	/**
	 * Each int constant is paired with the instance built from it; getObject repeats these values
	 * as literals, so both must change together.
	 */
	public static final EBillFieldType ebftItemID = new EBillFieldType(ebftConstItemID); //字典项
	public static final int ebftConstItemProp = 2;
	public static final EBillFieldType ebftItemProp = new EBillFieldType(ebftConstItemProp); //字典属性
	public static final int ebftConstMtlExProp = 4;
	public static final EBillFieldType ebftMtlExProp = new EBillFieldType(ebftConstMtlExProp); //多选字典属性
	public static final int ebftConstPrice = 5;
	public static final EBillFieldType ebftPrice = new EBillFieldType(ebftConstPrice);   //价格
	public static final int ebftConstAmount = 6;
	public static final EBillFieldType ebftAmount = new EBillFieldType(ebftConstAmount);   //总计
	public static final int ebftConstMoney = 7;
	public static final EBillFieldType ebftMoney = new EBillFieldType(ebftConstMoney);   //金额	
	public static final int ebftConstVarchar = 10;
	public static final EBillFieldType ebftVarchar = new EBillFieldType(ebftConstVarchar); //字符串
	public static final int ebftConstInt = 11;
	public static final EBillFieldType ebftInt = new EBillFieldType(ebftConstInt); //整数
	public static final int ebftConstDecimal = 12;
	public static final EBillFieldType ebftDecimal = new EBillFieldType(ebftConstDecimal); //数字
	public static final int ebftConstDate = 13;
	public static final EBillFieldType ebftDate = new EBillFieldType(ebftConstDate); //日期
	public static final int ebftConstTimeStamp = 14;
	public static final EBillFieldType ebftTimeStamp = new EBillFieldType(ebftConstTimeStamp); //时间戳
	public static final int ebftConstBool = 15;
	public static final EBillFieldType ebftBool = new EBillFieldType(ebftConstBool); //布尔型
	public static final int ebftConstStatus=16;
	public static final EBillFieldType ebftStatus = new EBillFieldType(ebftConstStatus); //状态类型
	public static final int ebftConstAttachment = 17;
	public static final EBillFieldType ebftAttachment = new EBillFieldType(ebftConstAttachment); //附件类型
	public static final int ebftConstBillType = 18;	
	public static final EBillFieldType ebftBillType = new EBillFieldType(ebftConstBillType); //表单类型
  public static final int ebftConstSelect = 19;
  public static final EBillFieldType ebftSelect = new EBillFieldType(ebftConstSelect); //选择
  public static final int ebftConstRowNo=20;
  public static final EBillFieldType ebftRowNo = new EBillFieldType(ebftConstRowNo); //序号
  public static final int ebftConstMultiItemID = 21;
  public static final EBillFieldType ebftMultiItemID = new EBillFieldType(ebftConstMultiItemID); //多选字典项
  public static final int ebftConstGTree = 22;	
  public static final EBillFieldType ebftGTree = new EBillFieldType(ebftConstGTree); //表格树
  public static final int ebftConstBillID = 23;	
  public static final EBillFieldType ebftBillID = new EBillFieldType(ebftConstBillID); //单据标识
  public static final int ebftConstBillDtlID = 24;
  public static final EBillFieldType ebftBillDtlID = new EBillFieldType(ebftConstBillDtlID); //明细标识
  public static final int ebftConstMultiColumn = 25;
  public static final EBillFieldType ebftMultiColumn = new EBillFieldType(ebftConstMultiColumn); //斜线表头
  public static final int ebftConstDynamicItemID = 26;	
  public static final EBillFieldType ebftDynamicItemID = new EBillFieldType(ebftConstDynamicItemID); //动态字典项
  public static final int ebftConstImage = 27;	
  public static final EBillFieldType ebftImage = new EBillFieldType(ebftConstImage); //图片
  /**
   * Clob has no case in toString, toCaption or parse.
   */
  public static final int ebftConstClob = 28;	
  /**
   * Code 28 can still be reached through getObject(28).
   */
  public static final EBillFieldType ebftClob = new EBillFieldType(ebftConstClob); //CLOB
  public static final int ebftConstCluster = 29;	
  public static final EBillFieldType ebftCluster = new EBillFieldType(ebftConstCluster); //CLUSTER
  public static final int ebftConstDateInt = 30;	
  public static final EBillFieldType ebftDateInt = new EBillFieldType(ebftConstDateInt); //数值日期
  private static final long serialVersionUID = 1; 
  public static EBillFieldType getObject(int value)
  {
    // The case labels are the literal codes and must match the ebftConst fields, e.g.
    // getObject(12) gives ebftDecimal. Unassigned codes such as 3, 8, 9 or anything above 30 throw
    // with the value appended.
    switch(value)
    {
      case 0:  return ebftUnknown;
      case 1:  return ebftItemID;
      case 2:  return ebftItemProp;
      case 4:  return ebftMtlExProp;       
      case 5:  return ebftPrice;     
      case 6:  return ebftAmount;               
      case 7:  return ebftMoney;        
      case 10:  return ebftVarchar;       
      case 11:  return ebftInt;     
      case 12:  return ebftDecimal;        
      case 13:  return ebftDate;      
      case 14:  return ebftTimeStamp;     
      case 15:  return ebftBool;     
      case 16:  return ebftStatus;     
      case 17:  return ebftAttachment;     
      case 18:  return ebftBillType;    
      case 19:  return ebftSelect;    
      case 20:  return ebftRowNo;   
      case 21:  return ebftMultiItemID;
      case 22:  return ebftGTree;
      case 23:  return ebftBillID;  
      case 24:  return ebftBillDtlID;  
      case 25:  return ebftMultiColumn;  
      case 26:  return ebftDynamicItemID;
      case 27:  return ebftImage;
      case 28:  return ebftClob;
      case 29:  return ebftCluster;
      case 30:  return ebftDateInt;
      default:  throw new RuntimeException("未知类型" + value);
    }
  }
}
