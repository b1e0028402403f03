/*
 * Holds a menu right as a key and a condition string, read from the Key and Condition attributes
 * after the condition is logged through DebugUtil.debug. Under DOM rules a missing attribute reads
 * as an empty string, and WriteProperties writes nothing. The role ID is not stored separately:
 * getCurrRoleID derives it from the condition through MetaRight.getRoleIDInCondition, and
 * setCurrRoleID replaces the whole condition with the result of MetaRight.createConditon.
 */
package com.vellelia.myerp.billmeta.right;

import com.vellelia.myerp.common.DebugUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CMenuRight extends KeyPairObject4Right {

    private static final long serialVersionUID = 1L;

    
    private String msKey;
    
    private String msCondition;
    
    private String[] PropertyName;
    
    private Object[] PropertyValue;
    
    /**
     * The arrays are cloned shallowly, so PropertyValue elements are shared with the original.
     */
    public CMenuRight deepClone(){
        CMenuRight dc = new CMenuRight();
        dc.msKey=this.msKey;
        dc.msCondition=this.msCondition;
        dc.PropertyName=null;
        if(this.PropertyName != null){
            dc.PropertyName = this.PropertyName.clone();
        }
        
        dc.PropertyValue=null;
        if(this.PropertyValue != null){
            dc.PropertyValue = this.PropertyValue.clone();
        }
        
        return dc;
    }
    
    @Override
    public String getKey() {
        return msKey;
    }
    
    
    public String getCondition() {
        return msCondition;
    }
    
    public void setKey(String key) {
        this.msKey = key;
    }
    
    public void setCondition(String condition) {
        this.msCondition = condition;
    }
    
    
    
    @Override
    public void ReadProperties(Document doc, Element element, int version) {
        DebugUtil.debug("cmenuright.read:"+element.getAttribute("Condition"));
        this.msKey = element.getAttribute("Key");
        this.msCondition = element.getAttribute("Condition");
    }
    
    @Override
    public void WriteProperties(Document documnet, Element element, int version) {
        
    }

	public String getCurrRoleID(){
	  return MetaRight.getRoleIDInCondition(this.getCondition());
	}
	
	/**
	 * Whatever text the condition held before is discarded.
	 */
	public void setCurrRoleID(String roleID){
	  this.setCondition(MetaRight.createConditon(roleID));
	}

}
