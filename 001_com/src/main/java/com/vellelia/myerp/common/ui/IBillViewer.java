/*
 * Contract for a viewer bound to a BillDocument and its meta table. It reads and writes values by
 * field name or BillMetaField, and it evaluates UI expressions. Each viewer links to a parent
 * viewer, a child viewer and an IBillViewerManager. Most operations declare Throwable. The
 * interface extends Closeable, but its close() drops IOException, so callers holding an
 * IBillViewer need no catch.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.midproxy.Env;

import java.io.Closeable;
import java.io.Serializable;

public interface IBillViewer extends Closeable {

    BillDocument getBillDoc();

    BillMetaLinkedTable getMetaTable();

    IBillViewerManager getInnerViewerMgr();

    ParaCollection getUIVariable();

    Env getEnv();

    String getMetaKey();

    String getDSNSessionID();

    String getClientID();

    String getContextID();

    void setViewID(String viewID);

    String getViewID();

    /**
     * The overload below takes the meta field itself instead of its name.
     */
    Object getValue(String fieldName) throws Throwable;

    Object getValue(BillMetaField field) throws Throwable;

    void setValue(String fieldName, Object value) throws Throwable;

    void loadForm(boolean hasDelay, boolean loadValue) throws Throwable;
    
    void showBill(boolean hasDelay, boolean hasOptStack) throws Throwable;

    void show(boolean modal, boolean formal) throws Throwable;

    boolean isCanShow();

    boolean isMbNewTab();

    boolean hasDelayExp();

    boolean hasOptStack();

    Object evaluateUIExp(String exps) throws Throwable;

    IBillViewer doUIOpteration(String funcCall) throws Throwable;

    IBillViewer getBillChild();

    IBillViewer getBillParent();

    IChildForm getBillUIForm();
    
    void registerUIFunction(Serializable context);

    void setAutoCommit(boolean autoCommit);

    @Override
    void close();

    void clear();
}
