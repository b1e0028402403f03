/*
 * Read access to a dictionary's item tree: child checks and child IDs under a filter and match
 * mask, plus level, parent, field values and a refresh for each item.
 */
package com.vellelia.myerp.dev.ui;

public abstract interface IDicCache
{
  public abstract boolean hasChild(int parentID, String filter, int mask);

  public abstract Integer[] getChildID(int parentID, String filter, int mask)
    throws Throwable;

  public abstract int getLevel(int id);

  public abstract int getParentID(int id);

  public abstract void refreshID(int id) throws Throwable;

  public abstract Object getFieldValue(int id, String fieldColumnName);
}
