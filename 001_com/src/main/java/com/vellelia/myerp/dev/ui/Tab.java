/*
 * Exposes one tab panel of a bill viewer, found by its key in the viewer's panel container, to
 * read or change its caption and visibility; each call looks the panel up again.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billform.PanelContainer;
import com.vellelia.myerp.billform.intf.IBillFormPanel;
import com.vellelia.myerp.billui.BillUIForm;
import com.vellelia.myerp.billui.BillViewer;

public class Tab implements ITab {
	private final BillViewer _billViewer;
	private final String key;

	Tab(BillViewer billViewer, String key) {
		_billViewer = billViewer;
		this.key = key;
	}

	public void setCaption(String caption) {
		PanelContainer container = _billViewer.BFUI().getPanelContainer();
		IBillFormPanel p = container.getPanel(key);
		if (p != null) {
			IBillFormPanel parentPanel = p.getParentPanel();
			// Only a panel inside a parent gets the new title, and the parent then lays out its
			// tabs again so the caption shows.
			if (parentPanel != null) {
				p.setTitle(caption);
				parentPanel.layoutTabPanel();
			}
		}

	}

	public String getCaption() {
		return _billViewer.BFUI().getPanelContainer().getPanel(key).getTitle();
	}

	public void setVisible(boolean visible) throws Throwable {
		BillUIForm.doSetTabVisible(_billViewer, _billViewer.BFUI().getPanelContainer(), key, visible);
	}
}
