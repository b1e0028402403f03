/*
 * Operations on one grid of a viewer, with rows addressed by index and cells by field key and row:
 * fonts, enablement, row visibility, selection, subtree expansion, bookmarks, new rows and cell
 * error text.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.common.datatype.BKBookmark;

import java.awt.Font;

public abstract interface IGrid
{
  public abstract void setCellFont(String fieldKey, int rowIndex, Font font);

  public abstract Font getCellFont(String fieldKey, int rowIndex);

  public abstract boolean isEnable()
    throws Throwable;

  public abstract void setEnable(boolean enable)
    throws Throwable;

  public abstract void forceShowRow(int rowIndex)
    throws Throwable;

  public abstract void deleteChildrenRow(int rowIndex);

  public abstract void expandRow(int rowIndex);

  public abstract boolean isRowDefineSubTree(int rowIndex);

  public abstract void setRowDefineSubTree(int rowIndex, boolean isDefineSubTree);

  public abstract void setRowBookmark(int rowIndex, BKBookmark bookmark);

  public abstract void selectRow(int rowIndex);

  public abstract int getSelectedRowIndex();

  public abstract int getRowCount()
    throws Throwable;

  public abstract void setRowVisible(int rowIndex, boolean visible)
    throws Throwable;

  /**
   * In Grid, rowIndex becomes the viewer's active row before the add, and the value returned is
   * the new row's index as the viewer reports it.
   */
  public abstract int addNewRow(int rowIndex)
    throws Throwable;

  public abstract String getCellErrorInfo(String fieldKey, int rowIndex);

  public abstract void setCellErrorInfo(String fieldKey, int rowIndex, String errorInfo);
}
