package com.vellelia.myerp.stubs;

import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.datatype.BKDate;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;

import java.math.BigDecimal;

/**
 * A middle-tier class for the receiver tests, called as class "MidCalc" under the dispatch name
 * (package) com.vellelia.myerp.stubs.
 */
public class MidCalc {

	/**
	 * total (OUT) = n * sum(arr); dates (REF) each moved n days on; the env gets Answer=n; the result
	 * is "s/d/amount + sum of rst.Amount/count of true flags".
	 */
	public static String calc(IContext ctx, Integer n, String s, BKDate d, BigDecimal amount, Integer[] arr,
			BKRowSet rst, RefParameter<Integer> total, Boolean[] flags, BKDate[] dates) throws Throwable {
		int sum = 0;
		for (Integer i : arr) {
			sum += i;
		}
		total.refValue = n * sum;
		BigDecimal rows = amount;
		for (boolean more = rst.bkFirst(); more; more = rst.bkNext()) {
			rows = rows.add(rst.bkGetBigDecimal("Amount"));
		}
		int on = 0;
		for (Boolean f : flags) {
			on += f ? 1 : 0;
		}
		for (BKDate date : dates) {
			date.setValue(new java.util.Date(date.getValue().getTime() + n * 86400000L));
		}
		ctx.getEnv().setEnvValue("Answer", n);
		return s + "/" + d.getStringValue() + "/" + rows.stripTrailingZeros().toPlainString() + "/" + on;
	}

	public static void fail(String message) {
		throw new BKError(4321, "MidCalc", message);
	}
}
