/*
 * Builds and queries the side-page entries of a bill, each carrying a caption, enable and
 * visibility expressions, a trigger script and the grid it belongs to. autoBreed derives these
 * entries from the item-ID fields that a linked table shows in its grids. selectAscends narrows
 * the set to the entries that apply to one field, and getDefault picks the entry to run by
 * default. The collection is streamed as a count followed by each entry.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.EControlType;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;

public class BillMetaAscends extends GenericKeyCollection<BillMetaAscend> {
	
	public static String METANAME = "BillMetaAscends";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

	public BillMetaAscends() {
		super(BillMetaAscend.class, XML_ELEMENTKEY);
	}
	
	public BillMetaAscends(XMLPropertyBagBaseObject oParentItem) {
		super(BillMetaAscend.class, XML_ELEMENTKEY);
		this.setParentItem(oParentItem);
	}
	
	public void add(BillMetaAscend newItem) {
		Elements.put(newItem.Key, newItem);
	}
	
	/**
	 * Returns a new collection of the entries for one field. An entry must sit in the field's grid
	 * or have GridIndex -99, which matches any grid. If it lists TraceFields, the field key must
	 * be one of them; entries without TraceFields apply to every field of their grid.
	 */
	public BillMetaAscends selectAscends(BillMetaField oFld) {
		BillMetaAscends oRet = new BillMetaAscends();
		for (BillMetaAscend oAscend : this.Elements.values()) {
			if (oAscend.GridIndex != oFld.GridIndex && oAscend.GridIndex != -99) {
				continue;
			}
			if (oAscend.TraceFields != null && oAscend.TraceFields.length() > 0) {
				// Wrapping both sides in semicolons forces a whole-key match: with TraceFields
				// "A;AB", field "A" finds ";A;" in ";A;AB;", while field "B" looks for ";B;" and
				// is not matched.
				String sKeys = ";" + oAscend.TraceFields + ";";
				String sFldKey = ";" + oFld.Key + ";";
				if (sKeys.indexOf(sFldKey) >= 0) {
					oRet.Add(oAscend);
				}
			} else {
				oRet.Add(oAscend);
			}
		}
		return oRet;
	}
	
	/**
	 * A lone entry is returned whether or not it is flagged Default. Otherwise the first flagged
	 * entry in iteration order is returned, or null when none is flagged or the collection is
	 * empty.
	 */
	public BillMetaAscend getDefault() {
		BillMetaAscend oAscend = null;
		if (this.Elements.size() == 1) {
			Iterator<BillMetaAscend> it = this.Elements.values().iterator();
			oAscend = it.next();
		} else {
			for (BillMetaAscend oTmpAscend : this.Elements.values()) {
				if (oTmpAscend.Default) {
					oAscend = oTmpAscend;
					break;
				}
			}
		}
		return oAscend;
	}
	
	/**
	 * Generates entries from a table's fields; hook tables get none and are left not marked as
	 * auto-created.
	 */
	protected void autoBreed(BillMetaLinkedTable oTable) {
		
		if (oTable.TableType == EBillTableType.ebttHook) {
			return;
		}
		
		// Running counter for the keys K0, K1 and so on; each qualifying field takes two keys, so
		// two fields give K0 to K3 and a view table then adds K4.
		Integer l = 0;
		// 循环所有字段，如果存在ItemKey，则加入侧页项
		for (BillMetaField oFld : oTable.MetaFields.values()) {
			if (oFld.FieldType != EBillFieldType.ebftItemID && oFld.FieldType != EBillFieldType.ebftMultiItemID) {
				continue;
			}
			if (oFld.getUILocation() != EBillFieldLocation.ebflDtl) {
				continue;
			}
			Integer lStart = 0;
			// When the table has more than one grid and its first property item is not flagged
			// ForUpdateDB, grid 0 is left out of the search for the field.
			if (!oTable.PropItems.Item(1).ForUpdateDB && oTable.GetGridCount() > 1) {
				lStart = 1;
			}
			boolean fldInGrid = false;
			for (Integer i = lStart; i < oTable.GetGridCount(); i++) {
				BillMetaUIGrid oGrid = oTable.MetaGrids.Item(i.intValue());
				if (oGrid.getColFields().contains(oFld)) {
					fldInGrid = true;
					break;
				}
			}
			if (!fldInGrid) {
				continue;
			}
			String sItemKey = oFld.getItemKey();
			// An empty or null caption falls back to the item key in both generated captions.
			String sItemCaption = oFld.Caption != null && oFld.Caption.length() != 0 ? oFld.Caption : sItemKey;
			//增加追溯字典侧页项
			BillMetaAscend oAscend = new BillMetaAscend();
			oAscend.Key = "K" + l;
			l = l+1;
			oAscend.GridIndex = oFld.GridIndex;
			oAscend.UILocation = oFld.getUILocation();
			
			oAscend.Caption = "追溯字典:" + sItemCaption;
			oAscend.EnableWhen = "Value(\"" + oFld.Key + "\")>\"0\"";
			oAscend.Trigger = "AscendItem(\"" + sItemKey + "\", Value(\"" + oFld.Key + "\"))";
			// Setting TraceFields ties the entry to this field in selectAscends; left empty, the
			// entry would match every field of its grid.
			if (oFld.getUILocation() != EBillFieldLocation.ebflUIDataRow) {
				oAscend.TraceFields = oFld.Key;
			}
			this.add(oAscend);
			
			String sCommand = "";
			
			//增加打开字典侧页项
			oAscend = new BillMetaAscend();
			oAscend.Key = "K" + l;
			l = l+1;
			oAscend.GridIndex = oFld.GridIndex;
			oAscend.UILocation = oFld.getUILocation();
			
			oAscend.Caption = "打开字典:" + sItemCaption;
			oAscend.EnableWhen = "Value(\"" + oFld.Key + "\")>\"0\"";
			oAscend.Trigger = "OpenItem(\"" + sCommand + "\", Value(\"" + oFld.Key + "\"))";
			// For fields hosted in a grid, the open entry copies the grid cell's VisibleWhen
			// expression; the cast relies on ControlObj being a grid cell for this control type.
			if (oFld.ControlType == EControlType.etGRID) {
				BillMetaUIGridCell oCol = (BillMetaUIGridCell)oFld.ControlObj;
				oAscend.VisibleWhen = oCol.VisibleWhen;
			}
			if (oFld.getUILocation() != EBillFieldLocation.ebflUIDataRow) {
				oAscend.TraceFields = oFld.Key;
			}
			this.add(oAscend);
		}
		// View tables get one extra entry that opens the underlying bill through the ViewToBill
		// operation; it is flagged Default, which getDefault looks for when the collection holds
		// more than one entry.
		if (oTable.TableType == EBillTableType.ebttView) {
			BillMetaAscend oAscend = new BillMetaAscend();
			oAscend.Key = "K" + l;
			l = l+1;
			oAscend.UILocation = EBillFieldLocation.ebflDtl;
			
			oAscend.Caption = "打开单据";
			oAscend.EnableWhen = "Value(\"ID\")>\"0\"";
			oAscend.Trigger = "RunUIOpt(\"ViewToBill\")";
			oAscend.Default = true;
			this.Add(oAscend);
		}
		
		// Set even when no field qualified and nothing was added.
		mbAutoCreated = true;
	}
	
	public boolean getAutoCreated() {
		return mbAutoCreated;
	}
	
	private static String XML_ELEMENTKEY = "BillMetaAscend";
	
	private boolean mbAutoCreated = false;
	
    // 从流中读取数据
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    	int nCount = in.readInt();
    	for (int i = 0; i < nCount; i++) {
    		BillMetaAscend o = new BillMetaAscend(this);
    		o.readExternal(in);
    		this.Add(o);
    	}
    }
    
    // 往流中写入数据
    public void writeExternal(ObjectOutput out) throws IOException {
    	out.writeInt(this.Count());
    	for (BillMetaAscend o : this.values()) {
    		o.writeExternal(out);
    	}
    }
}
