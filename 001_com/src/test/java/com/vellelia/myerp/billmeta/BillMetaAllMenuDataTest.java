/*
 * Tests BillMetaAllMenuData, which maps menu commands to a progid and a command string, together
 * with the BillSubSyses XML round trip. Before a menu tree is set, command lookup fails. Once
 * menuRoot is set and load runs with the configuration's resolver, the missing parts come from the
 * subsystem definition. A menu marked complete carries its own progid and commandstring and loads
 * with no resolver.
 */
package com.vellelia.myerp.billmeta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.menu.BillSubSyses;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.exception.BKError;

import org.junit.Test;
import org.w3c.dom.Document;

/** The menu tree, the commands of its subsystem's sysdef.xml and the lookups on them. */
public class BillMetaAllMenuDataTest {

	/**
	 * One PUR subsystem with two commands. The items have no progid or commandstring, so those
	 * must come from the subsystem definition.
	 */
	private static final String MENU = "<Menu><Item subsyscode=\"PUR\" text=\"采购\">"
			+ "<Item text=\"采购订单\" command=\"PurOrder\"/><Item text=\"采购入库\" command=\"PurIn\"/>"
			+ "</Item></Menu>";

	@Test
	public void commandsFromTheSubsystemDefinition() throws Throwable {
		BillMetaData md = BillMetaDataTest.load(ConfigFolderResolver.testConfig());
		BillMetaAllMenuData menu = md.MetaAllMenuData;
		try {
			menu.transCommand("PurOrder");
			fail();
		} catch (BKError e) {
			assertEquals(12345, e.getErrCode());
		}
		assertFalse(menu.containsCommand("PurOrder"));

		// menuRoot is assigned directly and load then builds the command lookups from it.
		menu.menuRoot = UtilXml.XmlString2Document(MENU).getDocumentElement();
		menu.load(md.getFileResolver());
		// A lowercase name matches, so command lookup ignores case.
		assertTrue(menu.containsCommand("purin"));
		assertArrayEquals(new String[] { "Bill", "PurIn|Open" }, menu.transCommand("PurIn"));
		// An unknown command comes back as a one-element array holding its own name, and
		// sCommandStr gives an empty string for it.
		assertArrayEquals(new String[] { "Nothing" }, menu.transCommand("Nothing"));
		assertEquals("PurOrder|Open", menu.sCommandStr("PurOrder"));
		assertEquals("", menu.sCommandStr("Nothing"));
		// The path is the subsystem code and a colon, followed by the captions joined with a
		// backslash.
		assertArrayEquals(new String[] { "PUR:采购\\采购订单" }, menu.path("PurOrder"));
		assertEquals("PurIn", menu.getBillCommandNameByKey("PurIn"));
		assertEquals("PurOrder", menu.getCommandNameByKey("PurOrder"));
		assertEquals("", menu.getItemCommandNameByKey("PurOrder"));
	}

	@Test
	public void completeMenuCarriesItsOwnCommands() throws Throwable {
		BillMetaDataTest.load(ConfigFolderResolver.testConfig());
		BillMetaAllMenuData menu = new BillMetaAllMenuData();
		menu.menuRoot = UtilXml.XmlString2Document("<Menu complete=\"true\"><Item subsyscode=\"PUR\" text=\"采购\">"
				+ "<Item text=\"订单\" command=\"Order\" progid=\"Bill\" commandstring=\"PurOrder|Open\"/>"
				+ "</Item></Menu>").getDocumentElement();
		// A null resolver is enough because the complete menu needs no subsystem files.
		menu.load(null);
		assertArrayEquals(new String[] { "Bill", "PurOrder|Open" }, menu.transCommand("Order"));
		// Looking up the bill key from the command string returns the menu's command name, Order.
		assertEquals("Order", menu.getBillCommandNameByKey("PurOrder"));
	}

	@Test
	public void subsystemsReadBackUnderTheirNames() throws Throwable {
		Document doc = UtilXml.XmlString2Document(
				"<subsyses><subsys name=\"PUR\" caption=\"采购\" nodeid=\"3\"/><subsys name=\"SAL\" caption=\"销售\"/></subsyses>");
		BillSubSyses subs = new BillSubSyses();
		subs.ReadProperties(doc, doc.getDocumentElement(), 0);
		assertEquals(2, subs.Count());
		// Item lookup ignores case. NodeID comes from the nodeid attribute, which SAL does not
		// have.
		assertEquals(3, subs.Item("pur").NodeID);

		Document saved = UtilXml.XmlString2Document(BillMetaDataTest.xml(subs));
		BillSubSyses again = new BillSubSyses();
		again.ReadProperties(saved, saved.getDocumentElement(), 0);
		assertEquals(2, again.Count());
		assertEquals("销售", again.Item("SAL").Caption);
	}
}
