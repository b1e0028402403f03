/*
 * Caption and visibility of one tab of a viewer, as returned by IViewer.getTab.
 */
package com.vellelia.myerp.dev.ui;

public abstract interface ITab
{
  public abstract void setCaption(String caption);

  public abstract String getCaption();

  public abstract void setVisible(boolean visible)
    throws Throwable;
}
