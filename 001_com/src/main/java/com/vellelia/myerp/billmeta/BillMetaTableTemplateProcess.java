/*
 * Expands embedded template panels in a bill table's UI panel tree into the contents of another
 * table from the same metadata. doProccess walks the panel tree once per table, guarded by
 * TemplateReplaced. Each panel marked EmbedConfig pulls in the referenced table's prop items,
 * fields, grids, formulas and UI options, and is reshaped into that table's root panel. Table
 * indexes and panel keys from the embedded table are translated through two maps built during the
 * walk: mapTable for table indexes and mapKey for panel keys. If any panel was replaced,
 * doAfterReadConfig(false) then runs once on the host table.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;

import java.util.HashMap;
import java.util.Iterator;

public class BillMetaTableTemplateProcess {

	private BillMetaData _metaData = null;
	
	private BillMetaLinkedTable _metaTable = null;

	/**
	 * Set by processPanel as soon as any embedded panel is met, and decides whether
	 * doAfterReadConfig runs afterwards.
	 */
	private boolean _replaced = false;

	public BillMetaTableTemplateProcess(BillMetaData metaData, BillMetaLinkedTable metaTable) {
		_metaData = metaData;
		_metaTable = metaTable;
	}

	public void doProccess() {
		if (_metaTable.TemplateReplaced == false) {
			this.processPanel(_metaTable.Panel);
			if (_replaced) {
				_metaTable.doAfterReadConfig(false);
			}
		}
		// Set whether or not anything was replaced, so a second call on the same table does
		// nothing.
		_metaTable.TemplateReplaced = true;
	}

	/**
	 * Gives the template panel the shape of the embedded table's root panel. Tabs or split
	 * children are taken from a deep clone, so the embedded table's own tree is not shared. A leaf
	 * root instead copies properties from the original root and then restores the template's own
	 * embed settings and width. Every panel key in the resulting subtree is then renamed.
	 */
	private void replaceEmbedPanel(BillMetaUIPanel templateMetaUIPanel, BillMetaLinkedTable metaTable, HashMapKeyIgnoreCase<String> mapKey) {

		BillMetaUIPanel rootMetaUIPanel = metaTable.Panel;

		BillMetaUIPanel newRootMetaUIPanel = (BillMetaUIPanel) rootMetaUIPanel.deepClone();
		if (newRootMetaUIPanel.isTabs()) {
			templateMetaUIPanel.FirstSonPanel = null;
			templateMetaUIPanel.SecondSonPanel = null;
			templateMetaUIPanel.Tabs = newRootMetaUIPanel.Tabs;
			newRootMetaUIPanel.Tabs.setParentItem(templateMetaUIPanel);
		} else if (!newRootMetaUIPanel.isLeaf()) {
			templateMetaUIPanel.Tabs = null;
			templateMetaUIPanel.FirstSonPanel = newRootMetaUIPanel.FirstSonPanel;
			templateMetaUIPanel.SecondSonPanel = newRootMetaUIPanel.SecondSonPanel;
			// A non-leaf panel is expected to have both children set, since each one is
			// re-parented here.
			newRootMetaUIPanel.FirstSonPanel.setParentItem(templateMetaUIPanel);
			newRootMetaUIPanel.SecondSonPanel.setParentItem(templateMetaUIPanel);
		} else {
			// 保留原有属性重新设置
			boolean embedConfig = templateMetaUIPanel.EmbedConfig;
			String embedMetaKey = templateMetaUIPanel.EmbedMetaKey;
			String embedPanelKey = templateMetaUIPanel.EmbedPanelKey;
			float width = templateMetaUIPanel.Width;
			boolean widthLock = templateMetaUIPanel.WidthLock;

			// cloneProperties would overwrite the embed settings and width, which is why they are
			// saved above and written back below.
			templateMetaUIPanel.cloneProperties(rootMetaUIPanel);

			templateMetaUIPanel.EmbedConfig = embedConfig;
			templateMetaUIPanel.EmbedMetaKey = embedMetaKey;
			templateMetaUIPanel.EmbedPanelKey = embedPanelKey;
			templateMetaUIPanel.Width = width;
			templateMetaUIPanel.WidthLock = widthLock;
		}

		// 对于插入的控件的位置key值，都用新的Key值替换
		this.replaceSingleEmbedPanelKey(templateMetaUIPanel, mapKey);
	}

	/**
	 * Recursively records each panel's old Key against its EmbedPanelKey in mapKey and makes
	 * EmbedPanelKey the new Key. For example, a child with Key "P1" and EmbedPanelKey "E1" maps
	 * "P1" to "E1". Fields and grids later use this map to find their panel.
	 */
	private void replaceSingleEmbedPanelKey(BillMetaUIPanel newMetaUIPanel, HashMapKeyIgnoreCase<String> mapKey) {
		// The mapping must be stored before Key is overwritten, or the old key would be lost.
		mapKey.put(newMetaUIPanel.Key, newMetaUIPanel.EmbedPanelKey);
		newMetaUIPanel.Key = newMetaUIPanel.EmbedPanelKey;
		if (newMetaUIPanel.isTabs()) {
			BillMetaUITabs metaTabs = newMetaUIPanel.Tabs;
			int count = metaTabs.Count();
			for (int i = 0; i < count; i++) {
				BillMetaUITab metaTab = metaTabs.Item(i);
				replaceSingleEmbedPanelKey(metaTab.Panel, mapKey);
			}
		} else {
			if (!newMetaUIPanel.isLeaf()) {
				replaceSingleEmbedPanelKey(newMetaUIPanel.FirstSonPanel, mapKey);
				replaceSingleEmbedPanelKey(newMetaUIPanel.SecondSonPanel, mapKey);
			}
		}
	}

	/**
	 * 递归处理面板，将嵌入的模板替换成实际的表信息
	 */
	@SuppressWarnings("unused")
	private void processPanel(BillMetaUIPanel metaUIPanel) {
		// 将模板替换成实际的表信息
		if (metaUIPanel.EmbedConfig) {
			this._replaced = true;

			// 1. 先处理子表，方法：将需要引用的子表加入原来的表中
			String metaKey = metaUIPanel.EmbedMetaKey;// 引用的key的对象
			BillMetaTable wrapperMetaTable = _metaData.MetaTables.Item(metaKey);
			BillMetaLinkedTable embedMetaTable = wrapperMetaTable.getLinkedTable();
			
			BillMetaTablePropItemCollection origPropItems = this._metaTable.PropItems;
			// Prop items are indexed from 1, so the current count is also the highest existing
			// index.
			int maxTableIndex = origPropItems.Count();
			HashMap<Integer, Integer> mapTable = new HashMap<Integer, Integer>();
			BillMetaTablePropItemCollection propItems = embedMetaTable.PropItems;
			int count = propItems.Count();
			// Builds mapTable from embedded index to host index, matching table names
			// case-insensitively. Example: the host has A(1) and B(2) and the embedded table has
			// B(1) and C(2). B matches, giving 1→2. C is missing, so it is appended with key "3"
			// and the table count is raised by one, giving 2→3.
			for (int i = 1; i <= count; i++) {
				BillMetaTablePropItem propItem = propItems.Item(i);
				String tableName = propItem.getTableName();
				boolean found = false;
				for (int origTableIndex = 1; origTableIndex <= maxTableIndex; origTableIndex++) {
					if (tableName.equalsIgnoreCase(origPropItems.Item(origTableIndex).getTableName())) {
						mapTable.put(i, origTableIndex);
						found = true;
						break;
					}
				}
				if (!found) {
					// 按顺序一个个加上去
					maxTableIndex++;// 同名的表已合并，序号从1开始
					BillMetaTablePropItem newPropItem = (BillMetaTablePropItem) propItem.deepClone();
					newPropItem.setParentItem(origPropItems);
					// The new item's Key is its 1-based position as a string.
					newPropItem.Key = "" + maxTableIndex;
					origPropItems.Add(newPropItem);

					this._metaTable.SetTableCount(this._metaTable.GetTableCount() + 1);

					mapTable.put(i, maxTableIndex);
				}
			}

			// 2. 生成新的Panel
			HashMapKeyIgnoreCase<String> mapKey = new HashMapKeyIgnoreCase<String>();
			// Must run before fields and grids are copied, because their PanelKey lookups read the
			// mapKey filled here.
			this.replaceEmbedPanel(metaUIPanel, embedMetaTable, mapKey);

			// 3. 将插入的表复制到新表中
			BillMetaFieldCollection origFieldCollection = this._metaTable.MetaFields;
			BillMetaFieldCollection fieldCollection = embedMetaTable.MetaFields;
			Iterator<BillMetaField> itField = fieldCollection.iterator();
			BillMetaField metaField = null;
			while (itField.hasNext()) {
				metaField = itField.next();
				BillMetaField newMetaField = (BillMetaField) metaField.deepClone();
				newMetaField.setUILocation(metaField.getUILocation());// 位置不用变
				int dbLocation = newMetaField.getDBLocation();
				// A DB location of 0 or below is left as is. A positive one is expected to lie in
				// 1..count of the embedded prop items, the range that mapTable covers.
				if (dbLocation > 0) {
					dbLocation = mapTable.get(dbLocation);// TableIndex
					newMetaField.setDBLocation(dbLocation);
				}
				BillMetaUICommon metaUICommon = newMetaField.getUICommon();
				if (metaUICommon != null) {
					String panelKey = metaUICommon.PanelKey;
					// The panel key is looked up in mapKey and replaced with the renamed key.
					String newPanelKey = mapKey.get(panelKey);
					metaUICommon.PanelKey = newPanelKey;
				}
				origFieldCollection.Add(newMetaField);
				newMetaField.setParentItem(origFieldCollection);
			}


			// 4. 将插入的表格复制到新表格中
			BillMetaUIGridCollection origMetaGrids = this._metaTable.MetaGrids;
			// New grid keys continue from the host's grid count: with 2 host grids, the copies
			// become "Grid2", "Grid3" and so on.
			int gridCount = this._metaTable.MetaGrids.Count();
			BillMetaUIGridCollection metaGrids = embedMetaTable.MetaGrids;
			BillMetaUIGrid metaGrid = null;
			Iterator<BillMetaUIGrid> itGrid = metaGrids.iterator();
			while (itGrid.hasNext()) {
				metaGrid = itGrid.next();
				BillMetaUIGrid newMetaGrid = (BillMetaUIGrid) metaGrid.deepClone();
				newMetaGrid.Key = "Grid" + gridCount;// 重新生成key值
				newMetaGrid.GridKey = newMetaGrid.GridKey;

				String panelKey = newMetaGrid.PanelKey;
				String newPanelKey = mapKey.get(panelKey);
				newMetaGrid.PanelKey = newPanelKey;

				int tableIndex = metaGrid.TableIndex;
				// Table index 0 or below is kept; positive indexes are translated through
				// mapTable, as for fields.
				if (tableIndex > 0) {
					int newTableIndex = mapTable.get(tableIndex);
					newMetaGrid.TableIndex = newTableIndex;
				}

				origMetaGrids.Add(newMetaGrid);
				newMetaGrid.setParentItem(origMetaGrids);

				BillMetaUIGridRows newMetaGridRows = newMetaGrid.rows;
				if (newMetaGridRows != null) {
					// 关联的Field重新指定
					BillMetaUIGridRow newMetaUIGridRow = null;
					Iterator<BillMetaUIGridRow> itNewRow = newMetaGridRows.iterator();
					while (itNewRow.hasNext()) {
						newMetaUIGridRow = itNewRow.next();
						// Each row's column field key string is read, its field list cleared, and
						// the same string set again on the cloned row.
						String colFieldKeys = newMetaUIGridRow.getColFieldKeys();
						newMetaUIGridRow.clearFields();
						newMetaUIGridRow.setColFieldKeys(colFieldKeys);// 重新设置field
					}
				}

				gridCount++;
			}

			// 5. 处理公式
			BillMetaExpFormulaCollection expFormulas = this._metaTable.expFunctions;
			// Formulas are not cloned: each one is added by reference and re-parented to the host
			// collection. The host's collection is created on first need. A formula whose key
			// already exists in the host keeps the host's version.
			if (embedMetaTable.expFunctions != null) {
				for (BillMetaExpFormula expF : embedMetaTable.expFunctions.values()) {
					if (expFormulas == null) {
						expFormulas = new BillMetaExpFormulaCollection(this._metaTable);
						this._metaTable.expFunctions = expFormulas;
					}
					if (!expFormulas.exists(expF.Key)) {
						expFormulas.add(expF);
						expF.setParentItem(expFormulas);
					}
				}
			}

			// 6. 处理uiOpts
			BillMetaUIOptCollection uiOpts = this._metaTable.getUIOptCollection();
			// The host must already have a UI option collection whenever the embedded table has
			// one; otherwise a RuntimeException is thrown. Options with keys already present are
			// skipped.
			if (embedMetaTable.getUIOptCollection() != null) {
				for (BillMetaUIOpt uiOpt : embedMetaTable.getUIOptCollection().values()) {
					if (uiOpts == null) {
						throw new RuntimeException("程序错误,uiOpts不应该为空.");
					}
					if (!uiOpts.exists(uiOpt.getKey())) {
						uiOpts.Add(uiOpt);
						uiOpt.setParentItem(uiOpts);
					}
				}
			}

		} else if(metaUIPanel.isTabs()) {
			BillMetaUITabs metaTabs = metaUIPanel.Tabs;
			int panelCount = metaTabs.Count();
			for (int i = 0; i < panelCount; i++) {
				BillMetaUITab metaTab = metaTabs.Item(i);
				this.processPanel(metaTab.Panel);
			}
		}else {
			if (!metaUIPanel.isLeaf()) {
				this.processPanel(metaUIPanel.FirstSonPanel);
				this.processPanel(metaUIPanel.SecondSonPanel);
			}
		}
	}
}
