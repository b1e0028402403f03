/*
 * Carries a field right: the field key plus the conditions under which the field is enabled and
 * visible. ReadProperties reads the Key, EnableWhen and VisibleWhen attributes with empty-string
 * defaults; WriteProperties has an empty body.
 */
package com.vellelia.myerp.billmeta.right;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.DebugUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CFieldRight extends XMLMetaRightObject {

   private static final long serialVersionUID = 1L;

   private String msKey;

   private String msEnableWhen;

   private String msVisibleWhen;

   /**
    * 该字段的key
    * 
    * @return
    */
   public String getKey() {
       return msKey;
   }

   /***
    * 该字段是Enable的条件
    * @return
    */
   public String getEnableWhen() {
       return msEnableWhen;
   }
   
   /***
    * 该字段是Visible的条件
    * @return
    */
   public String getVisibleWhen() {
       return msVisibleWhen;
   }
   
    @Override
    public void ReadProperties(Document doc, Element element, int version) {
        this.msKey = XMLPropertyBag.readAttribute(element, "Key", "");
        this.msEnableWhen = XMLPropertyBag.readAttribute(element, "EnableWhen", "");
        this.msVisibleWhen = XMLPropertyBag.readAttribute(element, "VisibleWhen", "");
    }

    @Override
    public void WriteProperties(Document doc, Element element, int version) {
        
    }

    public void setVisbileWhen(String sVisible){
        msVisibleWhen = sVisible;
    }
    
    
    /**
     * Stores the value, then passes DebugUtil.asert the result of comparing it, ignoring case,
     * with "Not(HasRight(1))". ReadProperties assigns the field directly, so this check runs only
     * for values set through this setter.
     */
    public void setEnableWhen(String sEnable){
        msEnableWhen = sEnable;
        DebugUtil.asert("Not(HasRight(1))".equalsIgnoreCase(msEnableWhen));
    }
    
    public void setKey(String key){
        msKey = key;
    }
    
}
