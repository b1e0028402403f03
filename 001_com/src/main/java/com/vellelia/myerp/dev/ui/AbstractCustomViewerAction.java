/*
 * Stores the viewer an action is bound to and reaches that viewer's environment, document and
 * document meta table through it. setViewer must run before any other getter, because each getter
 * dereferences the stored viewer.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.common.IEnv;

public class AbstractCustomViewerAction
    implements ICustomViewerAction
{
  private IViewer _ui;
  
  public final void setViewer(IViewer ui) throws Throwable {
    this._ui = ui;
  }
  
  public final IViewer getViewer() throws Throwable {
    return _ui;
  }
  
  public final IEnv getEnv() throws Throwable {
    return _ui.getEnv();
  }

  public final IDocument getDocument() throws Throwable {
    return _ui.getDocument();
  }

  public final BillMetaLinkedTable getBillMetaLinkedTable() throws Throwable {
    return _ui.getDocument().getMetaTable();
  }


}
