/*
 * Declares two constants, MIXTURE and INDEP, with no fields or behavior.
 */
package com.vellelia.myerp.soa;


public enum AttachmentFlag {
	MIXTURE,
	INDEP;

}
