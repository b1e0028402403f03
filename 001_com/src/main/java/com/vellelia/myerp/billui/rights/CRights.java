package com.vellelia.myerp.billui.rights;

import com.vellelia.myerp.billmeta.EFieldRightType;
import com.vellelia.myerp.billmeta.right.CExtendRight;
import com.vellelia.myerp.billmeta.right.CFieldRight;
import com.vellelia.myerp.billmeta.right.CMenuRight;
import com.vellelia.myerp.billmeta.right.COperationRight;
import com.vellelia.myerp.billmeta.right.MetaRight;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.midproxy.Env;

/**
 * Rights checks against a MetaRight. A right entry names the roles it denies, as
 * "Not(HasRight(id,id,...))"; an object without entry is allowed. With merged role rights the user
 * has the right when one of the roles of the Env is not denied, otherwise when roleID is not
 * denied. Field rights are keyed "table.field", operation rights "table.operation". Without a
 * MetaRight everything is allowed.
 */
public class CRights {

	public static boolean hasFieldRight(Env env, MetaRight right, String tableKey, String fieldKey,
			BillViewer viewer, EFieldRightType type, boolean merge, int roleID) {
		if (right == null) {
			return true;
		}
		String key = tableKey + "." + fieldKey;
		if (type == EFieldRightType.eVisibleWhen) {
			CFieldRight fieldRight = right.moFields_visible.get(key);
			return fieldRight == null || isAllowed(env, fieldRight.getVisibleWhen(), merge, roleID);
		}
		CFieldRight fieldRight = right.moFields_enable.get(key);
		return fieldRight == null || isAllowed(env, fieldRight.getEnableWhen(), merge, roleID);
	}

	public static boolean hasOperationRight(Env env, MetaRight right, String tableKey, String optKey, boolean merge,
			int roleID) {
		if (right == null) {
			return true;
		}
		COperationRight optRight = right.moOperations.get(tableKey + "." + optKey);
		return optRight == null || isAllowed(env, optRight.getPreCondition(), merge, roleID);
	}

	public static boolean hasExtendRight(Env env, MetaRight right, String key, boolean merge, int roleID) {
		if (right == null) {
			return true;
		}
		CExtendRight extendRight = right.moExtends.get(key);
		return extendRight == null || isAllowed(env, extendRight.getFormula(), merge, roleID);
	}

	/**
	 * The menu (bill) right of a table key.
	 */
	public static boolean hasMenuRight(Env env, MetaRight right, String tableKey, boolean merge, int roleID) {
		if (right == null) {
			return true;
		}
		CMenuRight menuRight = right.getMenuRight(tableKey);
		return menuRight == null || isAllowed(env, menuRight.getCondition(), merge, roleID);
	}

	/**
	 * Whether a condition denying some roles leaves the user the right.
	 */
	static boolean isAllowed(Env env, String condition, boolean merge, int roleID) {
		if (MetaRight.isEmptyRight(condition)) {
			return true;
		}
		String denied = "," + MetaRight.getRoleIDInCondition(condition).replace(" ", "") + ",";
		if (merge && env != null && !StringUtil.isBlankOrNull(env.getRoleList())) {
			for (String role : env.getRoleList().split(",")) {
				if (!role.trim().isEmpty() && !denied.contains("," + role.trim() + ",")) {
					return true;
				}
			}
			return false;
		}
		return !denied.contains("," + roleID + ",");
	}
}
