/*
 * Declares the host shell a client runs in. It covers reading login settings by section and name,
 * layout through resize, container and divider settings, and evaluating expressions and
 * JavaScript. It also covers looking up bill UI forms by key, lifecycle through start, destroy and
 * exit, progress and status text, menu refresh, and opening a subsystem entry by ID.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.ui.IBillViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.net.URL;

public interface IStartup {

   String getLoginUIIni(String section, String name);

   void resize(int width, int height);

   Container getContainer();

   void start();

   boolean isActive();

   String getServer();

   String getService();

   Object eval(String exp, String des);

   Object evalJS(String js);

   IBillViewer getSelectedBillViewer();

   Component toComponent();

   int getDividerSize();

   boolean getDividerReSize();

   boolean getDividerAutoscrolls();

   boolean existBillUIForm(String key);

   Object getBillUIForm(String key);

   Image getImage(URL url);

   void destroy();

   void exit();

   void showProgress(int percent);

   void showMessage(String text);

   void refreshAllMenu() throws Throwable;

   void handleSubsysEntry(String subsys, String entryID) throws Throwable;

   void setStatusBarText(String text);

}
