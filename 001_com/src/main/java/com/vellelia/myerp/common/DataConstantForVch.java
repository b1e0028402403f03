/*
 * Holds string constants for voucher-template generation. These are field names for bill and
 * template records, three cache keys for the monopolize, exclusive and cost checks, and the
 * Chinese error texts for each check.
 */
package com.vellelia.myerp.common;

/**
 * 
 * 凭证模板生产的专用的字段名定义
 * 
 */
public class DataConstantForVch {
	/** 单据ID **/
	public static final String MFLD_BillID = "BillID";
	
	/** 单据类型Key */
	public static final String MFLD_BillTypeKey  = "BillTypeKey";
	
	/** 单据类型ID */
    public static final String MFLD_BillTypeID = "BillTypeID";
	
	/** 单据类型名称(提示用) */
	public static final String MFLD_BillTypeName = "BillTypeName";
	
	/** 业务模型Key */
	public static final String MFLD_ModelKey = "ModelKey";
	
	/** 业务模型Name */
	public static final String MFLD_ModelName = "ModelName";
	
	/** 是否生成专用凭证(只缓存凭证Key) */
	public static final String MFLD_IsDefault = "IsDefault";
	
	/** 区分是否有多个模板的规则表达式(如:BillTypeKey IN( ‘PI’  ,‘PI02’)) */
	public static final String MFLD_Conditions = "Conditions";
	
	/** 模板生成凭证专有使用 */
	public static final String MFLD_IsMonopolize = "IsMonopolize";
	/**
	 * These are the field names for the exclusive and cost flags.
	 */
	public static final String MFLD_IsExclusive = "IsExclusive";
	public static final String MFLD_IsCost = "IsCost";
	/**
	 * The bill-date constant holds the text VoucherDate, so code using MFLD_BillDate reads or
	 * writes a field of that name.
	 */
	public static final String MFLD_BillDate = "VoucherDate";
	
	public static final String MFLD_Attachment = "Attachment"; //是否有关联凭证模板中的自定义处理
	public static final String MFLD_IsRvsVoucher = "IsRvsVoucher"; //是否是生成的红字凭证的原始凭证
	public static final String MFLD_VoucherTypeID = "VoucherTypeID"; //目标凭证的字别ID
	public static final String MFLD_TableIndex = "TableIndex"; //来源表的编码属性
	
	public static final String MFLD_FromHead = "FromHead";	//是否处理表头
	
	/** 缓存结构的数据结构中使用Key */
	public static final String IMONOPOLIZE = "ERAMidBiz2Vch.MVchMonopolize";
	
	/** 是否减免生成 */
	public static final String IEXCLUSIVE = "ERAMidBiz2Vch.MVchExclusive";
	
	/** 是否成本核算 */
	public static final String ICOST = "ERAMidBiz2Vch.MVchCost";
	
	/**
	 * Each message matches the cache key with the same prefix. In turn they say the bill already
	 * generated a voucher, already generated one on this template, and already generated one in
	 * cost accounting.
	 */
	public static final String IMONOPOLIZE_ChkErrDes = "当前单据已经生成过凭证"; 
	
	public static final String IEXCLUSIVE_ChkErrDes = "当前单据在此凭证模板上已生成过凭证";
	
	public static final String ICOST_ChkErrDes = "当前单据在成本核算上已经生成过凭证";
	
}
