/*
 * Holds a collection of BillMetaUIGrid objects whose XML children are elements named
 * BillMetaUIGrid, and looks up a grid by its panel key. The binary form is a count followed by
 * each grid, and readExternal rebuilds each grid with this collection as its parent.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;

public class  BillMetaUIGridCollection extends GenericNoKeyCollection<BillMetaUIGrid> implements Externalizable {
	public static String METANAME = "BillMetaUIGridCollection";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIGridCollection() {
		super(BillMetaUIGrid.class,XML_ELEMENTKEY);
	}
	
	public BillMetaUIGridCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaUIGrid.class,XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	/**
	 * Walks Elements in order and returns the first grid whose PanelKey equals panelKey, ignoring
	 * case, so "Main" matches "MAIN". It returns null when the collection is empty or no grid
	 * matches.
	 */
	public BillMetaUIGrid find(String panelKey)
    {
        BillMetaUIGrid grid = null;
        Iterator it = this.Elements.iterator();
        while (it.hasNext())
        {
             grid = (BillMetaUIGrid) it.next();
             if (grid.PanelKey.equalsIgnoreCase(panelKey))
             {
                 return grid;
             }
        }
        return null;
    }
	
	/**
	 * The field is static, so it is already set when either constructor passes it to the
	 * superclass.
	 */
	private static String XML_ELEMENTKEY = "BillMetaUIGrid";

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads the count that writeExternal wrote, then creates, fills and appends that many
		// grids in stream order.
		int count = in.readInt();
		for(int i=0; i<count; i++)
		{
			BillMetaUIGrid o = new BillMetaUIGrid(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());		
		for(BillMetaUIGrid o : this.values())	{
			o.writeExternal(out);
		}	
	}
}
