package com.vellelia.myerp.common.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout of a QueuePane: the selected pane fills the pane inside its insets and every other child
 * is hidden. The preferred and minimum sizes are the largest of the queued panes, so the pane keeps
 * its size when the selection changes.
 */
public class QueueLayout implements LayoutManager {
	private QueuePane pane;

	public QueueLayout(QueuePane pane) {
		this.pane = pane;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int w = 0;
			int h = 0;
			for (int i = 0; i < pane.getCount(); i++) {
				Component c = pane.getPane(i);
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				w = Math.max(w, d.width);
				h = Math.max(h, d.height);
			}
			Insets insets = parent.getInsets();
			return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
		}
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int index = pane.getSelectedIndex();
			Component selected = (index >= 0 && index < pane.getCount()) ? pane.getPane(index) : null;
			Insets insets = parent.getInsets();
			for (Component c : parent.getComponents()) {
				if (c == selected) {
					c.setBounds(insets.left, insets.top, parent.getWidth() - insets.left - insets.right,
							parent.getHeight() - insets.top - insets.bottom);
					c.setVisible(true);
				} else {
					c.setVisible(false);
				}
			}
		}
	}
}
