/*
 * Both XML methods have empty bodies, and the raw, package-visible moCol field is never assigned
 * or read in this class.
 */
package com.vellelia.myerp.billmeta.right;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CItemRights extends XMLMetaRightObject {

    private static final long serialVersionUID = 1L;

    Collection moCol;

  @Override
  public void ReadProperties(Document doc, Element element, int version) {

  }

  @Override
  public void WriteProperties(Document doc, Element element,int version) {
      

  }

 
}
