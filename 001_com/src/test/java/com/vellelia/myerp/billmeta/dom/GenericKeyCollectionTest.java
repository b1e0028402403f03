/*
 * Exercises the keyed collection behind BillMetaStatusCollection. Lookups by key ignore case,
 * index order follows insertion, and adding an equal key replaces the item at its position.
 * Removing through the iterator also drops the key. Further tests cover merging another
 * collection, writing to and reading from a DOM element, and deep cloning, which keeps the parent
 * and re-parents the copied items. The helpers build statuses with a derived caption and a
 * three-item collection under a given parent.
 */
package com.vellelia.myerp.billmeta.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billmeta.BillMetaStatus;
import com.vellelia.myerp.billmeta.BillMetaStatusCollection;

import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenericKeyCollectionTest {

	/**
	 * The caption is derived from the key, so "Close" gives "Close-caption", which the deep-clone
	 * test reads back from the copy.
	 */
	private static BillMetaStatus status(String key, int value) {
		BillMetaStatus s = new BillMetaStatus();
		s.Key = key;
		s.Caption = key + "-caption";
		s.Value = value;
		s.BillCategory = "";
		return s;
	}

	/**
	 * Inserts New=10, Audit=20 and Close=30 in that order; the index checks in the tests rely on
	 * it. The parent may be null.
	 */
	private static BillMetaStatusCollection threeStatuses(XMLPropertyBagBaseObject parent) {
		BillMetaStatusCollection c = new BillMetaStatusCollection(parent);
		c.Add(status("New", 10));
		c.Add(status("Audit", 20));
		c.Add(status("Close", 30));
		return c;
	}

	@Test
	public void keysIgnoreCaseAndOrderIsInsertionOrder() {
		BillMetaStatusCollection c = threeStatuses(null);
		assertEquals(20, c.Item("AUDIT").Value);
		assertTrue(c.exists("close"));
		assertNull(c.Item("Missing"));
		assertEquals("New", c.Item(0).Key);
		assertEquals("Close", c.Item(2).Key);
		assertNull(c.Item(3));

		// "audit" matches "Audit" ignoring case, so the count stays 3 and index 1 now holds value
		// 21.
		c.Add(status("audit", 21));
		assertEquals(3, c.Count());
		assertEquals(21, c.Item(1).Value);

		Iterator<BillMetaStatus> it = c.iterator();
		// Removing through the iterator must drop the key as well, so exists("Audit") turns false
		// and Close moves from index 2 to 1.
		while (it.hasNext()) {
			if (it.next().Value == 21) {
				it.remove();
			}
		}
		assertEquals(2, c.Count());
		assertFalse(c.exists("Audit"));
		assertEquals("Close", c.Item(1).Key);
	}

	@Test(expected = RuntimeException.class)
	public void itemNotNullThrowsForAnAbsentKey() {
		threeStatuses(null).ItemNotNull("Missing");
	}

	@Test
	public void mergeKeepsItemsAlreadyPresent() {
		BillMetaStatusCollection c = threeStatuses(null);
		BillMetaStatusCollection other = new BillMetaStatusCollection();
		other.Add(status("NEW", 99));
		other.Add(status("Extra", 40));
		// The merge skips keys already present ("NEW" matches "New", which keeps 10) and appends
		// new ones at the end. A null collection adds nothing, giving 4 items.
		c.add(other);
		c.add(null);
		assertEquals(4, c.Count());
		assertEquals(10, c.Item("New").Value);
		assertEquals("Extra", c.Item(3).Key);
	}

	@Test
	public void xmlWriteAndReadGiveTheSameCollection() throws Exception {
		BillMetaStatusCollection c = threeStatuses(null);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(c.getMetaName());
		doc.appendChild(root);
		// Each item becomes one BillMetaStatus child of root. Reading the same root rebuilds them
		// in order, with the reading collection as their parent.
		c.WriteProperties(doc, root, 0);
		assertEquals(3, root.getElementsByTagName("BillMetaStatus").getLength());

		BillMetaStatusCollection read = new BillMetaStatusCollection();
		read.ReadProperties(doc, root, 0);
		assertEquals(3, read.Count());
		for (int i = 0; i < 3; i++) {
			assertEquals(c.Item(i).Key, read.Item(i).Key);
			assertEquals(c.Item(i).Caption, read.Item(i).Caption);
			assertEquals(c.Item(i).Value, read.Item(i).Value);
			assertSame(read, read.Item(i).getParentItem());
		}
	}

	@Test
	public void deepCloneIsAnIndependentCopyUnderTheSameParent() {
		BillMetaStatusCollection parent = new BillMetaStatusCollection();
		BillMetaStatusCollection c = threeStatuses(parent);
		// The clone keeps the original's parent, but its items point to the clone. Changes to the
		// copy's values or membership leave the original untouched.
		BillMetaStatusCollection copy = (BillMetaStatusCollection) c.deepClone();

		assertNotSame(c, copy);
		assertSame(parent, copy.getParentItem());
		assertEquals(3, copy.Count());
		assertNotSame(c.Item("Audit"), copy.Item("Audit"));
		assertSame(copy, copy.Item("Audit").getParentItem());

		copy.Item("Audit").Value = 25;
		copy.Remove("New");
		assertEquals(20, c.Item("Audit").Value);
		assertEquals(3, c.Count());

		BillMetaStatus one = (BillMetaStatus) c.Item("Close").deepClone();
		assertEquals("Close-caption", one.Caption);
		assertNotSame(c.Item("Close"), one);
	}
}
