/*
 * Holds the name of the file that stores layer metadata.
 */
package com.vellelia.myerp.billmeta.layer.type;

public class LayerConstDefine {

	static public final String LayerMetaFileName = "LayerMeta.xml";
}
