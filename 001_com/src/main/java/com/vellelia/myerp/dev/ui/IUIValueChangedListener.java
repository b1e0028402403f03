/*
 * Callback that receives the field key, row index, and old and new values when a viewer reports a
 * UI value change.
 */
package com.vellelia.myerp.dev.ui;

public interface IUIValueChangedListener
{
  public void uiValueChanged(String fieldKey, int rowIndex, Object oldValue, Object newValue)
    throws Throwable;
}
