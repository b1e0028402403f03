package com.vellelia.myerp.billui.mod;

import com.vellelia.myerp.billmeta.BillMetaAscend;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.right.MetaRight;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.billui.rights.CRights;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.dev.ui.Viewer;

/**
 * Rights of the Env's roles on a bill (its menu right), optionally with its upstream bills.
 */
public class ModAscend {

	/**
	 * Whether the Env's roles may open the table tableKey; checkAscends also requires the right on
	 * every upstream bill (BillMetaAscend) of that table.
	 */
	public static boolean pHasRights(Env env, Viewer viewer, String tableKey, boolean checkAscends) {
		BillMetaData metaData = BillUIHelp.getBillMetaData();
		MetaRight right = App.getMetaRight(env, metaData.MergeRoleRights);
		if (!CRights.hasMenuRight(env, right, tableKey, metaData.MergeRoleRights, env.getRoleID())) {
			return false;
		}
		if (checkAscends) {
			BillMetaLinkedTable table = BillUIHelp.getMetaTable(tableKey);
			if (table.MetaAscends != null) {
				for (BillMetaAscend ascend : table.MetaAscends.values()) {
					if (!CRights.hasMenuRight(env, right, ascend.Key, metaData.MergeRoleRights, env.getRoleID())) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
