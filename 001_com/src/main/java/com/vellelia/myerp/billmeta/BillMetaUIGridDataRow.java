/*
 * Describes a grid row whose row-type code is 3. Everything else is inherited from
 * BillMetaUIGridRow.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

public class BillMetaUIGridDataRow extends BillMetaUIGridRow
{
	private static String METANAME = "BillMetaUIGridDataRow";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

    /**
     * This constructor does not set a parent item, unlike the constructor that takes a parent.
     */
    public BillMetaUIGridDataRow() { }
    
    public BillMetaUIGridDataRow(XMLPropertyBagBaseObject parent){
    	super(parent);
    }

    @Override
    public int getMetaRowType()
    {
        return 3;
    }
	
}
