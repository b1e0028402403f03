/*
 * A menu item that adds nothing to BillMenuItem; the one-argument constructor hands the parent to
 * the superclass.
 */
package com.vellelia.myerp.billmeta.menu;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

public class BillAllMenu extends BillMenuItem {
	private static final long serialVersionUID = 1L;

	public BillAllMenu() {

	}

	public BillAllMenu(XMLPropertyBagBaseObject parentItem) {
		super(parentItem);
	}

}
