/*
 * Holds one grid row's column cells while columns are being expanded, along with the fixed content
 * and the meta row it came from before expansion. Cells are inserted, replaced or removed as
 * columns expand. A copy keeps the source row's meta rows and fixed values but gets fresh cells.
 * toBillMetaUIGridRow turns the cell fields back into a deep-cloned meta row, which getMetaRow
 * returns afterwards. The row also carries a hidden flag, which is used only for fixed rows, and a
 * bookmark that links a virtual record to its real one.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaUIGridFixRow;
import com.vellelia.myerp.billmeta.BillMetaUIGridRow;
import com.vellelia.myerp.common.datatype.BKBookmark;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Row {

	
	/**
	 * One cell per column position; a null element is replaced by an empty cell when read through
	 * get.
	 */
	ArrayList<Cell> cells;
	
	// 固定的列: 即同一行中, 在不同的列展开时, 固定内容始终不变    
	public FixValue fixValue;
	
	private final BillMetaUIGridRow metaRowBeforeExpand; 
	
	public Row(BillMetaUIGridRow metaRow){
		this.fixValue = new FixValue();
		this.metaRowBeforeExpand = metaRow;
		this.cells = new ArrayList<Cell>();
	}
	
	public Row(Row row){
		this(row, false);
	}
	/**
	 * Copies the meta rows and fixed values but builds one new cell per source cell; with addField
	 * the new cells share the source cells' fields, otherwise their field is null.
	 */
	public Row(Row row, boolean addField){
		this.fixValue = new FixValue(row.fixValue);
		this.metaRowBeforeExpand = row.metaRowBeforeExpand;
		this.metaRowAfterExpand = row.metaRowAfterExpand;
		
		int count = row.cells.size();
		this.cells = new ArrayList<Cell>();
		for (int i = 0; i < count; i++) {
			Cell cell = new Cell(addField ? row.cells.get(i).field : null);
			this.cells.add(cell);
		}
	}
	
	public int size(){
		return this.cells.size();
	}
	
	/**
	 * Fills a null slot with an empty cell and stores it, so callers never receive null; an index
	 * outside the list still throws.
	 */
	public Cell get(int i){
		Cell cell = this.cells.get(i);
		if(cell == null){
			cell = new Cell(null);
			this.cells.set(i, cell);
		}
		return cell;
	}
	
	public void add(Cell cell){
		this.cells.add(cell);
	}
	
	public void set(int i, Cell cell) {
		this.cells.set(i, cell);
	}
	
	public void addAll(int i, List<Cell> list) {
		this.cells.addAll(i, list);
	}
	
	public void remove(int i) {
		this.cells.remove(i);
	}
	
	/**
	 * Null until toBillMetaUIGridRow runs on this row, or on the row it was copied from before the
	 * copy was made.
	 */
	private BillMetaUIGridRow metaRowAfterExpand;
	
	public BillMetaUIGridRow getMetaRow(){
		return this.metaRowAfterExpand;
	}
	
	public String getMetaRowKeyBeforeExpand(){
		return this.metaRowBeforeExpand.Key;
	}
	
	public boolean isFixedRow() {
		return this.metaRowBeforeExpand.isFixedRow();
	}

	public boolean isSubTotalRow() {
		return this.metaRowBeforeExpand.isSubTotalRow();
	}
	
	public boolean isDataRow() {
		return this.metaRowBeforeExpand.isDataRow();
	}
	
	private boolean isRowHide = false; 
	
	public boolean isRowHide() {
		return this.isRowHide;
	}
	
	public void setRowHide(boolean isRowHide) {
		this.isRowHide = isRowHide;
	}
	
	/**
	 * getMetaRow only has a value after this runs. Each call clones the pre-expansion row, so
	 * repeated calls start from the same base. The cast for fixed rows relies on rows that report
	 * isFixedRow cloning to BillMetaUIGridFixRow.
	 */
	public BillMetaUIGridRow toBillMetaUIGridRow() throws Throwable{
		BillMetaUIGridRow result = (BillMetaUIGridRow)this.metaRowBeforeExpand.deepClone();
		result.setColFields(this.getColFields());
		
		if(this.isFixedRow()){
			BillMetaUIGridFixRow fixRow = (BillMetaUIGridFixRow)result;
			fixRow.setRowHide(this.isRowHide());
		}
		
		this.metaRowAfterExpand = result;
		return result;
	}
	
	/**
	 * Null cell fields are kept, so each entry lines up with its cell position.
	 */
	private ArrayList<BillMetaField>	getColFields() {
		ArrayList<BillMetaField> result = new ArrayList<BillMetaField>();
		Iterator<Cell> it =  this.cells.iterator();
		while(it.hasNext()) {
			result.add(it.next().field);
		}
		return result;
	}
	
	public boolean containsField(BillMetaField field){
		Iterator<Cell> it =  this.cells.iterator();
		while(it.hasNext()) {
			Cell cell = it.next();
			if(field.equals(cell.field)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True if any cell has a non-null field marked Expand.
	 */
	public boolean hasColumnExpand(){
		Iterator<Cell> it =  this.cells.iterator();
		while(it.hasNext()) {
			Cell cell = it.next();
			if(cell.field != null && cell.field.Expand) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 虚拟记录对应的真实记录的位置的BKBookmark表示
	 */
	private BKBookmark virtualRstBookmark;
	
	public BKBookmark getVirtualRstBookmark() {
		return virtualRstBookmark;
	}

	public void setVirtualRstBookmark(BKBookmark virtualRstBookmark) {
		this.virtualRstBookmark = virtualRstBookmark;
	}
	
	
}
