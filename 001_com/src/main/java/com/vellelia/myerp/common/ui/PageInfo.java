/*
 * Holds page size, orientation and four margins as plain settable values, each defaulting to 0 or
 * false.
 */
package com.vellelia.myerp.common.ui;

public class PageInfo {
	
	private int pageWidth = 0;
	private int pageHeight = 0;
	
	/**
	 * Stored on its own; setting it does not swap the width and height.
	 */
	private boolean landscape = false;
	
	/**
	 * The margins are independent of the page size, and no setter checks them against it.
	 */
	private int leftMargin = 0;
	private int rightMargin = 0;
	private int topMargin = 0;
	private int bottomMargin = 0;
	
	public void setPageWidth(int value) {
		pageWidth = value;		
	}
	
	public int getPageWidth() {
		return pageWidth;
	}
	
	public void setPageHeight(int value) {
		pageHeight = value;
	}
	
	public int getPageHeight() {
		return pageHeight;
	}
	
	public void setLandscape(boolean value) {
		landscape = value;
	}
	
	public boolean isLandscape() {
		return landscape;
	}
	
	public void setLeftMargin(int value) {
		leftMargin = value;
	}
	
	public int getLeftMargin() {
		return leftMargin;
	}
	
	public void setRightMargin(int value) {
		rightMargin = value;
	}
	
	public int getRightMargin() {
		return rightMargin;
	}
	
	public void setTopMargin(int value) {
		topMargin = value;
	}
	
	public int getTopMargin() {
		return topMargin;
	}
	
	public void setBottomMargin(int value) {
		bottomMargin = value;
	}
	
	public int getBottomMargin() {
		return bottomMargin;
	}
	

}
