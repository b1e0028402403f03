package com.vellelia.myerp.billui;

import com.vellelia.myerp.billmeta.BillMetaUIGrid;

/**
 * What a viewer's grids allow.
 */
public class GridBehavior {
	private final BillViewer viewer;

	GridBehavior(BillViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * New rows are denied in a grid without a data row (fixed rows only, or an expanded grid whose
	 * rows come from the expansion) and in a grid defined with allowAddNewRow false.
	 */
	public boolean getDenyGridAddnew(int grid) {
		BillMetaUIGrid metaGrid = viewer.getMetaTable().getUIGrid(grid);
		if (metaGrid == null) {
			return true;
		}
		return !metaGrid.allowAddNewRow || !metaGrid.existDataRowORExpandRow() || metaGrid.isFixRowHasBookmark();
	}
}
