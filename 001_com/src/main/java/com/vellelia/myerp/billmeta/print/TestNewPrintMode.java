/*
 * Reads a local print-mode file, upgrading the old format if needed, and writes the result as
 * version 2 to another local file.
 */
package com.vellelia.myerp.billmeta.print;

public class TestNewPrintMode {

	public static void main(String[] args) {
		BillPrintModes prts =  new BillPrintModes();
		String fileName = "E:\\SVN\\myerp_eap\\Config\\Module\\SCM\\Print\\BillPrintMode.xml";
		XMLPropertyBagPrint.readLocalPrintProperties(fileName, prts, 0);
		String newFileName = "d:\\newprint.xml";
		XMLPropertyBagPrint.writeLocalPrintProperties(newFileName, prts, 0);
		System.out.println("finished");
	}
}
