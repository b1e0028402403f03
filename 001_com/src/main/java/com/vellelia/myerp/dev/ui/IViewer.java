/*
 * Contract for a bill viewer as custom code sees it: its environment and document, parent and
 * child viewers, the active grid position, and values, visibility, enablement and error text for
 * head fields, fixed grid rows and grid cells. Most field operations come in two forms, one by
 * field key (with a row index for grid cells) and one by grid, row and column index. It also
 * covers row editing, display and opening, UI operations, expression evaluation, UI variables,
 * viewers nested in containers, value-change listeners, and IGrid and ITab views of its parts.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.common.IEnv;

import java.util.List;
import java.util.Map;

public abstract interface IViewer
{
  public abstract boolean hasBlankRow(int gridIndex)
    throws Throwable;

  public abstract IEnv getEnv()
    throws Throwable;

  public abstract IDocument getDocument()
    throws Throwable;

  public abstract IViewer getParentViewer()
    throws Throwable;

  public abstract IViewer getChildViewer()
    throws Throwable;

  /**
   * The active grid, row and column form the current position; setActiveGrid and setActiveRow
   * change it.
   */
  public abstract int getActiveGrid()
    throws Throwable;

  public abstract int getActiveRow()
    throws Throwable;

  public abstract int getActiveCol()
    throws Throwable;

  /**
   * Deprecated; IGrid.getRowCount gives the count for one grid, and Grid reads it from the bill
   * form.
   */
  @Deprecated
  public abstract int getGridRowCount(int gridIndex)
    throws Throwable;

  public abstract int getGridFirstDataRow(int gridIndex)
    throws Throwable;

  public abstract int getGridLastDataRow(int gridIndex)
    throws Throwable;

  public abstract int getGridColumnCount(int gridIndex)
    throws Throwable;

  public abstract int getGridColumnIndexByKey(String fieldKey)
    throws Throwable;

  /**
   * The key-based forms take no grid index: head fields and a grid's fixed row use the key alone,
   * and grid cells add only a row index.
   */
  public abstract Object getHeadFieldValue(String fieldKey)
    throws Throwable;

  public abstract Object getGridFixRowFieldValue(String fieldKey)
    throws Throwable;

  public abstract Object getCellValue(String fieldKey, int rowIndex)
    throws Throwable;

  public abstract Object getCellValue(int gridIndex, int rowIndex, int colIndex)
    throws Throwable;

  public abstract void setHeadFieldValue(String fieldKey, Object value, boolean fireEvent)
    throws Throwable;

  public abstract void setGridFixRowFieldValue(String fieldKey, Object value, boolean fireEvent)
    throws Throwable;

  public abstract void setCellValue(String fieldKey, int rowIndex, Object value, boolean fireEvent)
    throws Throwable;

  public abstract void setCellValue(int gridIndex, int rowIndex, int colIndex, Object value, boolean fireEvent)
    throws Throwable;

  public abstract boolean getHeadFieldVisible(String fieldKey)
    throws Throwable;

  public abstract void setHeadFieldVisible(String fieldKey, boolean visible)
    throws Throwable;

  public abstract boolean getColumnVisible(String fieldKey)
    throws Throwable;

  public abstract boolean getColumnVisible(int gridIndex, int colIndex)
    throws Throwable;

  public abstract void setColumnVisible(String fieldKey, boolean visible)
    throws Throwable;

  public abstract void setColumnVisible(int gridIndex, int colIndex, boolean visible)
    throws Throwable;

  /**
   * Deprecated; IGrid.setRowVisible covers one grid, and Grid passes true as an extra argument to
   * the form.
   */
  @Deprecated
  public abstract void setRowVisible(int gridIndex, int rowIndex, boolean visible)
    throws Throwable;

  public abstract boolean getHeadFieldEnable(String fieldKey)
    throws Throwable;

  public abstract void setHeadFieldEnable(String fieldKey, boolean enable)
    throws Throwable;

  public abstract boolean getColumnEnable(String fieldKey)
    throws Throwable;

  public abstract boolean getColumnEnable(int gridIndex, int colIndex)
    throws Throwable;

  public abstract void setColumnEnable(String fieldKey, boolean enable)
    throws Throwable;

  public abstract void setColumnEnable(int gridIndex, int colIndex, boolean enable)
    throws Throwable;

  public abstract boolean getCellEnable(String fieldKey, int rowIndex)
    throws Throwable;

  public abstract boolean getCellEnable(int gridIndex, int rowIndex, int colIndex)
    throws Throwable;

  public abstract void setCellEnable(String fieldKey, int rowIndex, boolean enable)
    throws Throwable;

  public abstract void setCellEnable(int gridIndex, int rowIndex, int colIndex, boolean enable)
    throws Throwable;

  /**
   * Deprecated; IGrid.addNewRow adds a row for one grid, and Grid sets the bill viewer's active
   * grid and row before the add and repaints afterwards.
   */
  @Deprecated
  public abstract int addNewRow(int gridIndex, int rowIndex)
    throws Throwable;

  public abstract void deleteRow(int gridIndex, int rowIndex)
    throws Throwable;

  public abstract boolean isReadOnly()
    throws Throwable;

  public abstract void showData()
    throws Throwable;

  public abstract void showGridData(int gridIndex)
    throws Throwable;

  public abstract IViewer UIClose()
    throws Throwable;

  public abstract void open()
    throws Throwable;

  public abstract void show(boolean modal)
    throws Throwable;

  public abstract void setUIOptEnable(String optKey, boolean enable)
    throws Throwable;

  public abstract void runUIOperation(String optKey)
    throws Throwable;

  public abstract Object evaluate(String expression, String context)
    throws Throwable;

  public abstract int getBillID()
    throws Throwable;

  public abstract int getBillDtlID(int gridIndex, int rowIndex)
    throws Throwable;

  /**
   * Returns a map that describes one cell, next to isDimensionCell, which tests a cell by the same
   * indexes.
   */
  public abstract Map<?, ?> getGridCellDimension(int gridIndex, int rowIndex, int colIndex)
    throws Throwable;

  public abstract String getFieldKeyByCell(int gridIndex, int rowIndex, int colIndex)
    throws Throwable;

  public abstract void setUIVariable(String name, Object value)
    throws Throwable;

  public abstract boolean existsUIVariable(String name)
    throws Throwable;

  public abstract void removeUIVariable(String name)
    throws Throwable;

  public abstract Object getUIVariable(String name)
    throws Throwable;

  public abstract void setActiveRow(int rowIndex)
    throws Throwable;

  public abstract void setActiveGrid(int gridIndex)
    throws Throwable;

  public abstract boolean isDimensionCell(int gridIndex, int rowIndex, int colIndex)
    throws Throwable;

  /**
   * Returns a view of one grid; Grid resolves every call against the bill form with the stored
   * index.
   */
  public abstract IGrid getGrid(int gridIndex)
    throws Throwable;

  public abstract ITab getTab(String tabKey)
    throws Throwable;

  /**
   * Returns the viewer nested in a container, or createViewerInContainer builds one there for
   * billKey.
   */
  public abstract IViewer getViewerInContainer(String containerKey)
    throws Throwable;

  public abstract IViewer createViewerInContainer(String containerKey, String billKey)
    throws Throwable;

  public abstract void addUIValueChangedListener(IUIValueChangedListener listener);

  /**
   * Covers head fields only; IGrid reads and sets grid cell error text by field key and row.
   */
  public abstract String getHeadFieldErrorInfo(String fieldKey);

  public abstract void setHeadFieldErrorInfo(String fieldKey, String errorInfo);

  public abstract List<String> getExpDependentFieldKeys(String fieldKey)
    throws Throwable;

  public abstract void checkFieldUIValue(String fieldKey, int rowIndex)
    throws Throwable;
}
