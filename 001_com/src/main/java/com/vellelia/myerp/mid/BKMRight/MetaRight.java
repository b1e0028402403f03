/*
 * Builds the MetaRight XML for a set of roles from the SCM_METARIGHTS rows those roles lack. The
 * rows come back sorted by type, key and role, so each loop step either starts a new element for a
 * new type and key or extends the last one. The element's condition attribute is rewritten with
 * the growing role list, so after the last row of a group it names every denying role. Types
 * outside TYPES add no element.
 */
package com.vellelia.myerp.mid.BKMRight;

import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.rowset.BKRowSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 角色权限：billmeta.right.MetaRight.toSQL() 写入 SCM_METARIGHTS 的行，每行为某角色没有的一项权限
 */
public class MetaRight {

	/**
	 * 权限类型(META_TYPE) -> MetaRight XML 的元素名和条件属性名
	 */
	private static final String[][] TYPES = { { "AllMenuRight", "AllMenuRight", "Condition" }, { "ExtendRight", "ExtendRight", "Formula" },
			{ "FieldRight_Enable", "FieldRight", "EnableWhen" }, { "FieldRight_Visible", "FieldRight", "VisibleWhen" },
			{ "OperationRight", "OperationRight", "PreCondition" } };

	/**
	 * 角色(逗号分隔的ID)的权限，为 MetaRight XML(客户端 core.App 的 ClientMetaRightCache)：
	 * 每项权限的条件为 Not(HasRight(这些角色中没有该权限的角色))
	 */
	public static byte[] getMetaRight(IContext ctx, String roles) throws Throwable {
		// Every part must parse as an integer, or Integer.valueOf throws NumberFormatException
		// before any query runs.
		String[] ids = roles.split(",");
		Object[] args = new Object[ids.length];
		for (int i = 0; i < ids.length; i++) {
			args[i] = Integer.valueOf(ids[i].trim());
		}
		// One placeholder per role: three ids give "?,?,?".
		BKRowSet rst = ctx.getPrepareResultSet("select META_TYPE,META_KEY,META_NR_ROLE from SCM_METARIGHTS where META_NR_ROLE in ("
				+ "?,".repeat(ids.length - 1) + "?) order by META_TYPE,META_KEY,META_NR_ROLE", args);
		Document doc = UtilXml.createDocument();
		Element root = doc.createElement("MetaRight");
		root.setAttribute("Version", "2.0");
		doc.appendChild(root);
		String last = null;
		String denied = null;
		rst.bkBeforeFirst();
		while (rst.bkNext()) {
			String type = rst.bkGetString("META_TYPE");
			String key = rst.bkGetString("META_KEY");
			// 按类型和键排序：同一项的行相邻，条件列出其全部角色
			boolean same = (type + "|" + key).equals(last);
			denied = same ? denied + "," + rst.bkGetString("META_NR_ROLE") : rst.bkGetString("META_NR_ROLE");
			last = type + "|" + key;
			for (String[] t : TYPES) {
				if (t[0].equals(type)) {
					// getLastChild is the element made for the previous row of this type and key.
					Element right = (Element) (same ? root.getLastChild() : root.appendChild(doc.createElement(t[1])));
					right.setAttribute("Key", key);
					right.setAttribute(t[2], com.vellelia.myerp.billmeta.right.MetaRight.createConditon(denied));
				}
			}
		}
		return UtilXml.Document2XmlBtye(doc);
	}
}
