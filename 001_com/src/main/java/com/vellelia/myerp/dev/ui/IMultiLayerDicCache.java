/*
 * Adds multi-layer navigation to a dictionary cache: item keys by ID, the next layer's key, item
 * values and refresh by layer key.
 */
package com.vellelia.myerp.dev.ui;

public abstract interface IMultiLayerDicCache
  extends IDicCache
{
  public abstract String getItemKey(int id)
    throws Throwable;

  public abstract String getNextLayerItemKey(String itemKey)
    throws Throwable;

  public abstract int getItemValue(int id);

  public abstract int refreshID(String itemKey, int itemID)
    throws Throwable;
}
