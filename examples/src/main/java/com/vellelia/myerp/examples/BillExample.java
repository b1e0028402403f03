package com.vellelia.myerp.examples;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.IMetaResourceResolver;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.om.CommonExpContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The library in short: loads the bill definitions of a configuration folder (default the test
 * configuration), fills a purchase order, works out its line amounts with the bill's formula
 * LineAmount (Qty*Price), and filters its detail rows.
 */
public class BillExample {

	private static int lastID = 0;

	/** The IFileResolver a caller hands the library: a configuration folder, names matched ignoring case. */
	static class FolderResolver implements IFileResolver {

		private static final String[] POSTFIX = { IMetaResourceResolver.BILL_PATH_POSTFIX,
				IMetaResourceResolver.ALLMENU_PATH_POSTFIX, IMetaResourceResolver.SUBSYSTEM_PATH_POSTFIX,
				IMetaResourceResolver.SCM_PATH_POSTFIX, IMetaResourceResolver.ITEM_PATH_POSTFIX,
				IMetaResourceResolver.DS_PATH_POSTFIX, IMetaResourceResolver.MAP_PATH_POSTFIX,
				IMetaResourceResolver.BPM_PATH_POSTFIX };

		private final File root;

		FolderResolver(File root) {
			this.root = root;
		}

		/** Each part of the path is the entry of that name ignoring case, or the name as given. */
		File file(String fileName, int fileType) {
			File cur = root;
			for (String part : ((fileType < 0 ? "" : POSTFIX[fileType]) + fileName).split("[/\\\\]+")) {
				File next = new File(cur, part);
				String[] names = cur.list();
				for (int i = 0; names != null && i < names.length; i++) {
					if (names[i].equalsIgnoreCase(part)) {
						next = new File(cur, names[i]);
					}
				}
				cur = next;
			}
			return cur;
		}

		public InputStream getInputStream(String fileName, int fileType) throws Throwable {
			File f = file(fileName, fileType);
			return f.isFile() ? new FileInputStream(f) : null;
		}

		public boolean write(String fileName, byte[] bs, int fileType) throws Throwable {
			File f = file(fileName, fileType);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), bs);
			return true;
		}

		public boolean delete(String fileName, int fileType) {
			return file(fileName, fileType).delete();
		}

		public void setIgnoreException(boolean b) {
		}

		public String getModulePath(String folder) {
			return file(folder, IMetaResourceResolver.SCM_CONFIG).getPath();
		}

		public String getMapPath(String mapID) {
			return file(mapID, IMetaResourceResolver.MAP_CONFIG).getPath();
		}
	}

	public static void main(String[] args) throws Throwable {
		FolderResolver resolver = new FolderResolver(new File(args.length > 0 ? args[0] : "001_com/src/test/resources/config"));
		BillMetaData md = BillMetaData.getInstance(resolver);
		md.load(resolver);
		BillMetaLinkedTable order = md.MetaTables.ItemNotNull("PurOrder").getLinkedTable();
		System.out.println("Bills: " + md.MetaTables.Count() + ", " + order.Key + " (" + order.Caption + ") tables "
				+ order.TableName(1) + ", " + order.TableName(2));

		// New bill and line IDs from a counter; a server context installs its database sequence here.
		BillDocument.setGenNewID(env -> ++lastID);
		BillDocument doc = new BillDocument(null, order);
		doc.reset();
		doc.SetFieldValueByKey("BillNo", "PO-1");
		Object[][] lines = { { "M1", 5, 2.5 }, { "M2", 3, 3.5 }, { "M3", 10, 4.5 } };
		for (Object[] line : lines) {
			doc.addNewDtl(0);
			doc.SetFieldValueByKey("Material", line[0]);
			doc.SetFieldValueByKey("Qty", line[1]);
			doc.SetFieldValueByKey("Price", line[2]);
			doc.SetFieldValueByKey("Amount", new CommonExpContext(doc).evaluate("LineAmount()", ""));
		}
		System.out.println("Bill " + doc.GetFieldValueByKey("BillNo") + ", ID " + doc.getBillID() + ", lines "
				+ doc.getRst(2).bkSize() + ", total Qty "
				+ new CommonExpContext(doc).evaluate("SumValueByFilter(\"Qty\")", ""));

		BKRowSet dtl = doc.getRst(2);
		print(dtl, "all lines");
		dtl.setFilter("Qty>4 and Price<5");
		print(dtl, "Qty>4 and Price<5");
	}

	private static void print(BKRowSet rst, String title) throws Throwable {
		System.out.println(title + ":");
		for (rst.bkFirst(); !rst.bkIsAfterLast(); rst.bkNext()) {
			System.out.println("  " + rst.bkGetString("Material") + "  Qty " + rst.bkGetDouble("Qty") + "  Price "
					+ rst.bkGetDouble("Price") + "  Amount " + rst.bkGetBigDecimal("Amount"));
		}
	}
}
