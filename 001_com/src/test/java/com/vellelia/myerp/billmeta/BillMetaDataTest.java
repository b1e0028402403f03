package com.vellelia.myerp.billmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.dom.IXMLPropertyBag;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.UtilXml;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A1 load, A2 save and A4 lookups, run the way a caller runs them: an IFileResolver over a
 * configuration folder handed to BillMetaData and BillMetaTable.
 */
public class BillMetaDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Loads BillMeta.xml from a folder and makes it the metadata root the code falls back to. */
	static BillMetaData load(File folder) {
		ConfigFolderResolver resolver = new ConfigFolderResolver(folder);
		BillMetaData md = new BillMetaData(resolver);
		BillMetaData.setInstance(md);
		md.load(resolver);
		return md;
	}

	static BillMetaLinkedTable linked(BillMetaData md, String billKey) {
		return md.MetaTables.Item(billKey).getLinkedTableEx(md.getFileResolver());
	}

	/** The XML an object writes, as text. */
	static String xml(IXMLPropertyBag bag) {
		Document doc = UtilXml.createDocument();
		Element root = doc.createElement(bag.getMetaName());
		doc.appendChild(root);
		bag.WriteProperties(doc, root, 0);
		return UtilXml.node2str(root);
	}

	@Test
	public void loadsRootAndBillDefinitions() {
		BillMetaData md = load(ConfigFolderResolver.testConfig());
		assertEquals(2, md.MetaTables.Count());
		assertEquals(1002, md.MetaTables.Item("purin").Key2ID);
		assertEquals("PurIn", md.MetaEdgeCollection.Item("PurOrder2PurIn").TgtBillKey);
		assertEquals(2, md.getStatusCollection().Item("Approved").Value);
		assertEquals("Status=1", md.getOptCollection().Item("Approve").PreCondition);
		assertFalse(md.UniformRequestID);

		RefParameter<String[]> names = new RefParameter<String[]>();
		RefParameter<String[]> sqls = new RefParameter<String[]>();
		assertEquals(1, md.MetaCreateSqlCollection.GetIndexSQL("PurOrderHead", names, sqls));
		assertEquals("IX_PUR_ORDERHEAD_NO", names.refValue[0]);
		BillMetaCreateSql createSql = md.MetaCreateSqlCollection.Item("PurOrderHead");
		assertTrue(createSql.TableSQL(EnumDBType.edbtOracle).contains("varchar2"));
		assertTrue(createSql.TableSQL(EnumDBType.edbtMySQL).contains("varchar(30)"));

		BillMetaLinkedTable order = linked(md, "PurOrder");
		assertEquals("采购订单", order.Caption);
		assertEquals(2, order.GetTableCount());
		assertEquals("PUR_ORDERDTL", order.TableName(2));
		assertEquals(2, order.GetTableIndexByTableKey("PurOrderDtl"));
		assertEquals(4, order.MetaFields.Item("qty").DecScale);
		assertTrue(order.HeadFields.exists("BillNo"));
		assertTrue(order.DtlFieldsAll.exists("Qty"));
		assertFalse(order.DtlFieldsAll.exists("BillNo"));
		assertEquals("Grid1", order.MetaGrids.Item(0).Key);
		assertEquals(2, order.GetTableIndexByGridIndex(0));
		// doAfterReadConfig builds the grid's header row from colkeys
		assertEquals("数量", order.MetaFields.Item("FixCell_Qty").DefaultValue);
		assertEquals("Qty*Price", order.expFunctions.Item("LineAmount").Formula);
		assertEquals("Status=1", order.MetaWorkFlow.GetWFItemByKey("Approve", "Saved").SQLCondition);
		assertNull(order.MetaWorkFlow.GetWFItemByKey("Approve", "Approved"));
		assertEquals(2, order.getUsedStatuses().Count());

		BillMetaLinkedTable in = linked(md, "PurIn");
		assertTrue(in.MetaGrids.Item(0).isGantt);
		assertTrue(((BillMetaUITextBox) in.MetaFields.Item("BillNo").ControlObj).RichEditor);
		assertEquals("Qty<0", in.MetaFeedbacks.Item("InQty").ReserveCondition);
	}

	@Test
	public void savedConfigurationLoadsBackTheSame() throws Throwable {
		BillMetaData md = load(ConfigFolderResolver.testConfig());
		BillMetaLinkedTable order = linked(md, "PurOrder");
		BillMetaLinkedTable in = linked(md, "PurIn");

		File out = tmp.newFolder("saved");
		ConfigFolderResolver resolver = new ConfigFolderResolver(out);
		md.save(resolver);
		order.save(resolver, true);
		in.save(resolver, true);
		assertTrue(new File(out, "Module/SCM/Bill/Bill_PurOrder.xml").isFile());

		BillMetaData md2 = load(out);
		assertEquals(2, md2.LockVersion);
		assertEquals(xml(md), xml(md2));
		assertEquals(xml(order), xml(linked(md2, "PurOrder")));
		assertEquals(xml(in), xml(linked(md2, "PurIn")));

		// the values that used to be lost on the way
		assertFalse(md2.UniformRequestID);
		assertEquals(1, md2.MetaCreateSqlCollection.Count());
		assertEquals("Status=1", linked(md2, "PurOrder").MetaWorkFlow.Item(0).SQLCondition);
		BillMetaLinkedTable in2 = linked(md2, "PurIn");
		assertTrue(in2.MetaGrids.Item(0).isGantt);
		assertTrue(((BillMetaUITextBox) in2.MetaFields.Item("BillNo").ControlObj).RichEditor);
		assertEquals("Qty>0", in2.MetaFeedbacks.Item("InQty").Condition);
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
		assertNotNull(props.Item("detail"));
	}

	@Test
	public void missingBillKeyGivesTheCodesError() {
		BillMetaData md = load(ConfigFolderResolver.testConfig());
		assertNull(md.MetaTables.Item("NoSuchBill"));
		try {
			md.MetaTables.ItemNotNull("NoSuchBill");
			fail();
		} catch (RuntimeException e) {
			assertEquals("在BillMetaTableCollection中不存在Key为NoSuchBill的对象.", e.getMessage());
		}
	}
}
