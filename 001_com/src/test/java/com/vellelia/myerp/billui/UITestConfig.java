package com.vellelia.myerp.billui;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.billmeta.ConfigFolderResolver;
import com.vellelia.myerp.billmeta.EBillTableType;

import javax.swing.SwingUtilities;

/**
 * The client-side tests' view of the test configuration: a metadata root of its own (made the root
 * the client code falls back to), with the bill PurPlan (Bill_PurPlan.xml: a grid expanded by
 * month, a user UI action class), the bill DeptBudget (Bill_DeptBudget.xml: a grid expanded by the
 * tree of the dictionary Dept), the bill DimBudget (Bill_DimBudget.xml: a grid over the
 * Dimension table DIM_BUDGET) and the dictionaries Material, Dept and Employee (Dictionary_*.xml;
 * the layer relation DeptLayer is over the last two) added to the two bills BillMeta.xml lists
 * (the metadata tests count those). Each test that opens a bill loads a new root.
 */
public class UITestConfig {

	/** Loads the test configuration and returns the definition of billKey. */
	public static BillMetaLinkedTable load(String billKey) {
		ConfigFolderResolver resolver = new ConfigFolderResolver(ConfigFolderResolver.testConfig());
		BillMetaData md = new BillMetaData(resolver);
		md.load(resolver);
		add(md, resolver, "PurPlan", "采购计划", EBillTableType.ebttBill, 1003);
		add(md, resolver, "Material", "物料", EBillTableType.ebttDictionary, 1004);
		add(md, resolver, "Dept", "部门", EBillTableType.ebttDictionary, 1005);
		add(md, resolver, "Employee", "职员", EBillTableType.ebttDictionary, 1006);
		add(md, resolver, "DeptBudget", "部门预算", EBillTableType.ebttBill, 1007);
		add(md, resolver, "DimBudget", "维度预算", EBillTableType.ebttBill, 1008);
		BillMetaData.setInstance(md);
		return md.MetaTables.ItemNotNull(billKey).getLinkedTable();
	}

	private static void add(BillMetaData md, ConfigFolderResolver resolver, String key, String caption,
			EBillTableType type, int id) {
		BillMetaTable table = new BillMetaTable(md.MetaTables);
		table.Key = key;
		table.Caption = caption;
		table.TableType = type;
		table.Key2ID = id;
		table.setFileResolver(resolver);
		md.MetaTables.Add(table);
	}

	/** A viewer over an empty document of billKey (not shown). */
	public static BillViewer newViewer(String billKey) throws Throwable {
		BillDocument doc = new BillDocument(null, load(billKey));
		doc.reset();
		return new BillViewer(null, doc);
	}

	/** Code that calls into a shown form. */
	public interface UICode {
		void run() throws Throwable;
	}

	/** Runs code on the event thread, as the form's own code runs, and rethrows what it throws. */
	public static void onEDT(UICode code) throws Throwable {
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				code.run();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}
