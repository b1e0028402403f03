/*
 * Reads print-mode definitions in two ways: through a resolver installed on XMLPropertyBagPrint
 * with a path inside the configuration, and from a local file path. The new-format file gives
 * PurOrder's default key and its templates. The old-format file is converted while it is read,
 * saved to a temporary file in the new format and read back to the same XML. A missing file makes
 * readPrintProperties return false.
 */
package com.vellelia.myerp.billmeta.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billmeta.BillMetaDataTest;
import com.vellelia.myerp.billmeta.ConfigFolderResolver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Print modes in the new format and in the old one, which is converted on reading. */
public class XMLPropertyBagPrintTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final File CONFIG = ConfigFolderResolver.testConfig();

	@Test
	public void newFormatThroughTheResolver() {
		// The paths passed below are relative to CONFIG, the root of this resolver.
		XMLPropertyBagPrint.setPrintResourceResolver(new ConfigFolderResolver(CONFIG));
		BillPrintModes modes = new BillPrintModes();
		assertTrue(XMLPropertyBagPrint.readPrintProperties("Module/SCM/Print/BillPrintMode.xml", modes, 0));
		assertTrue(modes.existsBillKey("PurOrder"));
		assertEquals("Normal", modes.Item("PurOrder").getDefaultKey());
		assertEquals("PurOrderShort.jrxml", modes.getAllTemplate("PurOrder").get("Short"));
		// Template keys match ignoring case: "short" finds Short, while Wide is defined nowhere.
		assertTrue(modes.existsTemplate("short"));
		assertFalse(modes.existsTemplate("Wide"));
		assertNull(modes.Item("PurIn"));
		assertFalse(XMLPropertyBagPrint.readPrintProperties("Module/SCM/Print/Missing.xml", new BillPrintModes(), 0));
	}

	@Test
	public void oldFormatIsConvertedAndSavedInTheNewOne() throws Exception {
		BillPrintModes modes = new BillPrintModes();
		File old = new File(CONFIG, "Module/SCM/Print/BillPrintModeOld.xml");
		assertTrue(XMLPropertyBagPrint.readLocalPrintProperties(old.getPath(), modes, 0));
		// Version 2 after reading shows the old file was converted into the new format.
		assertEquals(2, modes.Version);
		PrintMode mode = modes.Item("PurOrder");
		assertEquals(2, mode.Count());
		assertEquals("Normal", mode.getDefaultKey());
		HashMap<String, String> templates = modes.getAllTemplate("PurOrder");
		assertEquals("PurOrder.jrxml", templates.get("Normal"));
		assertEquals("PurOrderShort.jrxml", templates.get("Short"));

		File saved = new File(tmp.getRoot(), "BillPrintMode.xml");
		assertTrue(XMLPropertyBagPrint.writeLocalPrintProperties(saved.getPath(), modes, 0));
		// The saved file carries Version="2", so it reads back in the new format without another
		// conversion.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("Version=\"2\""));
		BillPrintModes again = new BillPrintModes();
		assertTrue(XMLPropertyBagPrint.readLocalPrintProperties(saved.getPath(), again, 0));
		assertEquals(BillMetaDataTest.xml(modes), BillMetaDataTest.xml(again));
	}
}
