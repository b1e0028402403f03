package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.intf.IGenNewID;
import com.vellelia.myerp.common.midproxy.Env;

/**
 * The two bills of the test configuration (PurOrder, pushed to PurIn by the edge PurOrder2PurIn),
 * read through ConfigFolderResolver into a metadata root of their own. New bill and line IDs come
 * from a counter installed as the IGenNewID, where the server context (MidContextFactory) installs
 * its database sequence.
 */
public class TestBills {

	private static IGenNewID previous;

	private static int lastID = 100;

	public final BillMetaData md;

	public final BillMetaLinkedTable order;

	public final BillMetaLinkedTable in;

	public TestBills() {
		ConfigFolderResolver resolver = new ConfigFolderResolver(ConfigFolderResolver.testConfig());
		md = new BillMetaData(resolver);
		md.load(resolver);
		order = md.MetaTables.Item("PurOrder").getLinkedTable();
		in = md.MetaTables.Item("PurIn").getLinkedTable();
	}

	/** Installs the counter as the ID generator; restoreGenNewID puts back the one it replaced. */
	public static void installGenNewID() {
		previous = BillDocument.getGenNewID();
		BillDocument.setGenNewID(new IGenNewID() {
			@Override
			public int genNewID(Env env) {
				return ++lastID;
			}
		});
	}

	public static void restoreGenNewID() {
		BillDocument.setGenNewID(previous);
	}

	/** An empty purchase order, as a form opens a new one. */
	public BillDocument newOrder() throws Throwable {
		BillDocument doc = new BillDocument(null, order);
		doc.reset();
		return doc;
	}

	public BillDocument newIn() throws Throwable {
		BillDocument doc = new BillDocument(null, in);
		doc.reset();
		return doc;
	}

	/** Adds a line to grid 0 and fills it; a null value leaves the column empty. */
	public static BKBookmark addLine(BillDocument doc, String material, Object qty, Object price) throws Throwable {
		BKBookmark bookmark = doc.addNewDtl(0);
		doc.SetFieldValueByKey("Material", material);
		doc.SetFieldValueByKey("Qty", qty);
		doc.SetFieldValueByKey("Price", price);
		return bookmark;
	}
}
