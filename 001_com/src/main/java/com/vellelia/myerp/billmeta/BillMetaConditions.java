/*
 * Keyless collection of BillMetaCondition items, each read from and written to a child element
 * named "BillMetaCondition".
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

public class BillMetaConditions extends GenericNoKeyCollection<BillMetaCondition> {
	private static String METANAME = "BillMetaConditions";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;

	
	 public BillMetaConditions() { 
		 super(BillMetaCondition.class,BillMetaConditions.XML_ELEMENTKEY);
	 }  
	 public BillMetaConditions(XMLPropertyBagBaseObject parent) { 
		 super(BillMetaCondition.class,BillMetaConditions.XML_ELEMENTKEY);
		 this.setParentItem(parent);
	 } 
	 /**
	  * This name is static, so it is set when the class is initialised, before either constructor
	  * passes it to the base class.
	  */
	 private static String XML_ELEMENTKEY = "BillMetaCondition";
}
