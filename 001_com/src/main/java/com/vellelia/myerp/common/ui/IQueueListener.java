/*
 * Callback that receives the previous and the new selection index.
 */
package com.vellelia.myerp.common.ui;

public interface IQueueListener {

    public void fireSelChanged(int oldSel, int sel);
}
