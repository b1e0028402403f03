package com.vellelia.myerp.om.dao;

import static com.vellelia.myerp.billmeta.TestBills.addLine;
import static org.junit.Assert.assertEquals;

import com.vellelia.myerp.billmeta.TestBills;

import org.junit.Test;

/** The DAO's beans over the detail rows (table 2) of a purchase order of the test configuration. */
public class AbstractYIGODaoTest {

	@Test
	public void findBeanByFilterGivesEveryMatchingRow() throws Throwable {
		TestBills.installGenNewID();
		try {
			AbstractYIGODao dao = new AbstractYIGODao() {
				@Override
				protected int requestID() {
					return 0;
				}
			};
			dao.doc = new TestBills().newOrder();
			for (String material : new String[] { "A", "B", "C", "D" }) {
				addLine(dao.doc, material, 1, 2);
			}
			assertEquals(3, dao.findBeanByFilter(2, "Material<>'B'").size());
		} finally {
			TestBills.restoreGenNewID();
		}
	}
}
