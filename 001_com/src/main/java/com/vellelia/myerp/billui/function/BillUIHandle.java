package com.vellelia.myerp.billui.function;

import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.common.midproxy.Env;

/**
 * Static UI helpers of bills.
 */
public class BillUIHandle {

	/**
	 * The comma-separated field keys a dictionary bill is searched by (its DictBlurFields), null when
	 * it defines none.
	 */
	public static String getBlurQueryKeys(Env env, String metaKey) {
		return BillUIHelp.getMetaTable(metaKey).DictBlurFields;
	}
}
