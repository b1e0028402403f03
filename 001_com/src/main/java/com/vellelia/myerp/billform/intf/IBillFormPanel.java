package com.vellelia.myerp.billform.intf;

/**
 * A panel of a bill form: a leaf panel holding controls and grids, a split of two panels, or a
 * tab container whose pages are panels. Every panel but the root has the panel it sits in as
 * parent.
 */
public interface IBillFormPanel {
	public IBillFormPanel getParentPanel();

	/**
	 * The caption of the panel, shown on its tab when the panel is a tab page.
	 */
	public void setTitle(String title);

	public String getTitle();

	/**
	 * Lays out the tab pages again (visible pages with their current titles); a panel that holds no
	 * tabs only revalidates.
	 */
	public void layoutTabPanel();
}
