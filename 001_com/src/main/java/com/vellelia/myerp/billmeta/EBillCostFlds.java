/*
 * Names fixed integer positions 0 to 42 for cost-related bill fields, with ebcfMax as the count
 * one past the last position. The class is package-private and only wraps an int through the base
 * class; callers work with the int constants directly.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

class EBillCostFlds extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	/**
	 * Stores any int without checking it; values outside 0 to ebcfMax-1 are not rejected here.
	 */
	EBillCostFlds(int v) {
        this.set(v);
    }
    
    public static final int ebcfBillID = 0;
    public static final int ebcfBillDtlID = 1;
    public static final int ebcfBillType = 2;
    public static final int ebcfCorpID = 3;
    public static final int ebcfNo = 4;
    public static final int ebcfRowNo = 5;
    public static final int ebcfDirection = 6;
    public static final int ebcfMtlID = 7;
    public static final int ebcfWhsID = 8;
    public static final int ebcfAmount = 9;
    public static final int ebcfMoney = 10;
    public static final int ebcfBatchCode = 11;
    public static final int ebcfChargeMoney = 12;
    public static final int ebcfBillDate = 13;
    public static final int ebcfCostSign = 14;
    public static final int ebcfReCostSign = 15;
    public static final int ebcfGenVch = 16;
    public static final int ebcfAdjustBills = 17;
    public static final int ebcfCostDate = 18;
    public static final int ebcfCostID = 19;
    public static final int ebcfOptID = 20;
    public static final int ebcfHSModeType = 21;
    public static final int ebcfEstimatePrice = 22;
    public static final int ebcfEstimateSource = 23;
    public static final int ebcfSAmount = 24;
    /**
     * Positions 25 to 33 form the hook block: the sign comes first, then the original-currency (S)
     * amount and money and their estimates, then the same four values in local currency (D).
     */
    public static final int ebcfHookSign = 25;	//勾稽标识
    public static final int ebcfSHookAmount = 26;	//原币获取的已勾稽数量
    public static final int ebcfSHookMoney = 27;	//原币获取的已勾稽金额
    public static final int ebcfSEstimateAmount = 28;	//原币获取的估计勾稽数量
    public static final int ebcfSEstimateMoney = 29;	//原币获取的估计勾稽金额
    public static final int ebcfDHookAmount = 30;	//本币获取的已勾稽数量
    public static final int ebcfDHookMoney = 31;	//本币获取的已勾稽金额
    public static final int ebcfDEstimateAmount = 32;	//本币获取的估计勾稽数量
    public static final int ebcfDEstimateMoney = 33;	//本币获取的估计勾稽金额
    /**
     * Positions 34 to 42 repeat the 25 to 33 layout field for field with a C suffix, so adding 9
     * maps each hook field to its twin; for example, 26 maps to 35.
     */
    public static final int ebcfHookSignC = 34;	//勾稽标识
    public static final int ebcfSHookAmountC = 35;	//原币获取的已勾稽数量
    public static final int ebcfSHookMoneyC = 36;	//原币获取的已勾稽金额
    public static final int ebcfSEstimateAmountC = 37;	//原币获取的估计勾稽数量
    public static final int ebcfSEstimateMoneyC = 38;	//原币获取的估计勾稽金额
    public static final int ebcfDHookAmountC = 39;	//本币获取的已勾稽数量
    public static final int ebcfDHookMoneyC = 40;	//本币获取的已勾稽金额
    public static final int ebcfDEstimateAmountC = 41;	//本币获取的估计勾稽数量
    public static final int ebcfDEstimateMoneyC = 42;	//本币获取的估计勾稽金额
    /**
     * Equals the number of positions defined above, so it can serve as the length of an array
     * holding one slot per field.
     */
    public static final int ebcfMax = 43;
}
