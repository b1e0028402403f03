/*
 * Sets the JGradientToolBar colors once, in the constructor, from a style value and a gradient
 * switch. Gradient toolbars get a two-color blue fill and gradient switch bars a three-color light
 * fill. Non-gradient bars get a flat fill in the given color, or a light grey default. No texture
 * image is passed up, so painting always uses the color gradient.
 */
package com.vellelia.myerp.common.ui;

import java.awt.Color;

public class BaseDesignToolBar extends JGradientToolBar {

	private static final long serialVersionUID = 1L;

	public BaseDesignToolBar(String name, boolean isUsingGradient) {

		// Delegates with no custom color and STYLE_TOOLBAR; with gradient off this gives the grey
		// default fill.
		this(name, isUsingGradient, null, STYLE_TOOLBAR);
	}

	private static final Color DEFAULT_COLOR = new Color(241, 241, 241);

	public static final int STYLE_TOOLBAR = 0;
	public static final int STYLE_SWITCH = 1;

	/**
	 * The constructor only checks for STYLE_TOOLBAR, so any other value takes the three-color
	 * switch branch.
	 */
	private int style = STYLE_TOOLBAR; // 工具条或切换条

	public BaseDesignToolBar(String name, boolean isUsingGradient, Color color, int style) {

		super(name, null);

		// Passing -1 keeps the field at STYLE_TOOLBAR.
		if (style != -1)
			this.style = style;

		if (isUsingGradient) {
			// A null middle color selects JGradientToolBar's two-color mode.
			if (this.style == STYLE_TOOLBAR)
				this.setColor(new Color(184, 220, 244), null, new Color(64, 135, 181));
			else
				this.setColor(new Color(228, 243, 250), new Color(205, 221, 238), new Color(228, 243, 250));
		} else {
			// Using the same color for top and bottom with no middle turns the gradient into a
			// flat fill.
			if (color == null)
				this.setColor(DEFAULT_COLOR, null, DEFAULT_COLOR);
			else
				this.setColor(color, null, color);
		}

	}

	/**
	 * Only stores the value; the colors chosen in the constructor are not recomputed here.
	 */
	public void setStyle(int style) {
		this.style = style;
	}
}
