/*
 * Builds a MetaRight from the role-rights XML of the test configuration. It checks menu, field and
 * operation rights, the role IDs taken from a condition, and the SQL statements toSQL produces. A
 * deep clone must give the same SQL, and null data gives no MetaRight.
 */
package com.vellelia.myerp.billmeta.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billmeta.ConfigFolderResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** A role-rights XML turned into its rights and into the SQL that stores them. */
public class MetaRightTest {

	@Test
	public void rightsAndTheirSql() throws Exception {
		byte[] data = Files.readAllBytes(new File(ConfigFolderResolver.testConfig(), "Right/MetaRight.xml").toPath());
		MetaRight right = MetaRight.toMetaRight("R", "Rights", 0, data);
		// Menu keys match ignoring case: "purorder" finds PurOrder, while PurIn has no menu right.
		assertTrue(right.hasMenuRight("purorder"));
		assertFalse(right.hasMenuRight("PurIn"));
		assertEquals("Not(HasRight(12))", right.getMenuRight("PurOrder").getCondition());
		// The role IDs are the text inside HasRight(...), here "12,13".
		assertEquals("12,13", MetaRight.getRoleIDInCondition("Not(HasRight(12,13))"));
		assertTrue(right.moFields_enable.containsKey("PurOrder.Price"));
		assertTrue(right.moOperations.containsKey("PurOrder.Approve"));

		// The expected order is a delete of each role's rows followed by its menu and extend
		// rights, role 12 and then role 13. Field and operation rights for all roles come after
		// that.
		assertEquals(Arrays.asList(
				"delete from SCM_METARIGHTS where META_NR_ROLE=12",
				"insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('AllMenuRight','PurOrder',12)",
				"insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('ExtendRight','ShowCost',12)",
				"delete from SCM_METARIGHTS where META_NR_ROLE=13",
				"insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('ExtendRight','ShowCost',13)",
				"insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('FieldRight_Enable','PurOrder.Price',12)",
				"insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('FieldRight_Visible','PurOrder.Price',13)",
				"insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('OperationRight','PurOrder.Approve',12)"),
				right.toSQL());
		assertEquals(right.toSQL(), right.deepClone().toSQL());
		assertNull(MetaRight.toMetaRight("R", "Rights", 0, null));
	}
}
