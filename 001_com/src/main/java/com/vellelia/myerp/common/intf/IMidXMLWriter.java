package com.vellelia.myerp.common.intf;

import org.w3c.dom.Document;

/**
 * Writes a DOM Document under a String name, either normally or as print output.
 */
public interface IMidXMLWriter {

	void write(String p0, Document p1);

	void writePrint(String p0, Document p1);

}
