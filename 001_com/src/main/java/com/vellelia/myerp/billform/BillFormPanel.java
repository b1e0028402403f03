package com.vellelia.myerp.billform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import com.vellelia.myerp.billform.intf.IBillFormPanel;

/**
 * A panel of the bill form, made from a BillMetaUIPanel. A leaf panel lays out its controls on a
 * grid of Cols x Rows cells (ColWidth/RowHeight: a value above 1 is pixels, otherwise a share of
 * the space left); a split panel shows two panels in a JSplitPane; a tab container shows its
 * visible pages in a JTabbedPane.
 */
public class BillFormPanel extends JPanel implements IBillFormPanel {
	private static final long serialVersionUID = 1L;

	static final int KIND_LEAF = 0;
	static final int KIND_SPLIT = 1;
	static final int KIND_TABS = 2;

	private final String key;

	private final int kind;

	private String title;

	private BillFormPanel parentPanel;

	private boolean pageVisible = true;

	private final List<BillFormPanel> pages = new ArrayList<BillFormPanel>();

	private JTabbedPane tabbedPane;

	private CellLayout cellLayout;

	BillFormPanel(String key, int kind, String title) {
		super(new BorderLayout());
		this.key = key;
		this.kind = kind;
		this.title = title == null ? "" : title;
		if (kind == KIND_TABS) {
			tabbedPane = new JTabbedPane();
			add(tabbedPane, BorderLayout.CENTER);
		}
	}

	/**
	 * A leaf panel of cols x rows cells.
	 */
	static BillFormPanel newLeaf(String key, String title, int cols, int rows, List<Float> colWidth,
			List<Float> rowHeight) {
		BillFormPanel panel = new BillFormPanel(key, KIND_LEAF, title);
		panel.cellLayout = new CellLayout(cols, rows, colWidth, rowHeight);
		panel.setLayout(panel.cellLayout);
		return panel;
	}

	/**
	 * A split of first and second; vertical puts first above second. weight is the share of first
	 * (0..1), or its size in pixels when above 1.
	 */
	static BillFormPanel newSplit(String key, BillFormPanel first, BillFormPanel second, boolean vertical,
			float weight) {
		BillFormPanel panel = new BillFormPanel(key, KIND_SPLIT, "");
		JSplitPane split = new JSplitPane(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT,
				first, second);
		if (weight > 1) {
			split.setDividerLocation((int) weight);
		} else if (weight > 0) {
			split.setResizeWeight(weight);
		} else {
			split.setResizeWeight(0.5);
		}
		first.parentPanel = panel;
		second.parentPanel = panel;
		panel.add(split, BorderLayout.CENTER);
		return panel;
	}

	static BillFormPanel newTabs(String key) {
		return new BillFormPanel(key, KIND_TABS, "");
	}

	void addPage(BillFormPanel page) {
		page.parentPanel = this;
		pages.add(page);
		layoutTabPanel();
	}

	/**
	 * Adds a control to a leaf panel, at the cells of bounds (x, y = first column and row, width and
	 * height in cells).
	 */
	void addCell(JComponent component, Rectangle bounds, boolean fill) {
		add(component, new CellConstraint(bounds, fill));
	}

	public String getKey() {
		return key;
	}

	public boolean isLeaf() {
		return kind == KIND_LEAF;
	}

	@Override
	public IBillFormPanel getParentPanel() {
		return parentPanel;
	}

	@Override
	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Shows or hides this panel: a tab page leaves or rejoins the tabs of its container, any other
	 * panel is hidden in place.
	 */
	public void setPageVisible(boolean visible) {
		this.pageVisible = visible;
		if (parentPanel != null && parentPanel.kind == KIND_TABS) {
			parentPanel.layoutTabPanel();
		} else {
			setVisible(visible);
		}
	}

	@Override
	public void layoutTabPanel() {
		if (kind == KIND_TABS) {
			Component selected = tabbedPane.getSelectedComponent();
			tabbedPane.removeAll();
			for (BillFormPanel page : pages) {
				if (page.pageVisible) {
					tabbedPane.addTab(page.title, page);
				}
			}
			if (selected != null && tabbedPane.indexOfComponent(selected) >= 0) {
				tabbedPane.setSelectedComponent(selected);
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * Places a component on the cells it covers.
	 */
	static class CellConstraint {
		final Rectangle cells;
		final boolean fill;

		CellConstraint(Rectangle cells, boolean fill) {
			this.cells = cells;
			this.fill = fill;
		}
	}

	/**
	 * Column and row sizes: a value above 1 is a size in pixels, a value of 1 or below is a share of
	 * the space the fixed sizes leave (a missing value counts as 1). Components that fill take the
	 * whole of their cells; the others keep their preferred height, centred in the cells.
	 */
	static class CellLayout implements LayoutManager2 {
		private static final int PREF_COL = 120;
		private static final int PREF_ROW = 28;

		private final float[] colWeights;
		private final float[] rowWeights;
		private final HashMap<Component, CellConstraint> constraints = new HashMap<Component, CellConstraint>();

		CellLayout(int cols, int rows, List<Float> colWidth, List<Float> rowHeight) {
			this.colWeights = weights(Math.max(cols, 1), colWidth);
			this.rowWeights = weights(Math.max(rows, 1), rowHeight);
		}

		private static float[] weights(int n, List<Float> values) {
			float[] w = new float[n];
			for (int i = 0; i < n; i++) {
				Float v = values != null && i < values.size() ? values.get(i) : null;
				w[i] = (v == null || v.floatValue() <= 0) ? 1f : v.floatValue();
			}
			return w;
		}

		private static int[] sizes(float[] weights, int total) {
			int[] s = new int[weights.length];
			int fixed = 0;
			float shares = 0;
			for (float w : weights) {
				if (w > 1) {
					fixed += (int) w;
				} else {
					shares += w;
				}
			}
			int left = Math.max(total - fixed, 0);
			for (int i = 0; i < weights.length; i++) {
				s[i] = weights[i] > 1 ? (int) weights[i] : shares > 0 ? (int) (left * weights[i] / shares) : 0;
			}
			return s;
		}

		private static int offset(int[] sizes, int from) {
			int o = 0;
			for (int i = 0; i < from && i < sizes.length; i++) {
				o += sizes[i];
			}
			return o;
		}

		private static int span(int[] sizes, int from, int n) {
			int o = 0;
			for (int i = from; i < from + n && i < sizes.length; i++) {
				o += sizes[i];
			}
			return o;
		}

		@Override
		public void addLayoutComponent(Component comp, Object constraint) {
			if (constraint instanceof CellConstraint) {
				constraints.put(comp, (CellConstraint) constraint);
			}
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			constraints.remove(comp);
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			int[] rowPref = new int[rowWeights.length];
			for (int i = 0; i < rowPref.length; i++) {
				rowPref[i] = rowWeights[i] > 1 ? (int) rowWeights[i] : PREF_ROW;
			}
			for (Component c : parent.getComponents()) {
				CellConstraint cc = constraints.get(c);
				if (cc == null || !c.isVisible() || cc.cells.y >= rowPref.length) {
					continue;
				}
				int rows = Math.max(1, Math.min(cc.cells.height, rowPref.length - cc.cells.y));
				int per = c.getPreferredSize().height / rows;
				for (int r = cc.cells.y; r < cc.cells.y + rows; r++) {
					if (rowWeights[r] <= 1) {
						rowPref[r] = Math.max(rowPref[r], per);
					}
				}
			}
			int width = 0;
			for (float w : colWeights) {
				width += w > 1 ? (int) w : PREF_COL;
			}
			int height = 0;
			for (int h : rowPref) {
				height += h;
			}
			Insets in = parent.getInsets();
			return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension(0, 0);
		}

		@Override
		public Dimension maximumLayoutSize(Container target) {
			return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}

		@Override
		public void layoutContainer(Container parent) {
			Insets in = parent.getInsets();
			int w = parent.getWidth() - in.left - in.right;
			int h = parent.getHeight() - in.top - in.bottom;
			int[] cols = sizes(colWeights, w);
			int[] rows = sizes(rowWeights, h);
			for (Component c : parent.getComponents()) {
				CellConstraint cc = constraints.get(c);
				if (cc == null) {
					continue;
				}
				int x = in.left + offset(cols, cc.cells.x);
				int y = in.top + offset(rows, cc.cells.y);
				int cw = span(cols, cc.cells.x, Math.max(cc.cells.width, 1));
				int ch = span(rows, cc.cells.y, Math.max(cc.cells.height, 1));
				if (!cc.fill) {
					int ph = Math.min(c.getPreferredSize().height, ch);
					y += (ch - ph) / 2;
					ch = ph;
				}
				c.setBounds(x, y, cw, ch);
			}
		}

		@Override
		public float getLayoutAlignmentX(Container target) {
			return 0;
		}

		@Override
		public float getLayoutAlignmentY(Container target) {
			return 0;
		}

		@Override
		public void invalidateLayout(Container target) {
		}
	}
}
