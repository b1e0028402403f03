/*
 * Holds an operation right as a key and a precondition. ReadProperties reads the Key and
 * PreCondition attributes, defaulting each to an empty string; WriteProperties has an empty body,
 * so writing produces nothing for this object.
 */
package com.vellelia.myerp.billmeta.right;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class COperationRight extends XMLMetaRightObject {

     private static final long serialVersionUID = 1L;

     private String msKey;

     private String msPreCondition;

     public String getKey() {

         return msKey;
     }

     public String getPreCondition() {

         return msPreCondition;
     }
     
     public void setPreCondition(String pre) {
         
        this.msPreCondition = pre;
    }
     
     
     
     public void setKey(String key) {

         this.msKey = key;
     }

    
       @Override
       public void ReadProperties(Document doc, Element element, int version) {
           this.msKey = XMLPropertyBag.readAttribute(element, "Key", "");
           this.msPreCondition = XMLPropertyBag.readAttribute(element, "PreCondition", "");
       }
    
    @Override
    public void WriteProperties(Document doc, Element element, int version) {
      
    }

}
