package com.vellelia.myerp.billui.container;

/**
 * A container of embedded bill forms (a viewer manager that shows its forms as pages).
 */
public interface IBillContainer {
	/**
	 * Shows the form at index; -1 shows none.
	 */
	public void setSelectedIndex(int index);
}
