/*
 * Mutable holder for a position and size, with public fields.
 */
package com.vellelia.myerp.common.ui;

public class UIBounds {
	public int x;
	public int y;
	public int width;
	public int height;
}
