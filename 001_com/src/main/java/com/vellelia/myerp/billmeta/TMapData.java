/*
 * Package-private record of public fields that links source type, bill and detail ids to target
 * data.
 */
package com.vellelia.myerp.billmeta;

import java.math.BigDecimal;

class TMapData  {							//存储对目标数据的引用

	public long SrcTypeID;
	public long SrcBillID;
	public long SrcBillDtlID;
	public long TgtNodeID;
	public Object vTgtDtlBkmk;
	public BigDecimal TgtAmount;
	public BigDecimal TgtMoney;
	public String sPathKey;

}
