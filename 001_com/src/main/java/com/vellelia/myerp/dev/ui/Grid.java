/*
 * Exposes one grid of a bill viewer, chosen by index, for work on rows, cells, fonts, enablement
 * and error text. Most calls reach the grid through the viewer's bill form with the stored index.
 * Cell-level calls resolve a field key through the viewer's meta table to a column index in the
 * expanded grid.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billform.grid2.BillFormGrid2;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billui.BillFormHelp;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.common.datatype.BKBookmark;

import java.awt.Font;

public class Grid
  implements IGrid
{
  private final BillViewer _billViewer;
  private final int gridIndex;

  Grid(BillViewer billViewer, int gridIndex)
  {
    this._billViewer = billViewer;
    this.gridIndex = gridIndex;
  }

  /**
   * The grid is taken from the field's own GridIndex, not from the index this object holds. A
   * negative GridIndex means the field is not a grid column and raises a RuntimeException.
   */
  public void setCellFont(String fieldKey, int rowIndex, Font font)
  {
    BillMetaField metaFld = this._billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
    int gridIndex = metaFld.GridIndex;
    if (gridIndex < 0) {
      throw new RuntimeException(fieldKey + "字段 不是表格列字段");
    }

    this._billViewer.BFUI().getGrid(gridIndex).setCellFont(rowIndex, metaFld.getColIndexInExpandedGrid(), font);
  }

  public Font getCellFont(String fieldKey, int rowIndex)
  {
    BillMetaField metaFld = this._billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
    int gridIndex = metaFld.GridIndex;
    if (gridIndex < 0) {
      throw new RuntimeException(fieldKey + "字段 不是表格列字段");
    }

    return this._billViewer.BFUI().getGrid(gridIndex).getCellFont(rowIndex, metaFld.getColIndexInExpandedGrid());
  }

  public boolean isEnable()
    throws Throwable
  {
    return this._billViewer.getBillForm().getGrid(this.gridIndex).isEnabled();
  }

  /**
   * Enabling unlocks the grid and disabling locks it, so the flag is inverted before setGridLock.
   */
  public void setEnable(boolean enable)
    throws Throwable
  {
    this._billViewer.getBillForm().setGridLock(this.gridIndex, !enable);
  }

  /**
   * A row that has no bookmark bound raises a RuntimeException before the viewer is asked to show
   * it.
   */
  public void forceShowRow(int rowIndex) throws Throwable
  {
    if (this._billViewer.getBookMark(this.gridIndex, rowIndex) == null) {
      throw new RuntimeException("行对象没有和BKBookmark绑定");
    }
    this._billViewer.setRowNoShown(this.gridIndex, rowIndex);
  }

  /**
   * Children are removed first; the row is then collapsed only if it is still expanded.
   */
  public void deleteChildrenRow(int rowIndex)
  {
    BillFormGrid2 grid = this._billViewer.getBillForm().getGrid(this.gridIndex);

    grid.removeAllChildrenRow(rowIndex);
    if (grid.isRowExpand(rowIndex))
      grid.collapseRow(rowIndex);
  }

  public void expandRow(int rowIndex)
  {
    this._billViewer.getBillForm().getGrid(this.gridIndex).expandRow(rowIndex);
  }

  /**
   * The grid stores the inverse flag, so a defined subtree is the negation of isUndefinedTree;
   * setRowDefineSubTree inverts the same way.
   */
  public boolean isRowDefineSubTree(int rowIndex)
  {
    BillFormGrid2 grid = this._billViewer.getBillForm().getGrid(this.gridIndex);

    return !grid.isUndefinedTree(rowIndex);
  }

  public void setRowDefineSubTree(int rowIndex, boolean isDefineSubTree)
  {
    BillFormGrid2 grid = this._billViewer.getBillForm().getGrid(this.gridIndex);

    grid.setUndefinedTree(rowIndex, !isDefineSubTree);
  }

  public void setRowBookmark(int rowIndex, BKBookmark bookmark)
  {
    this._billViewer.getBillUIForm().setRowBookMark(this.gridIndex, rowIndex, bookmark);
  }

  public void selectRow(int rowIndex)
  {
    BillFormGrid2 grid = this._billViewer.getBillForm().getGrid(this.gridIndex);
    grid.setSelectedRow(rowIndex);
  }

  public int getSelectedRowIndex()
  {
    BillFormGrid2 grid = this._billViewer.getBillForm().getGrid(this.gridIndex);
    return grid.getSelectedRow();
  }

  public int getRowCount()
    throws Throwable
  {
    return this._billViewer.getBillForm().getGridRowCount(this.gridIndex);
  }

  public void setRowVisible(int rowIndex, boolean visible)
    throws Throwable
  {
    this._billViewer.getBillForm().setRowVisible(this.gridIndex, rowIndex, visible, true);
  }

  /**
   * Sets the viewer's active grid and row to this grid and rowIndex before the viewer's
   * no-argument addNewRow, then repaints this grid. The row index the viewer reports is passed
   * back.
   */
  public int addNewRow(int rowIndex) throws Throwable {
    this._billViewer.setActiveGrid(this.gridIndex);
    this._billViewer.setActiveRow(rowIndex);
    int row = this._billViewer.addNewRow();
    this._billViewer.getBillForm().repaintGrid(this.gridIndex);

    return row;
  }

  /**
   * The field key is resolved to its expanded-grid column before the error text of that cell in
   * this grid is read.
   */
  public String getCellErrorInfo(String fieldKey, int rowIndex)
  {
    int colIndex = this._billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey).getColIndexInExpandedGrid();

    return BillFormHelp.getCtlDtlError(this._billViewer.getBillForm(), this.gridIndex, rowIndex, colIndex);
  }

  public void setCellErrorInfo(String fieldKey, int rowIndex, String errorInfo)
  {
    BillMetaField metaField = this._billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
    int colIndex = metaField.getColIndexInExpandedGrid();

    // The field's CheckRuleType is passed along with the error text.
    BillFormHelp.SetCtlDtlError(this._billViewer.getBillForm(), this.gridIndex, rowIndex, colIndex, errorInfo, metaField.CheckRuleType);
  }
}
