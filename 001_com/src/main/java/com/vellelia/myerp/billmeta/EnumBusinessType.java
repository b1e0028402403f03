/*
 * Integer business type codes for bills, from stock at 0 to transform at 14, wrapped through the
 * package-private constructor.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumBusinessType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EnumBusinessType(int value) {
		set(value);
	}

	// 业务类型:库存性=0, 销售类=1, 采购类=2, 生产类=3,委外类=4,成本类=5,其他类=9,核销类=10,寄售库存=11,代销类=12,零售清单=13，
	// 变形单=14
	public static final int ebtStock = 0;
	public static final int ebtSale = 1;
	public static final int ebtPurchase = 2;
	public static final int ebtProduct = 3;
	public static final int ebtSubContact = 4;
	public static final int ebtCost = 5;
	/**
	 * ebtQuotedPrice takes 6 and codes 7 and 8 are unassigned, so the values are not contiguous.
	 */
	public static final int ebtQuotedPrice = 6;
	public static final int ebtOther = 9;
	public static final int ebtToManage = 10;
	public static final int ebtConsignmentStock = 11;
	public static final int ebtCommissionSale = 12;
	public static final int ebtTaking = 13;
	public static final int ebtTransform = 14;

}
