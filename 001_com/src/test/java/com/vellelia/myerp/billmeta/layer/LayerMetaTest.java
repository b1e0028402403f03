/*
 * Loads the layer definitions of the test configuration and checks the relation deptlayer. The
 * checks cover its caption, the linked relation it resolves and caches, its direction and its
 * items from Dept to Employee. The linked relation is then saved into a temporary folder and
 * loaded into a fresh instance. It is also written and read through Java externalization, and both
 * copies must give the same XML as the original.
 */
package com.vellelia.myerp.billmeta.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.vellelia.myerp.billmeta.BillMetaDataTest;
import com.vellelia.myerp.billmeta.ConfigFolderResolver;
import com.vellelia.myerp.billmeta.layer.type.ELayerDirection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The layer relation of the test configuration, looked up, saved and loaded again (XML and binary). */
public class LayerMetaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void relationLoadsSavesAndLoadsAgain() throws Throwable {
		ConfigFolderResolver resolver = new ConfigFolderResolver(ConfigFolderResolver.testConfig());
		LayerMetaData layers = LayerMetaData.newInstance();
		layers.load(resolver);
		LayerMetaRelation relation = layers.getLayerRelations().Item("deptlayer");
		assertEquals("部门职员", relation.Caption);

		LayerMetaLinkedRelation linked = relation.getLinkedRelationEx(resolver);
		// A second call returns the same instance, so the linked relation is built once and then
		// reused.
		assertSame(linked, relation.getLinkedRelationEx(resolver));
		assertEquals(ELayerDirection.HORIZONTAL, linked.Direction);
		assertEquals("Dept", linked.getRootLayerItem().Key);
		assertEquals("Dept", linked.getPrimaryLayerItem().Key);
		assertEquals("Employee", linked.getLastLayerItem().Key);
		assertEquals(1, linked.getLastLayerItem().getLevelIndex());
		assertEquals("职员", linked.getLayerItem("Employee").Caption);
		assertNull(linked.getLayerItem("Nobody"));

		File out = tmp.newFolder();
		linked.save(new ConfigFolderResolver(out));
		// The fresh relation gets the same key and caption, so the XML comparison below can differ
		// only in the content that was saved.
		LayerMetaLinkedRelation again = new LayerMetaLinkedRelation(relation.Key, relation.Caption);
		again.load(new ConfigFolderResolver(out));
		assertEquals(BillMetaDataTest.xml(linked), BillMetaDataTest.xml(again));
		assertEquals("Employee", again.getLastLayerItem().Key);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream stream = new ObjectOutputStream(bytes);
		linked.writeExternal(stream);
		// Flushing moves the object stream's buffered data into bytes before they are read back.
		stream.flush();
		LayerMetaLinkedRelation copy = new LayerMetaLinkedRelation(relation.Key, relation.Caption);
		copy.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(BillMetaDataTest.xml(linked), BillMetaDataTest.xml(copy));
	}
}
