/*
 * Abstract base that joins XMLPropertyBagBaseObject with IBillMetaObject. Its parent-metadata and
 * linked-table lookups pass this object to BillMetaUtil static helpers.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

public abstract class XMLPropertyBagObject extends XMLPropertyBagBaseObject implements IBillMetaObject {
	
	private static final long serialVersionUID = 1L;

	public XMLPropertyBagObject() {
        super();
    }
    
    public BillMetaData getParentMetaData() {
        return BillMetaUtil.getParentMetaData(this);
    }
    
    public BillMetaLinkedTable getParentLinkedTable() {
        return BillMetaUtil.getParentLinkedTable(this);
    }
    
    /**
     * Empty here, so registering a key to an ID has no effect unless a subclass overrides it.
     */
    public void registerKey2ID(String sKey, int id) {
    }

}
