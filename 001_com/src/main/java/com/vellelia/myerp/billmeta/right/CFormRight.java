/*
 * A right object whose ReadProperties and WriteProperties both have empty bodies, so it holds no
 * state of its own.
 */
package com.vellelia.myerp.billmeta.right;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CFormRight extends XMLMetaRightObject {

   private static final long serialVersionUID = 1L;

   @Override
   public void ReadProperties(Document doc, Element element, int version) {

   }

    @Override
    public void WriteProperties(Document doc, Element element, int version) {
        
    }


}
