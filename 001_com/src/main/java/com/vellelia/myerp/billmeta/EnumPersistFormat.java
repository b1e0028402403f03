/*
 * Declares persist-format codes 0 and 1 as int constants only; no constructor or prebuilt
 * instances are declared here.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumPersistFormat extends AbstractEnum {

	private static final long serialVersionUID = 1L;
	public static final int adPersistADTG = 0;
	public static final int adPersistXML = 1;

}
