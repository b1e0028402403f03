/*
 * Parses the exchange-bill XML of the test configuration into MRfcBills. It checks the bill key,
 * the filter and the row values of the head and detail data, and that an unknown data name gives
 * null. Writing to XML and parsing again must give the same text.
 */
package com.vellelia.myerp.billmeta.rfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vellelia.myerp.billmeta.ConfigFolderResolver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Exchange bills read from XML and written back. */
public class MRfcBillsTest {

	@Test
	public void xmlRoundTrip() throws Throwable {
		String xml = new String(Files.readAllBytes(new File(ConfigFolderResolver.testConfig(), "Rfc/PurOrder.xml").toPath()),
				StandardCharsets.UTF_8);
		MRfcBills bills = new MRfcBills();
		bills.loadFromXml(xml);
		assertEquals(1, bills.getBills().size());
		MRfcBill bill = bills.getBills().get(0);
		assertEquals("PurOrder", bill.getKey());
		assertEquals("BillID=1", bill.getFilter());
		assertEquals("PO-001", bill.getData("PurOrderHead").getRows().get(0).getValue("BillNo"));
		MRfcData detail = bill.getData("PurOrderDtl");
		assertEquals(2, detail.getRows().size());
		assertEquals("5", detail.getRows().get(1).getValue("Qty"));
		assertNull(bill.getData("Nothing"));

		String written = bills.toXml();
		MRfcBills again = new MRfcBills();
		again.loadFromXml(written);
		// Comparing the second write with the first shows that toXml output survives a parse
		// unchanged.
		assertEquals(written, again.toXml());
		assertEquals("M-02", again.getBills().get(0).getData("PurOrderDtl").getRows().get(1).getValue("Material"));
	}
}
