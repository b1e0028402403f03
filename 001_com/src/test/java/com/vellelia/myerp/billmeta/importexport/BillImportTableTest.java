/*
 * Reads the PurOrder import definition of the test configuration and checks its head record (table
 * index 1) and its two detail rows (table index 2). A null stream gives an empty definition. The
 * definition is then written to XML through BillMetaDataTest.xml and parsed back, and the two XML
 * strings must match.
 */
package com.vellelia.myerp.billmeta.importexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vellelia.myerp.billmeta.BillMetaDataTest;
import com.vellelia.myerp.billmeta.ConfigFolderResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** An import definition read from its XML stream. */
public class BillImportTableTest {

	@Test
	public void headAndDetailRows() throws Exception {
		BillImportTable table;
		// The constructor reads the stream, so the file can be closed as soon as the table is
		// built; the checks below use only the table.
		try (InputStream in = new FileInputStream(new File(ConfigFolderResolver.testConfig(), "Import/PurOrder.xml"))) {
			table = new BillImportTable(in);
		}
		assertEquals("PurOrder", table.getKey());
		assertFalse(table.isMultImport());
		assertEquals(1, table.ImportDataCollection.Count());

		BillImportData data = table.ImportDataCollection.Item(0);
		BillDataItem head = data.getBillDataCollection().Item(0);
		assertEquals(1, head.getTableIndex());
		assertEquals("BillNo", head.Item(0).getKey());
		assertEquals("PO-001", head.Item(0).getValue());

		BillDtlDataItem detail = data.getBillDtlDataCollection().Item(0);
		assertEquals(2, detail.getTableIndex());
		assertEquals(2, detail.Count());
		// Item(1) is the second detail row. Its first value is the material and its second the
		// quantity, both held as strings.
		BillDataRow second = detail.Item(1);
		assertEquals("Material", second.Item(0).getKey());
		assertEquals("M-02", second.Item(0).getValue());
		assertEquals("5", second.Item(1).getValue());

		assertEquals(0, new BillImportTable(null).ImportDataCollection.Count());

		// written back and read again, the records stay
		String xml = BillMetaDataTest.xml(table);
		BillImportTable again = new BillImportTable(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(xml, BillMetaDataTest.xml(again));
		assertEquals("M-02", again.ImportDataCollection.Item(0).getBillDtlDataCollection().Item(0).Item(1).Item(0).getValue());
	}
}
