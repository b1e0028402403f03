/*
 * Contract for an action that is given a viewer and hands it back on request.
 */
package com.vellelia.myerp.dev.ui;

public abstract interface ICustomViewerAction
{
  public abstract void setViewer(IViewer viewer)
    throws Throwable;

  public abstract IViewer getViewer()
    throws Throwable;
}
