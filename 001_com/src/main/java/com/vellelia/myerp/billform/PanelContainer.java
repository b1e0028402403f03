package com.vellelia.myerp.billform;

import java.util.TreeMap;

import com.vellelia.myerp.billmeta.BillMetaUIPanel;
import com.vellelia.myerp.billmeta.BillMetaUITab;
import com.vellelia.myerp.billform.intf.IBillFormPanel;

/**
 * The panel tree of a bill form, built from the bill's BillMetaUIPanel tree, with its panels by
 * key (case-insensitive). A bill without panels gets one leaf panel of one column.
 */
public class PanelContainer {
	private final TreeMap<String, BillFormPanel> panels = new TreeMap<String, BillFormPanel>(
			String.CASE_INSENSITIVE_ORDER);

	private final BillFormPanel rootPanel;

	private BillFormPanel firstLeaf;

	public PanelContainer(BillMetaUIPanel metaPanel, int defaultRows) {
		if (metaPanel == null) {
			rootPanel = BillFormPanel.newLeaf(BillMetaUIPanel.Main_Container, "", 1, Math.max(defaultRows, 1), null,
					null);
			register(rootPanel);
		} else {
			rootPanel = build(metaPanel, "");
		}
	}

	private BillFormPanel build(BillMetaUIPanel metaPanel, String title) {
		BillFormPanel panel;
		if (metaPanel.isTabs()) {
			panel = BillFormPanel.newTabs(metaPanel.Key);
			register(panel);
			for (int i = 0; i < metaPanel.Tabs.Count(); i++) {
				BillMetaUITab tab = metaPanel.Tabs.Item(i);
				if (tab.Panel != null) {
					panel.addPage(build(tab.Panel, tab.Caption));
				}
			}
		} else if (metaPanel.FirstSonPanel != null && metaPanel.SecondSonPanel != null) {
			BillFormPanel first = build(metaPanel.FirstSonPanel, "");
			BillFormPanel second = build(metaPanel.SecondSonPanel, "");
			Float width = metaPanel.FirstSonPanel.Width;
			panel = BillFormPanel.newSplit(metaPanel.Key, first, second, Boolean.TRUE.equals(metaPanel.Vert),
					width == null ? 0f : width.floatValue());
			register(panel);
		} else {
			panel = BillFormPanel.newLeaf(metaPanel.Key, title, metaPanel.Cols, metaPanel.Rows, metaPanel.ColWidth,
					metaPanel.RowHeight);
			register(panel);
		}
		if (metaPanel.Title != null && !metaPanel.Title.isEmpty()) {
			panel.setTitle(metaPanel.Title);
		}
		return panel;
	}

	private void register(BillFormPanel panel) {
		if (panel.getKey() != null && !panels.containsKey(panel.getKey())) {
			panels.put(panel.getKey(), panel);
		}
		if (firstLeaf == null && panel.isLeaf()) {
			firstLeaf = panel;
		}
	}

	/**
	 * The panel of that key, null for an unknown key.
	 */
	public IBillFormPanel getPanel(String key) {
		return key == null ? null : panels.get(key);
	}

	public BillFormPanel getRootPanel() {
		return rootPanel;
	}

	/**
	 * The leaf panel of that key, else the first leaf panel of the tree (where controls of an
	 * unknown panel go).
	 */
	BillFormPanel getLeafPanel(String key) {
		BillFormPanel panel = key == null ? null : panels.get(key);
		if (panel != null && panel.isLeaf()) {
			return panel;
		}
		return firstLeaf;
	}
}
