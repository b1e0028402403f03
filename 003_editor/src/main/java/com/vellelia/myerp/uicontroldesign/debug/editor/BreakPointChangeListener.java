/*
 * Callbacks reporting a breakpoint added, removed, or switched between enabled and disabled on a
 * given editor line.
 */
package com.vellelia.myerp.uicontroldesign.debug.editor;

public interface BreakPointChangeListener
{
    /**
     * 增加断点后调用
     */
    void breakPointAdded(int lineNumber);

    /**
     * 删除断点后调用
     */
    void breakPointRemoved(int lineNumber);

    /**
     * 断点被enable/disable后调用
     */
    void breakPointChanged(int lineNumber, boolean b);
}
