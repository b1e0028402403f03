package com.vellelia.myerp.billmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.exception.BKError;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.sql.RowSetMetaData;

import org.apache.commons.io.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Loading, saving and lookups, run the way a caller runs them: an IFileResolver over a
 * configuration folder handed to BillMetaData and BillMetaTable.
 */
public class BillMetaDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Loads BillMeta.xml from a folder and makes it the metadata root the code falls back to. */
	public static BillMetaData load(File folder) {
		ConfigFolderResolver resolver = new ConfigFolderResolver(folder);
		BillMetaData md = new BillMetaData(resolver);
		// The instance is installed before load, so anything that falls back to it while loading
		// sees this metadata.
		BillMetaData.setInstance(md);
		md.load(resolver);
		return md;
	}

	public static BillMetaLinkedTable linked(BillMetaData md, String billKey) {
		return md.MetaTables.Item(billKey).getLinkedTableEx(md.getFileResolver());
	}

	/** The XML an object writes, as text. */
	public static String xml(XMLPropertyBagBaseObject bag) {
		Document doc = UtilXml.createDocument();
		// The root element takes the object's getMetaName. node2str returns the text of that
		// element only.
		Element root = doc.createElement(bag.getMetaName());
		doc.appendChild(root);
		bag.WriteProperties(doc, root, 0);
		return UtilXml.node2str(root);
	}

	@Test
	public void loadsRootAndBillDefinitions() {
		BillMetaData md = load(ConfigFolderResolver.testConfig());
		assertEquals(2, md.MetaTables.Count());
		// Key lookups ignore case: purin finds PurIn.
		assertEquals(1002, md.MetaTables.Item("purin").Key2ID);
		assertEquals("PurIn", md.MetaEdgeCollection.Item("PurOrder2PurIn").TgtBillKey);
		assertEquals(2, md.getStatusCollection().Item("Approved").Value);
		assertEquals("Status=1", md.getOptCollection().Item("Approve").PreCondition);
		assertFalse(md.UniformRequestID);

		RefParameter<String[]> names = new RefParameter<String[]>();
		RefParameter<String[]> sqls = new RefParameter<String[]>();
		// GetIndexSQL returns the count and hands the index names and SQL back through the
		// RefParameters.
		assertEquals(1, md.MetaCreateSqlCollection.GetIndexSQL("PurOrderHead", names, sqls));
		assertEquals("create index IX_PUR_ORDERHEAD_NO on PUR_ORDERHEAD (BillNo)", sqls.refValue[0]);
		assertEquals("IX_PUR_ORDERHEAD_NO", names.refValue[0]);
		BillMetaCreateSql createSql = md.MetaCreateSqlCollection.Item("PurOrderHead");
		// Column types are written for each database: varchar2 on Oracle and varchar(30) on MySQL.
		assertTrue(createSql.TableSQL(EnumDBType.edbtOracle).contains("varchar2"));
		assertTrue(createSql.TableSQL(EnumDBType.edbtMySQL).contains("varchar(30)"));

		BillMetaLinkedTable order = linked(md, "PurOrder");
		assertEquals("采购订单", order.Caption);
		assertEquals(2, order.GetTableCount());
		assertEquals("PUR_ORDERDTL", order.TableName(2));
		// A table index can be found by its name in any case, by its number as text, or by its
		// alias.
		assertEquals(2, order.GetTableIndexByTableKey("pur_orderdtl"));
		assertEquals(1, order.GetTableIndexByTableKey("1"));
		assertEquals(2, order.getTableIndexByAlias("PurOrderDtl"));
		assertEquals(4, order.MetaFields.Item("qty").DecScale);
		assertTrue(order.HeadFields.exists("BillNo"));
		assertTrue(order.DtlFieldsAll.exists("Qty"));
		// a fraction given to a text field keeps its decimal form
		assertEquals("0.1", BillHelper.ConvertValue(0.1, order.MetaFields.Item("BillNo")));
		// a subtotal's merged fields survive a save and reload
		BillMetaSubtotal subtotal = new BillMetaSubtotal(order);
		subtotal.Key = "S1";
		subtotal.MergeFieldKeys = "Qty;Price";
		// The subtotal is written to, and read back from, a single element rather than a whole
		// file.
		Document doc = UtilXml.createDocument();
		Element element = doc.createElement(subtotal.getMetaName());
		subtotal.WriteProperties(doc, element, 0);
		BillMetaSubtotal reread = new BillMetaSubtotal(order);
		reread.ReadProperties(doc, element, 0);
		assertEquals("Qty;Price", reread.MergeFieldKeys);
		// subtotals sort by their group columns; one whose grouping was cleared is passed over
		BillMetaSubtotalCollection subtotals = new BillMetaSubtotalCollection(order);
		subtotals.Add(reread);
		// The group field is set after Add, and sort reads it when called: the column followed by
		// Desc.
		reread.setGroupField(order.MetaFields.Item("Material"));
		reread.Desc = true;
		assertEquals("Material Desc", subtotals.sort(order.MetaFields));
		reread.setGroupField(null);
		assertEquals("", subtotals.sort(order.MetaFields));
		// Head fields are not among the detail fields.
		assertFalse(order.DtlFieldsAll.exists("BillNo"));
		assertEquals("Grid1", order.MetaGrids.Item(0).Key);
		// Grid 0 is bound to table 2.
		assertEquals(2, order.GetTableIndexByGridIndex(0));
		// doAfterReadConfig builds the grid's header row from colkeys
		assertEquals("数量", order.MetaFields.Item("FixCell_Qty").DefaultValue);
		assertEquals("Qty*Price", order.expFunctions.Item("LineAmount").Formula);
		assertEquals("Status=1", order.MetaWorkFlow.GetWFItemByKey("Approve", "Saved").SQLCondition);
		// Approve has a workflow item for status Saved only, so the Approved lookup gives null.
		assertNull(order.MetaWorkFlow.GetWFItemByKey("Approve", "Approved"));
		assertEquals(2, order.getUsedStatuses().Count());

		BillMetaLinkedTable in = linked(md, "PurIn");
		// PurIn marks its grid as a Gantt grid and BillNo's textbox as a rich editor; both are
		// checked again after a save.
		assertTrue(in.MetaGrids.Item(0).isGantt);
		assertTrue(((BillMetaUITextBox) in.MetaFields.Item("BillNo").ControlObj).RichEditor);
		assertEquals("Qty<0", in.MetaFeedbacks.Item("InQty").ReserveCondition);
	}

	/** Saves the root and both bills into a new folder and loads them from there. */
	private BillMetaData saveAndLoad(BillMetaData md, String folder) throws Throwable {
		// Each call needs a new folder name, because TemporaryFolder.newFolder fails on one that
		// already exists.
		File out = tmp.newFolder(folder);
		ConfigFolderResolver resolver = new ConfigFolderResolver(out);
		// The root is saved first, then each bill's linked file is saved through the same
		// resolver.
		md.save(resolver);
		linked(md, "PurOrder").save(resolver, true);
		linked(md, "PurIn").save(resolver, true);
		// load also replaces the BillMetaData instance with the reloaded metadata.
		return load(out);
	}

	/** The XML of the root and both bills, leaving out the lock version every save raises. */
	private static String xmlNoLock(BillMetaData md) {
		StringBuilder sb = new StringBuilder();
		for (XMLPropertyBagBaseObject bag : new XMLPropertyBagBaseObject[] { md, linked(md, "PurOrder"),
				linked(md, "PurIn") }) {
			// replaceFirst removes only the first LockVersion attribute in each text.
			sb.append(xml(bag).replaceFirst(" LockVersion=\"\\d+\"", ""));
		}
		return sb.toString();
	}

	@Test
	public void savedConfigurationLoadsBackTheSame() throws Throwable {
		BillMetaData md = load(ConfigFolderResolver.testConfig());
		BillMetaData md2 = saveAndLoad(md, "saved");
		// The order's bill file is written under Module/SCM/Bill inside the folder.
		assertTrue(new File(tmp.getRoot(), "saved/Module/SCM/Bill/Bill_PurOrder.xml").isFile());
		assertEquals(2, md2.LockVersion);
		// After one round the whole root XML matches.
		assertEquals(xml(md), xml(md2));
		assertEquals(2, md2.MetaTables.Count());
		assertEquals("PurOrder", md2.MetaEdgeCollection.Item("PurOrder2PurIn").SrcBillKey);
		BillMetaLinkedTable order2 = linked(md2, "PurOrder");
		assertEquals("PUR_ORDERDTL", order2.TableName(2));
		assertEquals(4, order2.MetaFields.Item("Qty").DecScale);
		assertEquals("Qty*Price", order2.expFunctions.Item("LineAmount").Formula);
		assertEquals(order2.MetaFields.Count(), linked(md, "PurOrder").MetaFields.Count());

		// the values that used to be lost on the way
		assertFalse(md2.UniformRequestID);
		assertEquals("create index IX_PUR_ORDERHEAD_NO on PUR_ORDERHEAD (BillNo)",
				md2.MetaCreateSqlCollection.Item("PurOrderHead").Indexs.get(0));
		assertEquals("Status=1", order2.MetaWorkFlow.GetWFItemByKey("Approve", "Saved").SQLCondition);
		BillMetaLinkedTable in2 = linked(md2, "PurIn");
		assertTrue(in2.MetaGrids.Item(0).isGantt);
		assertTrue(((BillMetaUITextBox) in2.MetaFields.Item("BillNo").ControlObj).RichEditor);
		assertEquals("Qty>0", in2.MetaFeedbacks.Item("InQty").Condition);

		// a second round writes what the first one read
		BillMetaData md3 = saveAndLoad(md2, "saved2");
		assertEquals(3, md3.LockVersion);
		// The second round is compared with LockVersion removed, since md2 and md3 hold 2 and 3.
		assertEquals(xmlNoLock(md2), xmlNoLock(md3));
	}

	@Test
	public void autoGeneratedTablesStayOutOfTheSavedFile() {
		BillMetaTableCollection tables = new BillMetaTableCollection();
		for (String key : new String[] { "A", "B", "C", "D" }) {
			BillMetaTable t = new BillMetaTable();
			t.Key = key;
			t.TableType = EBillTableType.ebttBill;
			t.bAutoGenerate = key.equals("B") || key.equals("C");
			tables.Add(t);
		}
		String text = xml(tables);
		assertTrue(text.contains("Key=\"A\"") && text.contains("Key=\"D\""));
		assertFalse(text.contains("Key=\"B\"") || text.contains("Key=\"C\""));
		assertEquals(4, tables.Count());
	}

	@Test
	public void propertiesKeepTheirOwnKeys() {
		BillMetaPropCollection props = new BillMetaPropCollection();
		for (String key : new String[] { "Head", "Detail" }) {
			BillMetaProp p = new BillMetaProp(props);
			p.Key = key;
			props.Add(p);
		}
		assertEquals(2, props.Count());
		// Item lookup ignores case: detail finds Detail.
		assertNotNull(props.Item("detail"));
	}

	@Test
	public void missingBillKeyGivesTheCodesError() {
		BillMetaData md = load(ConfigFolderResolver.testConfig());
		assertNull(md.MetaTables.Item("NoSuchBill"));
		try {
			// Item gives null for a missing key, while ItemNotNull throws a message that names the
			// collection and the key.
			md.MetaTables.ItemNotNull("NoSuchBill");
			fail();
		} catch (RuntimeException e) {
			assertEquals("在BillMetaTableCollection中不存在Key为NoSuchBill的对象.", e.getMessage());
		}
	}

	@Test
	public void reloadReplacesTheTableOnlyWhenItLoads() throws Throwable {
		BillMetaData md = load(ConfigFolderResolver.testConfig());
		BillMetaTable table = md.MetaTables.Item("PurOrder");
		BillMetaLinkedTable loaded = table.getLinkedTableEx(md.getFileResolver());
		// A fresh folder holding a truncated copy of the bill's file, so parsing it fails.
		ConfigFolderResolver broken = new ConfigFolderResolver(tmp.newFolder());
		// The bill's own file name is used so that the broken resolver serves this bill.
		FileUtils.writeStringToFile(broken.file(table.getLinkedTableFile(), 0), "<PropertyBag><BillMetaTable", StandardCharsets.UTF_8);
		try {
			table.reLinkedTableEx(broken);
			fail();
		} catch (RuntimeException e) {
			// The failed reload leaves the previously loaded linked table in place.
			assertSame(loaded, table.getLinkedTable());
		}
		// A reload that parses installs a new linked table with the same field count.
		BillMetaLinkedTable again = table.reLinkedTableEx(md.getFileResolver());
		assertSame(again, table.getLinkedTable());
		assertEquals(loaded.MetaFields.Count(), again.MetaFields.Count());
	}

	@Test
	public void hookRowSetTakesTheFocusFieldsOfItsManagementTable() throws Throwable {
		BillMetaData md = load(ConfigFolderResolver.testConfig());
		// PurOrder is added as a management table so that the hook's MgtKey finds it.
		md.MetaMgts.Add(md.MetaTables.Item("PurOrder"));
		Document doc = UtilXml.createDocument();
		Element element = doc.createElement("BillMetaHook");
		element.setAttribute("Key", "OrderHook");
		element.setAttribute("MgtKey", "PurOrder");
		element.setAttribute("LeftFocusFieldKey", "Qty");
		element.setAttribute("RightFocusFieldKey", "Material");
		BillMetaHook hook = new BillMetaHook(md);
		hook.ReadProperties(doc, element, 0);
		RowSetMetaData rst = (RowSetMetaData) hook.generateHookDtlRst().getMetaData();
		// RowSetMetaData columns start at 1. The last two of the nine are LeftFocus and
		// RightFocus, taken from the two focus field keys.
		assertEquals(9, rst.getColumnCount());
		assertEquals("LeftFocus", rst.getColumnName(8));
		assertEquals("RightFocus", rst.getColumnName(9));

		// The element is read again with an unknown right focus key, and generating the row set
		// then fails with a BKError that names the field.
		element.setAttribute("RightFocusFieldKey", "NoSuchField");
		hook.ReadProperties(doc, element, 0);
		try {
			hook.generateHookDtlRst();
			fail();
		} catch (BKError e) {
			assertEquals("迁移表中缺少字段NoSuchField", e.getErrDes());
		}
	}
}
