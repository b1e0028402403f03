/*
 * Round-trips bill metadata through SerializeUtil's binary form. A linked bill table goes through
 * writeObject and readMetaTable, and the metadata root through writeObjectNotNull and
 * readObjectNotNull into a root built on the same resolver. Bytes are compared only after one
 * read, which pins down that the form is stable from then on. Spot checks cover field scale,
 * formulas, workflow items, edges, statuses and create-SQL entries.
 */
package com.vellelia.myerp.billmeta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.common.EBillFieldType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** Metadata through the binary form SerializeUtil writes and reads. */
public class SerializeUtilTest {

	@Test
	public void linkedTableRoundTrip() throws Exception {
		BillMetaData md = BillMetaDataTest.load(ConfigFolderResolver.testConfig());
		BillMetaLinkedTable order = BillMetaDataTest.linked(md, "PurOrder");

		BillMetaLinkedTable copy = SerializeUtil.readMetaTable(SerializeUtil.writeObject(order));
		// reading fills the grid's header cells with their field captions; from then on the bytes
		// stay the same
		byte[] bytes = SerializeUtil.writeObject(copy);
		assertArrayEquals(bytes, SerializeUtil.writeObject(SerializeUtil.readMetaTable(bytes)));
		assertEquals("列标题_数量", ((BillMetaUIGridCell) copy.MetaFields.Item("FixCell_Qty").ControlObj).Caption);
		assertEquals("PurOrder", copy.Key);
		assertEquals("PUR_ORDERDTL", copy.TableName(2));
		assertEquals(order.MetaFields.Count(), copy.MetaFields.Count());
		assertEquals(4, copy.MetaFields.Item("Qty").DecScale);
		assertEquals("Qty*Price", copy.expFunctions.Item("LineAmount").Formula);
		assertEquals("Status=1", copy.MetaWorkFlow.GetWFItemByKey("Approve", "Saved").SQLCondition);

		// A null table written and read back comes out as null, not as an empty table.
		assertNull(SerializeUtil.readMetaTable(SerializeUtil.writeObject((BillMetaLinkedTable) null)));
		// a value written as absent is read past with no object to fill
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(buf);
		// The trailing int 7 is a marker: reading it back after readObject(in, null) shows that
		// the absent value used up exactly its own bytes.
		SerializeUtil.writeObject(out, (Externalizable) null);
		out.writeInt(7);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray()));
		SerializeUtil.readObject(in, null);
		assertEquals(7, in.readInt());

		// a multi-item field keeps its length
		BillMetaField vendor = order.MetaFields.Item("Vendor");
		// Changes the loaded field in place, so the round trip below runs with a multi-item type
		// and CharLen 200.
		vendor.FieldType = EBillFieldType.ebftMultiItemID;
		vendor.CharLen = 200;
		assertEquals(200, SerializeUtil.readMetaTable(SerializeUtil.writeObject(order)).MetaFields.Item("Vendor").CharLen);
	}

	@Test
	public void metadataRootRoundTrip() {
		BillMetaData md = BillMetaDataTest.load(ConfigFolderResolver.testConfig());
		byte[] bytes = SerializeUtil.writeObjectNotNull(md);

		// The copy is built on the original's resolver and filled in place, since
		// readObjectNotNull takes an existing root instead of returning one.
		BillMetaData copy = new BillMetaData(md.getFileResolver());
		SerializeUtil.readObjectNotNull(copy, bytes);
		assertArrayEquals(bytes, SerializeUtil.writeObjectNotNull(copy));
		assertEquals(md.LockVersion, copy.LockVersion);
		assertFalse(copy.UniformRequestID);
		assertEquals("PurIn", copy.MetaEdgeCollection.Item("PurOrder2PurIn").TgtBillKey);
		assertEquals(2, copy.getStatusCollection().Item("Approved").Value);
		assertTrue(copy.MetaCreateSqlCollection.exists("PurOrderHead"));
	}
}
