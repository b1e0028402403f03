/*
 * Supplies do-nothing defaults for IStartup so that a subclass overrides only what it needs. Every
 * query here returns null, false or zero, and every action is empty. getBillUIForm and
 * handleSubsysEntry are left unimplemented, so a concrete subclass must still supply those two.
 * Callers using a subclass that keeps these defaults must tolerate null containers, components and
 * viewers.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.ui.IBillViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.net.URL;

public abstract class IStartupAdapter implements IStartup {

   public String getLoginUIIni(String sKey, String sValue) {
      return null;
   }

   public void resize(int w, int h) {
   }

   public Container getContainer() {
      return null;
   }

   public void start() {
   }

   public boolean isActive() {
      return false;
   }

   public String getServer() {
      return null;
   }

   public String getService() {
      return null;
   }

   public Object eval(String key, String sJS) {
      return null;
   }

   public Object evalJS(String sJS) {
      return null;
   }

   public IBillViewer getSelectedBillViewer() {
      return null;
   }

   public Component toComponent() {
      return null;
   }

   public int getDividerSize() {
      return 0;
   }

   public boolean getDividerReSize() {
      return false;
   }

   public boolean getDividerAutoscrolls() {
      return false;
   }

   public boolean existBillUIForm(String sKey) {
      return false;
   }

   public Image getImage(URL UrlIcon) {
      return null;
   }

   public void destroy() {
   }

   public void exit() {
   }

   public void showProgress(int percent) {
   }

   public void showMessage(String text) {
   }

   public void refreshAllMenu() throws Throwable {
   }

   /**
    * newCallCenter and newApp are not part of IStartup, so they are reachable only through a
    * reference typed as this class or a subclass.
    */
   public void newCallCenter() {
   }

   public void newApp() {

   }

   public void setStatusBarText(String text) {

   }

}
