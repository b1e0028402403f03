/*
 * Sets the parent instance ID and the commit and committed work item IDs on an order, saves it to
 * XML and loads it into a bare document, which must return the same three numbers.
 */
package com.vellelia.myerp.billmeta;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The workflow ids a document carries come back from its XML form. */
public class BillDocumentWorkflowTest {

	@Test
	public void workflowIdsSurviveXml() throws Throwable {
		BillMetaData md = BillMetaDataTest.load(ConfigFolderResolver.testConfig());
		BillDocument doc = new BillDocument(null, BillMetaDataTest.linked(md, "PurOrder"));
		doc.setParentInstanceID(41);
		doc.setCommitWorkItem(42);
		doc.setCommittedWorkItem(43);

		BillDocument back = new BillDocument(null);
		back.loadFromStr(md, doc.saveToStr());
		assertEquals(41, back.getParentInstanceID());
		assertEquals(42, back.getCommitWorkItem());
		assertEquals(43, back.getCommittedWorkItem());
	}
}
