/*
 * Exercises BillDocument over the order and purchase-in bills that TestBills builds from the test
 * configuration. Values and detail lines are set through bookmarks the way a form sets them, then
 * read back, filtered, summed, and round-tripped through XML strings, Java object streams,
 * BillDocumentArray and the NUL-separated text stream. The class shares one TestBills.
 * installGenNewID runs once before the tests and restoreGenNewID once after them. One test swaps
 * the static BKDictionarys.INSTANCE and puts it back in a finally block. Another edits a copy of
 * the configuration inside a per-test temporary folder.
 */
package com.vellelia.myerp.billmeta;

import static com.vellelia.myerp.billmeta.TestBills.addLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.itemservice.BKDictionarys;
import com.vellelia.myerp.itemservice.IDictionary;
import com.vellelia.myerp.itemservice.ItemDictionary;
import com.vellelia.myerp.om.CommonExpContext;
import com.vellelia.myerp.workflow.common.transmission.WorkItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A purchase order of the test configuration filled the way a form fills it, read back,
 * saved as XML, binary and text stream and loaded again; item properties and virtual migration rows.
 */
public class BillDocumentTest {

	/**
	 * Built once in load and used by every test. filterOfUnsavedTableIsLeftOut changes ForUpdateDB
	 * on its own TestBills instead, so this shared metadata keeps its settings.
	 */
	private static TestBills bills;

	/**
	 * JUnit creates a new folder for each test and deletes it afterwards;
	 * virtualFieldWritesThroughToItsSourceLine copies the configuration into it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void load() {
		bills = new TestBills();
		// Runs once for the whole class and is undone by restore after the last test.
		TestBills.installGenNewID();
	}

	@AfterClass
	public static void restore() {
		TestBills.restoreGenNewID();
	}

	/** An order PO-1 with the lines M1 5 x 2.5 and M2 3. */
	private static BillDocument order() throws Throwable {
		BillDocument doc = bills.newOrder();
		doc.SetFieldValueByKey("BillNo", "PO-1");
		addLine(doc, "M1", 5, "2.5");
		// A null price leaves M2 without a price, which is why its Price slot is blank in the text
		// stream checked by textStreamRoundTrips.
		addLine(doc, "M2", 3, null);
		return doc;
	}

	@Test
	public void valuesRowsAndBookmarks() throws Throwable {
		BillDocument doc = bills.newOrder();
		doc.SetFieldValueByKey("BillNo", "PO-1");
		BKBookmark b1 = addLine(doc, "M1", 5, "2.5");
		BKBookmark b2 = addLine(doc, "M2", 3, null);
		assertEquals("PO-1", doc.GetFieldValueByKey("BillNo"));
		// With table index 0 the expected result is the two detail lines, in the order they were
		// added.
		assertEquals(Arrays.asList(b1, b2), doc.getAllBkmk(0, false, false));
		// No bookmark has been set yet, and the test expects the Qty of the last added line (3.0).
		assertEquals(3.0, doc.GetFieldValueByKey("Qty"));

		// Moves table 2's current row to the M1 line. Reads by key and by meta field then both
		// come from that line.
		doc.setBookmark(2, b1);
		assertEquals("M1", doc.GetFieldValueByKey("Material"));
		assertEquals(2.5, doc.GetFieldValueByObject(bills.order.MetaFields.Item("Price")));
		// every line carries the new bill's ID, and its own line ID
		int billID = doc.getBillID();
		// The line's DtlBillID equals the header's bill ID.
		assertEquals(billID, doc.GetFieldValueByKey("DtlBillID"));
		// getPrimaryID and getBookmark map both ways between a line's bookmark and its ID, and
		// each line has its own ID.
		assertTrue(doc.getPrimaryID(2, b1) > 0 && doc.getPrimaryID(2, b1) != doc.getPrimaryID(2, b2));
		assertEquals(b2, doc.getBookmark(2, doc.getPrimaryID(2, b2)));

		assertEquals(b2, doc.getBookMarkByFilter(2, "Material='M2'"));
		// An empty filter sums every line (5 + 3 = 8); the M1 filter keeps only 5.
		assertEquals(8.0, doc.getSumValue("Qty", ""), 0);
		assertEquals(5.0, doc.getSumValue("Qty", "Material='M1'"), 0);
		// getMaxValue returns an object, so the expected 5.0 is compared as a boxed Double.
		assertEquals(5.0, doc.getMaxValue("Qty"));
		assertEquals(Arrays.asList("M1", "M2"), doc.enumFieldValues("Material"));

		// a line added with defaults gets the configured price
		BKBookmark b3 = doc.addNewRowWithDefaultValue(2);
		doc.setBookmark(2, b3);
		// 1.5 is the default price of the configuration; Qty has no default and stays null.
		assertEquals(1.5, doc.GetFieldValueByKey("Price"));
		assertNull(doc.GetFieldValueByKey("Qty"));

		// After M1 is deleted the sum is M2's 3, because b3's null Qty adds nothing.
		assertTrue(doc.deleteDtl(2, b1));
		assertEquals(Arrays.asList(b2, b3), doc.getAllBkmk(0, false, false));
		assertEquals(3.0, doc.getSumValue("Qty", ""), 0);
	}

	/** An item-property field shows that property of the item its item field holds. */
	@Test
	public void itemPropertyComesFromTheItemsDictionary() throws Throwable {
		// Collects "id.column" for each dictionary call, so the test can check that exactly one
		// Name lookup was made.
		final ArrayList<String> asked = new ArrayList<String>();
		final IDictionary vendors = new ItemDictionary(null, "Vendor", null, null, "GP_VENDOR", "ID", false, false, false) {
			@Override
			public Object getFieldValue(int id, String column) {
				asked.add(id + "." + column);
				// Answers only for id 12; every other id gives null.
				return id == 12 ? "ACME" : null;
			}
		};
		// INSTANCE is static and seen by all code. It is saved here and restored in finally, so a
		// failing assertion cannot leave the stub in place for later tests.
		BKDictionarys shared = BKDictionarys.INSTANCE;
		BKDictionarys.INSTANCE = new BKDictionarys() {
			@Override
			public IDictionary getDictionaryInstance(Env env, String itemKey) {
				return "Vendor".equals(itemKey) ? vendors : null;
			}
		};
		try {
			BillDocument doc = order();
			// With no vendor set, VendorName is null, and asked later shows that the dictionary
			// was not called for it.
			assertNull(doc.GetFieldValueByKey("VendorName"));
			doc.SetFieldValueByKey("Vendor", 12);
			assertEquals("ACME", doc.GetFieldValueByKey("VendorName"));
			assertEquals(Arrays.asList("12.Name"), asked);
		} finally {
			BKDictionarys.INSTANCE = shared;
		}
	}

	/** A virtual migration table over the order lines: Material and Qty shown as VMaterial and VQty. */
	private static final String VIRTUAL_BILL = "<PropertyBag><BillMetaTable Key=\"PurVirtual\" Caption=\"采购迁移\" TableType=\"DetailVirtual\">"
			+ "<BillMetaTablePropItem Key=\"PurVirtualDtl\"/><BillMetaFieldCollection>"
			+ "<BillMetaField Key=\"TblExIdx\" DBLocation=\"Table1\" DBColumnName=\"TblExIdx\" FieldType=\"Int\"/>"
			+ "<BillMetaField Key=\"BkmkEx\" DBLocation=\"Table1\" DBColumnName=\"BkmkEx\" FieldType=\"Int\"/>"
			+ "<BillMetaField Key=\"VMaterial\" DBLocation=\"Table1\" DBColumnName=\"VMaterial\" FieldType=\"Varchar\" CharLen=\"50\"/>"
			+ "<BillMetaField Key=\"VQty\" DBLocation=\"Table1\" DBColumnName=\"VQty\" FieldType=\"Decimal\" DecPrecision=\"16\" DecScale=\"4\"/>"
			+ "</BillMetaFieldCollection><BillMetaMgtFieldCollection/><BillMetaBillMgtCollection>"
			+ "<BillMetaBillMgt Key=\"PurOrder\" PrimeTableIndex=\"Table2\" FieldKeys=\"Material;Qty\" TargetFieldKeys=\"VMaterial;VQty\"/>"
			+ "</BillMetaBillMgtCollection></BillMetaTable></PropertyBag>";

	/** A value set on a virtual row goes to the order line the row stands for. */
	@Test
	public void virtualFieldWritesThroughToItsSourceLine() throws Throwable {
		// The whole test configuration is copied first, so the BillMetaData.xml edit below changes
		// only the copy.
		Path folder = tmp.getRoot().toPath();
		Path config = ConfigFolderResolver.testConfig().toPath();
		try (Stream<Path> files = Files.walk(config)) {
			// Files.walk lists each directory before its contents, so the directory exists before
			// files are copied into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = folder.resolve(config.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		ConfigFolderResolver resolver = new ConfigFolderResolver(folder.toFile());
		File billMeta = resolver.file("BillMeta.xml", 0);
		String text = new String(Files.readAllBytes(billMeta.toPath()), StandardCharsets.UTF_8);
		// Registers PurVirtual in the root table list by inserting it just before the closing tag
		// of the table collection; the table's own definition is written to its own file on the
		// next line.
		text = text.replace("</BillMetaTableCollection>", "<BillMetaTable Key=\"PurVirtual\" TableType=\"DetailVirtual\" ID=\"1003\"/></BillMetaTableCollection>");
		Files.write(billMeta.toPath(), text.getBytes(StandardCharsets.UTF_8));
		resolver.write("DetailVirtual_PurVirtual.xml", VIRTUAL_BILL.getBytes(StandardCharsets.UTF_8), 0);
		BillMetaData md = new BillMetaData(resolver);
		// Both files are written before load runs, so load sees the new table.
		md.load(resolver);

		BillMetaLinkedTable virtual = md.MetaTables.Item("PurVirtual").getLinkedTable();
		BillDocument doc = new BillDocument(null, virtual);
		// reset prepares the document's tables; table 2 is then replaced with the order's detail
		// row set.
		doc.reset();
		// the order lines read into the extended table 2, as the server loads them
		doc.setRst(2, md.MetaTables.Item("PurOrder").getLinkedTable().adoRst(2));
		// Builds the virtual rows from PurOrder through the PurOrder mapping in VIRTUAL_BILL:
		// Material goes to VMaterial and Qty goes to VQty.
		new CommonExpContext(doc).evaluate("NewVirtualData(\"PurOrder\")", "");
		// The virtual keys carry a trailing @; the assertions below read the first order line to
		// see both values there.
		doc.SetFieldValueByKey("VMaterial@", "M7");
		doc.SetFieldValueByKey("VQty@", 7);
		assertEquals(7, doc.GetFieldValueByKey("VQty@"));
		BKRowSet lines = doc.getRst(2);
		lines.bkFirst();
		assertEquals("M7", lines.bkGetObject("Material"));
		assertEquals(7, lines.bkGetInt("Qty"));

		// a literal '' source key comes back empty
		BillMetaBillMgt mgt = virtual.MetaBillMgts.Item("PurOrder");
		// Replaces the second source key (Qty) with a literal ''. getFieldKeys still counts two
		// keys and gives the '' key back as an empty string.
		mgt.FieldKeys.set(1, "''");
		RefParameter<String[]> keys = new RefParameter<String[]>();
		assertEquals(2, mgt.getFieldKeys(null, virtual, keys, new RefParameter<String[]>(), new RefParameter<BillMetaField[]>(),
				new RefParameter<BillMetaField[]>(), new RefParameter<BillMetaMgtField[]>()));
		assertEquals(Arrays.asList("Material", ""), Arrays.asList(keys.getValue()));
	}

	@Test
	public void filtersSortSqlAndCounts() throws Throwable {
		BillDocument doc = order();
		// A fresh order has no filter and counts as a new bill.
		assertTrue(doc.isEmptyFilter());
		assertTrue(doc.getIsNewBill());

		// The test expects the first filter to stay the bill filter and the second to become table
		// 2's filter. getTableFilter(2) joins them with And, and passing false leaves the bill
		// filter out.
		doc.setFilter("BillID=7");
		doc.setFilter("BillDtlID=9");
		assertEquals("BillID=7", doc.getFilter());
		assertEquals("BillDtlID=9 And BillID=7", doc.getTableFilter(2));
		assertEquals("BillDtlID=9", doc.getTableFilter(2, false));
		// Once any filter is set, the bill no longer counts as new.
		assertFalse(doc.getIsNewBill());
		doc.clearFilters();
		assertTrue(doc.isEmptyFilter());

		doc.SetNeedSortSQL(2, "Qty desc");
		doc.SetNeedSortSQL(0, "Qty");
		doc.SetLoadSortSQL(2, "Material");
		assertEquals("Qty desc", doc.GetNeedSortSQL(2));
		// The sort set on table 0 is not kept.
		assertNull(doc.GetNeedSortSQL(0));
		assertEquals("Material", doc.GetLoadSortSQL(2));

		doc.setRowCount(2, 40);
		doc.setPageCount(2, 3);
		assertEquals(40, doc.getRowCount(2, 0));
		assertEquals(Integer.valueOf(3), doc.getPageCount(2));
		// Table 9 does not exist, so its page count is null rather than 0.
		assertNull(doc.getPageCount(9));
	}

	/** Only the filters of saved tables make a bill an existing one (getAllTableFilter). */
	@Test
	public void filterOfUnsavedTableIsLeftOut() throws Throwable {
		TestBills own = new TestBills();
		// ForUpdateDB is switched off on table 2 of this private TestBills only.
		own.order.PropItems.Item(2).ForUpdateDB = false;
		BillDocument doc = new BillDocument(null, own.order);
		doc.setTableFilter(2, "Qty>0");
		// The filter of the unsaved table is left out, so the bill stays new; the head table's
		// filter is kept.
		assertEquals("", doc.getAllTableFilter());
		assertTrue(doc.getIsNewBill());
		doc.setTableFilter(0, "BillID=7");
		assertEquals("BillID=7", doc.getAllTableFilter());
	}

	@Test
	public void textForNumericFieldGivesTheFieldError() throws Throwable {
		BillDocument doc = order();
		// Both a decimal field and Status reject text. The message starts with a fixed prefix that
		// names the key.
		for (String key : new String[] { "Qty", "Status" }) {
			try {
				doc.SetFieldValueByKey(key, "abc");
				fail(key);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("数据字段[" + key + "]赋值时发生异常"));
			}
		}
		// The failed sets leave the current line's Qty at 3.0.
		assertEquals(3.0, doc.GetFieldValueByKey("Qty"));
	}

	/**
	 * Numbers are compared as doubles because a reloaded document may return a different Number
	 * type than the one that was set.
	 */
	private static void assertSameOrder(BillDocument doc) throws Throwable {
		assertEquals("PO-1", doc.GetFieldValueByKey("BillNo"));
		assertEquals(2, doc.getRst(2).bkSize());
		doc.setBookmark(2, doc.getBookMarkByFilter(2, "Material='M1'"));
		assertEquals(5.0, ((Number) doc.GetFieldValueByKey("Qty")).doubleValue(), 0);
		assertEquals(2.5, ((Number) doc.GetFieldValueByKey("Price")).doubleValue(), 0);
	}

	@Test
	public void savesAndLoadsXmlAndBinary() throws Throwable {
		BillDocument doc = order();
		int billID = doc.getBillID();
		// Filter, sort, page count and a parameter are set so the round trip is checked for more
		// than field values.
		doc.setFilter("BillID=" + billID);
		doc.SetNeedSortSQL(2, "Qty desc");
		doc.setPageCount(2, 3);
		doc.setPara("Mode", "Edit");

		// loaded into a document of the same bill, and into a bare one that finds the bill by key
		String xml = doc.saveToStr();
		// The bare document has no bill of its own; loadFromStr finds PurOrder in bills.md through
		// the key in the XML.
		for (BillDocument back : new BillDocument[] { new BillDocument(null, bills.order), new BillDocument(null) }) {
			back.loadFromStr(bills.md, xml);
			assertSameOrder(back);
			assertEquals(billID, back.getBillID());
			assertEquals("BillID=" + billID, back.getFilter());
			assertEquals("Qty desc", back.GetNeedSortSQL(2));
			assertEquals(Integer.valueOf(3), back.getPageCount(2));
			assertEquals("Edit", back.getStringPara("Mode"));
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// writeExternal and readExternal are called directly. The reader gets setParentItem first
		// so that it has the metadata to find the bill.
		doc.writeExternal(out);
		out.flush();
		BillDocument back = new BillDocument(null);
		back.setParentItem(bills.md);
		back.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertSameOrder(back);
		assertEquals("Qty desc", back.GetNeedSortSQL(2));
		assertEquals("Edit", back.getStringPara("Mode"));
	}

	@Test
	public void documentArrayRoundTrips() throws Throwable {
		BillDocumentArray docs = new BillDocumentArray(null);
		// Slots 0 and 1 hold documents of different bills, and each must come back with its own
		// bill.
		docs.setDocument(0, order());
		BillDocument in = bills.newIn();
		in.SetFieldValueByKey("BillNo", "IN-1");
		docs.setDocument(1, in);

		BillDocumentArray fromXml = new BillDocumentArray(null, bills.md, docs.saveToStr());
		// writeObjectNotNull serializes the array to bytes; this constructor rebuilds it against
		// the same metadata.
		BillDocumentArray fromBytes = new BillDocumentArray(null, bills.md, SerializeUtil.writeObjectNotNull(docs));
		for (BillDocumentArray back : new BillDocumentArray[] { fromXml, fromBytes }) {
			assertEquals(2, back.Count());
			assertSameOrder(back.getDocument(0));
			assertEquals("PurIn", back.getDocument(1).getMetaTable().Key);
			assertEquals("IN-1", back.getDocument(1).GetFieldValueByKey("BillNo"));
		}
	}

	@Test
	public void textStreamRoundTrips() throws Throwable {
		BillDocument doc = order();
		String stream = doc.getStream();
		// Parts are separated by NUL. Key names the bill, and each Table=n starts a table. The
		// head is written as a key followed by its value; the detail is a |-joined header followed
		// by one |-joined row per line. Null values stay empty between the bars, so M2's Price and
		// both Amounts are blank.
		assertEquals("Key=PurOrder\0Table=1\0BillNo\0PO-1\0Table=2\0Material|Qty|Price|Amount\0M1|5|2.5|\0M2|3||\0", stream);

		BillDocument back = bills.newOrder();
		back.setStream(stream);
		assertSameOrder(back);
		assertEquals(stream, back.getStream());
		// a stream of another bill is ignored
		back.setStream(bills.newIn().getStream());
		// The PurIn stream leaves the order exactly as it was.
		assertEquals(stream, back.getStream());
	}

	/**
	 * Builds a WorkItem by reading an XML element that carries only its ID.
	 */
	private static WorkItem workItem(int id) {
		Document doc = UtilXml.createDocument();
		Element element = doc.createElement("WorkItem");
		element.setAttribute("ID", String.valueOf(id));
		WorkItem item = new WorkItem();
		item.readProperty(doc, element, 0);
		return item;
	}

	/** Work items travel with a document once it has been read (as the server hands it over). */
	@Test
	public void workItemsTravelWithTheDocument() throws Throwable {
		BillDocument doc = new BillDocument(null);
		doc.loadFromStr(bills.md, order().saveToStr());
		// Work items are added only after the document has come through loadFromStr.
		doc.addWorkItem(workItem(7));
		doc.addWorkItem(workItem(8));

		BillDocument back = new BillDocument(null);
		back.loadFromStr(bills.md, doc.saveToStr());
		assertEquals(2, back.getWorkItemCount());
		assertEquals(7, ((WorkItem) back.getWorkItem(0)).getID());
		// The item passed is a new object with ID 7, not the stored one, yet it is removed, so
		// removal matches an equal item rather than only the same instance.
		back.removeWorkItem(workItem(7));
		assertEquals(8, ((WorkItem) back.getWorkItem(0)).getID());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		back.writeExternal(out);
		out.flush();
		BillDocument again = new BillDocument(null);
		again.setParentItem(bills.md);
		again.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(1, again.getWorkItemCount());
		assertEquals(8, ((WorkItem) again.getWorkItem(0)).getID());
		again.clearWorkItem();
		assertEquals(0, again.getWorkItemCount());
	}
}
