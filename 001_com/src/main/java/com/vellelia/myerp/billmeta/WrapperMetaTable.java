/*
 * Wraps one BillMetaTable and lazily holds a WrapperMetaLinkedTable for its linked table.
 * Linked-table edits therefore persist across calls until flush writes them back.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.IMetaResourceResolver;

public class WrapperMetaTable {
	
	public WrapperMetaTable(BillMetaTable metaTable){
		this._metaTable	=	metaTable;
	}
	
	private BillMetaTable							_metaTable	=	null;
	private	WrapperMetaLinkedTable	_wrapperMetaLinkedTable				=	null;
	
	public BillMetaTable getMetaTable(){
		return this._metaTable;
	}
	
	public WrapperMetaLinkedTable getLinkedTableEx(IMetaResourceResolver resolver){
		// The resolver is used only on the first call; later calls return the cached wrapper
		// whatever resolver is passed.
		if(this._wrapperMetaLinkedTable == null){
			BillMetaLinkedTable metaLinkedTable	=	this._metaTable.getLinkedTableEx(resolver);
			this._wrapperMetaLinkedTable	=	new WrapperMetaLinkedTable(metaLinkedTable);
		}
		return this._wrapperMetaLinkedTable;
	}
	
	public WrapperMetaLinkedTable getLinkedTableEx2(){
		// Unlike getLinkedTableEx, this rebinds an existing wrapper to the table's current linked
		// table on every call and keeps its working collections.
		if(this._wrapperMetaLinkedTable == null){
			this._wrapperMetaLinkedTable	=	new WrapperMetaLinkedTable(this._metaTable.getLinkedTable());
		}else
			this._wrapperMetaLinkedTable.setLinkedTable(this._metaTable.getLinkedTable());
		return this._wrapperMetaLinkedTable;
	}
	
	public void flush(){
		if(this._wrapperMetaLinkedTable != null)
			this._wrapperMetaLinkedTable.flush();
	}
	
}
