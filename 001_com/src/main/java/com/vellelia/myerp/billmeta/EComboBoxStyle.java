/*
 * Integer codes for combo-box styles, wrapped in an instance only through the package-private
 * constructor.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

class EComboBoxStyle extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	EComboBoxStyle(int value) {
		set(value);
	}

	public static final int ecsDROPDOWN = 0;
	public static final int ecsSIMPLE = 1;
	public static final int ecsDROPDOWNLIST = 2;

}
