/*
 * Checks that the edge PurOrder2PurIn of the test configuration, converted with toMapRelation,
 * gives the same push lines as the configuration's map file. It also checks that a map file
 * written through XMLPropertyBag into a temporary folder loads back to the same content. Both
 * tests read the configuration through ConfigFolderResolver and compare objects by their XML from
 * BillMetaDataTest.xml, not by identity.
 */
package com.vellelia.myerp.billmeta;

import static org.junit.Assert.assertEquals;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.IMetaResourceResolver;
import com.vellelia.myerp.datamap.meta.MapMetaData;
import com.vellelia.myerp.datamap.meta.MapMetaFieldEdge;
import com.vellelia.myerp.datamap.meta.MapMetaLinkedRelation;
import com.vellelia.myerp.datamap.meta.MapMetaRelation;
import com.vellelia.myerp.datamap.meta.type.EFeedBackType;
import com.vellelia.myerp.datamap.meta.type.ELineType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A push edge of the bill metadata as a data-map relation, and the map file itself. */
public class BillMetaEdgeTest {

	/**
	 * Gives each test a fresh folder, removed afterwards, so the written map file never lands in
	 * the shipped configuration.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pushEdgeToMapRelation() {
		BillMetaData md = BillMetaDataTest.load(ConfigFolderResolver.testConfig());
		MapMetaRelation relation = md.MetaEdgeCollection.Item("PurOrder2PurIn").toMapRelation();
		assertEquals("PurOrder", relation.srcBillKey);
		assertEquals("PurIn", relation.tgtBillKey);

		// the map file of the test configuration holds the same push lines
		MapMetaData map = new MapMetaData();
		map.load(md.getFileResolver());
		MapMetaLinkedRelation drawn = map.getMapRelations().Item("PurOrder2PurIn").getMapMetaLinkedRelation();
		MapMetaLinkedRelation built = relation.getMapMetaLinkedRelation();
		// Comparing the XML of both push-source table sets checks the whole line structure at once
		// instead of field by field.
		assertEquals(BillMetaDataTest.xml(drawn.getPushSourceTables()), BillMetaDataTest.xml(built.getPushSourceTables()));
		// Item(1) is the second field line from PUR_ORDERDTL to PUR_INDTL; the test expects the
		// quantity line, marked FOCUS.
		MapMetaFieldEdge focus = built.getPushSourceTables().Item("PUR_ORDERDTL").getMapTargetTables().Item("PUR_INDTL")
				.getMapFieldEdges().Item(1);
		assertEquals("Qty", focus.SrcKey);
		assertEquals(ELineType.FOCUS, focus.lineType);

		// PurIn feeds its quantity back to the order, setting the value
		MapMetaFieldEdge feedback = built.getFeedBackBills().Item("PurOrder").getFeedBackSourceTables().Item("PUR_INDTL")
				.getMapTargetTables().Item("PUR_ORDERDTL").getMapFieldEdges().Item(0);
		assertEquals("Qty", feedback.TgtKey);
		assertEquals(EFeedBackType.Usual, feedback.feedBackType);
	}

	@Test
	public void mapFileSavesAndLoadsAgain() throws Throwable {
		MapMetaData map = new MapMetaData();
		map.load(new ConfigFolderResolver(ConfigFolderResolver.testConfig()));
		ConfigFolderResolver out = new ConfigFolderResolver(tmp.getRoot());
		// The written file goes through a resolver rooted at tmp, so again.load(out) reads only
		// what was just written.
		XMLPropertyBag.writeProperties(out, MapMetaData.FILE_NAME, null, MapMetaData.META_NAME, map, 0,
				IMetaResourceResolver.MAP_CONFIG);
		MapMetaData again = new MapMetaData();
		again.load(out);
		// The test configuration holds one relation, so a count of 1 shows nothing was dropped or
		// duplicated on the way.
		assertEquals(1, again.getMapRelations().Count());
		assertEquals(BillMetaDataTest.xml(map), BillMetaDataTest.xml(again));
	}
}
