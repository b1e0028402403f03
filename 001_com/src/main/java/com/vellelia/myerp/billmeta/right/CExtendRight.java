/*
 * Carries an extended right as a Key and a Formula string. ReadProperties fills both from the
 * element's Key and Formula attributes with empty-string defaults; WriteProperties has an empty
 * body, so nothing is written back.
 */
package com.vellelia.myerp.billmeta.right;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CExtendRight extends XMLMetaRightObject {

    private static final long serialVersionUID = 1L;

    private String key;

    private String formula;

   /**
    * Copies both fields into a new instance; because String is immutable, sharing the references
    * leaves the clone independent.
    */
   public CExtendRight deepClone(){
       CExtendRight dc = new CExtendRight();
       dc.key = this.key;
       dc.formula = this.formula;
        
        return dc;
    }

    @Override
    public void ReadProperties(Document doc, Element element, int version) {
        this.key = XMLPropertyBag.readAttribute(element, "Key", "");
        this.formula = XMLPropertyBag.readAttribute(element, "Formula", "");
    }

    @Override
    public void WriteProperties(Document doc, Element element, int version) {  
     
    }

    public String getKey() {
        return key; 
     }
    
    public void setKey(String key) {
        this.key=key;
     }
    
    public String getFormula() {
        return formula; 
     }
    
    public void setFormula(String formula) {
        this.formula=formula;
     }
}
