package com.vellelia.myerp.ui.override;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The product's base panel; subclasses (QueuePane) use it as a plain JPanel.
 */
public class JYIGOPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public JYIGOPanel() {
		super();
	}

	public JYIGOPanel(LayoutManager layout) {
		super(layout);
	}
}
