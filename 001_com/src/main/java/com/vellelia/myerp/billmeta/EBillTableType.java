/*
 * Enumerates kinds of bill table, each as an int code paired with a shared instance, and converts
 * between instances and their names. toString compares stored values, so any instance holding a
 * known code can be formatted. IsTableTypeHasUI compares by identity, so it expects the shared
 * instances that parse and getObject return. Unknown names or codes make toString, parse and
 * getObject throw.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EBillTableType extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so code outside the package obtains instances through parse or getObject
	 * rather than constructing new ones.
	 */
	EBillTableType(int v) {
        this.set(v);
    }
    
    /**
     * Codes run from 1 to 15 but are not declared in numeric order; getObject's switch is the
     * single place that ties each code to its shared instance.
     */
    public static final int ebttConstBill = 1;
    public static final EBillTableType ebttBill = new EBillTableType(ebttConstBill);
    public static final int ebttConstDetail = 2;
    public static final EBillTableType ebttDetail = new EBillTableType(ebttConstDetail);
    public static final int ebttConstSum = 3;
    public static final EBillTableType ebttSum = new EBillTableType(ebttConstSum);
    public static final int ebttConstBalance = 4;
    public static final EBillTableType ebttBalance = new EBillTableType(ebttConstBalance);
    public static final int ebttConstPeriodSum = 13;	//期间汇总表
    public static final EBillTableType ebttPeriodSum = new EBillTableType(ebttConstPeriodSum);	//期间汇总表
    public static final int ebttConstOther = 5;
    public static final EBillTableType ebttOther = new EBillTableType(ebttConstOther);
    public static final int ebttConstView = 6;
    public static final EBillTableType ebttView = new EBillTableType(ebttConstView);
    public static final int ebttConstHook = 7;
    public static final EBillTableType ebttHook = new EBillTableType(ebttConstHook);
    public static final int ebttConstReport = 8;
    public static final EBillTableType ebttReport = new EBillTableType(ebttConstReport);
    public static final int ebttConstAna = 9;
    public static final EBillTableType ebttAna = new EBillTableType(ebttConstAna);
    public static final int ebttConstDetailVirtual = 10;
    public static final EBillTableType ebttDetailVirtual = new EBillTableType(ebttConstDetailVirtual);
    public static final int ebttConstDictionary = 11;
    public static final EBillTableType ebttDictionary = new EBillTableType(ebttConstDictionary);
    public static final int ebttConstMultiBill = 12;
    public static final EBillTableType ebttMultiBill = new EBillTableType(ebttConstMultiBill); 	//多单据视图表
    public static final int ebttConstVirtualDictionary = 13;
    public static final EBillTableType ebttVirtualDictionary = new EBillTableType(ebttConstVirtualDictionary);
    public static final int ebttConstMultiDictionary = 14;
    public static final EBillTableType ebttMultiDictionary = new EBillTableType(ebttConstMultiDictionary); //多视字典表
    public static final int ebttConstMultiReport = 15;
    public static final EBillTableType ebttMultiReport = new EBillTableType(ebttConstMultiReport);
    
    /**
     * Tests each known code in turn through get(), so an instance built elsewhere with code 9
     * still formats as "Analysis". That name differs from the constant's ebttAna spelling, and
     * parse expects "Analysis" back.
     */
    public String toString() {
    	if (this.get() == ebttBill.get()) {
    		return "Bill";
    	} else if (this.get() == ebttDictionary.get()) {
    		return "Dictionary";
    	} else if (this.get() == ebttMultiBill.get()) {
    		return "MultiBill";
    	} else if (this.get() == ebttDetail.get()) {
    		return "Detail";
    	} else if (this.get() == ebttSum.get()) {
    		return "Sum";
    	} else if (this.get() == ebttBalance.get()) {
    		return "Balance";
    	} else if (this.get() == ebttOther.get()) {
    		return "Other";
    	} else if (this.get() == ebttView.get()) {
    		return "View";
    	} else if (this.get() == ebttHook.get()) {
    		return "Hook";
    	} else if (this.get() == ebttReport.get()) {
    		return "Report";
    	} else if (this.get() == ebttAna.get()) {
    		return "Analysis";
    	} else if (this.get() == ebttDetailVirtual.get()) {
    		return "DetailVirtual";
    	} else if (this.get() == ebttPeriodSum.get()) {
    		return "PeriodSum";
    	} else if (this.get() == ebttMultiDictionary.get()) {
    		return "MultiDictionary";
    	} else if (this.get() == ebttMultiReport.get()) {
    		return "MultiReport";
    	} else {
    		throw new RuntimeException("未知类型");
    	}    	
    }
    
    /**
     * Case-insensitive inverse of toString: each accepted name returns the shared instance whose
     * toString gives that name, and parsing any toString result yields an instance with the same
     * code. For example, "detail" returns ebttDetail. Any other text, including an empty string,
     * throws, and a null str throws on the first equalsIgnoreCase call.
     */
    static public EBillTableType parse(String str) {
    	if (str.equalsIgnoreCase("Bill")) {
    		return ebttBill;
    	} else if (str.equalsIgnoreCase("Dictionary")) {
    		return ebttDictionary;
    	} else if (str.equalsIgnoreCase("MultiBill")) {
    		return ebttMultiBill;
    	} else if (str.equalsIgnoreCase("Detail")) {
    		return ebttDetail;
    	} else if (str.equalsIgnoreCase("Sum")) {
    		return ebttSum;
    	} else if (str.equalsIgnoreCase("Balance")) {
    		return ebttBalance;
    	} else if (str.equalsIgnoreCase("Other")) {
    		return ebttOther;
    	} else if (str.equalsIgnoreCase("View")) {
    		return ebttView;
    	} else if (str.equalsIgnoreCase("Hook")) {
    		return ebttHook;
    	} else if (str.equalsIgnoreCase("Report")) {
    		return ebttReport;
    	} else if (str.equalsIgnoreCase("Analysis")) {
    		return ebttAna;
    	} else if (str.equalsIgnoreCase("DetailVirtual")) {
    		return ebttDetailVirtual;
    	} else if (str.equalsIgnoreCase("PeriodSum")) {
    		return ebttPeriodSum;
    	} else if (str.equalsIgnoreCase("MultiDictionary")) {
    		return ebttMultiDictionary;
    	} else if (str.equalsIgnoreCase("MultiReport")) {
    		return ebttMultiReport;
    	} else {
    		throw new RuntimeException("未知类型");
    	}
    }
    
    /**
     * 判断具体的表类型是否带有与GUI相关的属性
     * @param TableType 表类型
     * @return 带有GUI相关属性时为true
     */
    static public boolean IsTableTypeHasUI(EBillTableType TableType)
    {
    	// Nine kinds answer true: View, Report, Bill, Analysis, Hook, Dictionary, MultiBill,
    	// MultiDictionary and MultiReport. Detail, Sum, Balance, Other, DetailVirtual, PeriodSum
    	// and VirtualDictionary answer false. Because == is used, a separately constructed
    	// instance with a matching code also answers false.
    	if ((TableType == EBillTableType.ebttView) || (TableType == EBillTableType.ebttReport) || (TableType == EBillTableType.ebttBill)
    			|| (TableType == EBillTableType.ebttAna) || (TableType == EBillTableType.ebttHook) || (TableType == EBillTableType.ebttDictionary)
    			|| (TableType == EBillTableType.ebttMultiBill) || (TableType == EBillTableType.ebttMultiDictionary) || (TableType == EBillTableType.ebttMultiReport))
    	{
    		return true; 
    	}
    	else 
    	{
    		return false;
    	}
    }

    /**
     * Maps a stored code back to its shared instance, which is the form IsTableTypeHasUI needs.
     * For example, getObject(12) returns ebttMultiBill and getObject(0) throws.
     */
    static public EBillTableType getObject(int value) {
        switch( value ) {
            case ebttConstBill:
                return ebttBill;
            case ebttConstDetail:
                return ebttDetail;
            case ebttConstSum:
                return ebttSum;
            case ebttConstBalance:
                return ebttBalance;
            case ebttConstPeriodSum:
            	return ebttPeriodSum;
            case ebttConstOther:
                return ebttOther;
            case ebttConstView:
                return ebttView;
            case ebttConstHook:
                return ebttHook;
            case ebttConstReport:
                return ebttReport;
            case ebttConstAna:
                return ebttAna;
            case ebttConstDetailVirtual:
                return ebttDetailVirtual;
            case ebttConstDictionary:
                return ebttDictionary;
            case ebttConstMultiBill:
                return ebttMultiBill;
            case ebttConstMultiDictionary:
                return ebttMultiDictionary;
            case ebttConstMultiReport:
                return ebttMultiReport;
            default:
               throw new RuntimeException("未知类型");
        }
    
    }
    
}
