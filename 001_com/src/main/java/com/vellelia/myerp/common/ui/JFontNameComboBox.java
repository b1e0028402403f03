/*
 * Combo box that lists the font family names of the local graphics environment, with its maximum
 * height capped at the given value.
 */
package com.vellelia.myerp.common.ui;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

public class JFontNameComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	public JFontNameComboBox(int iMaxHeight) {

		super(getFontNames());

		Dimension dm = getPreferredSize();
		// Width stays at the preferred width and height becomes iMaxHeight, so layouts that honour
		// maximum size will not stretch it taller.
		dm.height = iMaxHeight;

		setMaximumSize(dm);
	}

	private static String[] getFontNames() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String fontTypeNames[] = ge.getAvailableFontFamilyNames();

		return fontTypeNames;
	}

}
