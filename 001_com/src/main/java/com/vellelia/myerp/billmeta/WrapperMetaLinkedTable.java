/*
 * Lets callers edit a BillMetaLinkedTable's bill-manager, field and mgt-field collections through
 * working copies and write them back later. Each get method builds its working collection on first
 * use, either from the table's collection via deepClone or as an empty collection owned by the
 * table. The getOld methods return the table's own collection instead. flush copies each working
 * collection that exists into the table, and getNewMetaLinkedTable applies the same edits to a
 * cloned table.
 */
package com.vellelia.myerp.billmeta;

import java.util.Iterator;

public class WrapperMetaLinkedTable {
	
	public WrapperMetaLinkedTable(BillMetaLinkedTable metaLinkedTable){
		this._metaLinkedTable	=	metaLinkedTable;
	}
	
	private BillMetaLinkedTable	_metaLinkedTable	=	null;
	
	/**
	 * These working collections stay null until their getter or setter is used. While one is null,
	 * flush leaves the table's matching collection alone.
	 */
	private BillMetaBillMgtCollection	_hookMetaBillMgtCollection	=	null;
	
	private BillMetaFieldCollection	_hookMetaFieldCollection	=	null;
	
	private BillMetaMgtFieldCollection	_hookMetaMgtFieldCollection	=	null;
	
	public void setMetaBillMgtCollection(BillMetaBillMgtCollection o){
		this._hookMetaBillMgtCollection	=	o;
	}
	
	public void setMetaFieldCollectioin(BillMetaFieldCollection o){
		this._hookMetaFieldCollection	=	o;
	}
	
	public void setMetaMgtFieldCollection(BillMetaMgtFieldCollection o){
		this._hookMetaMgtFieldCollection		=	o;
	}
	
	//获取迁移表单据manager
	public BillMetaBillMgtCollection getMetaBillMgtCollection(){
		if(this._hookMetaBillMgtCollection == null){
			if(this._metaLinkedTable.MetaBillMgts != null)
				this._hookMetaBillMgtCollection	=	(BillMetaBillMgtCollection) this._metaLinkedTable.MetaBillMgts.deepClone();
			else
				this._hookMetaBillMgtCollection	=	new BillMetaBillMgtCollection(this._metaLinkedTable);
		}
		
		return this._hookMetaBillMgtCollection;
	}
	
	/**
	 * Returns the table's live collection, not the working copy. When that collection is missing,
	 * it creates an empty one on the table itself, so calling it changes the table.
	 */
	public BillMetaBillMgtCollection getOldMetaBillMgtCollection(){
		if(this._metaLinkedTable.MetaBillMgts == null)
			this._metaLinkedTable.MetaBillMgts	=	new BillMetaBillMgtCollection(this._metaLinkedTable);
		return this._metaLinkedTable.MetaBillMgts;
	}
	
	//获取源单字段
	public BillMetaFieldCollection getMetaFieldCollectioin(){
		if(_hookMetaFieldCollection == null){
			if(this._metaLinkedTable.MetaFields != null)
				_hookMetaFieldCollection	=	(BillMetaFieldCollection) this._metaLinkedTable.MetaFields.deepClone();
			else
				_hookMetaFieldCollection	=	new BillMetaFieldCollection(this._metaLinkedTable);
		}
		return _hookMetaFieldCollection;
	}
	
	public BillMetaFieldCollection getOldMetaFieldCollection(){
		if(this._metaLinkedTable.MetaFields == null)
			this._metaLinkedTable.MetaFields	=	new BillMetaFieldCollection(this._metaLinkedTable);
		
		return this._metaLinkedTable.MetaFields;
	}
	
	//获取迁移表字段
	public BillMetaMgtFieldCollection getMetaMgtFieldCollection(){
		if(this._hookMetaMgtFieldCollection == null){
			if(this._metaLinkedTable.MgtFields != null)
				this._hookMetaMgtFieldCollection	=	(BillMetaMgtFieldCollection) this._metaLinkedTable.MgtFields.deepClone();
			else
				this._hookMetaMgtFieldCollection	=	new BillMetaMgtFieldCollection(this._metaLinkedTable);
		}
		
		return this._hookMetaMgtFieldCollection;
	}
	
	public BillMetaMgtFieldCollection getOldMetaMgtFieldCollection(){
		if(this._metaLinkedTable.MgtFields == null)
			this._metaLinkedTable.MgtFields	=	new BillMetaMgtFieldCollection(this._metaLinkedTable);
		
		return this._metaLinkedTable.MgtFields;
	}
	
	public BillMetaLinkedTable getMetaLinkedTable(){
		return this._metaLinkedTable;
	}
	
	/**
	 * 修改
	 * @param table
	 */
	public void setLinkedTable(BillMetaLinkedTable table){
		// Only the table is replaced. Existing working collections are kept, so the next flush
		// writes them into the new table.
		this._metaLinkedTable						=	table;
	}
	
	//获得新的表对象
	public BillMetaLinkedTable getNewMetaLinkedTable(){
		// The working collections are deepCloned into a new wrapper around the cloned table, and
		// flush runs on that wrapper. The edits therefore land in the clone, and this wrapper's
		// own flush is not run.
		BillMetaLinkedTable newMetaTable				=	(BillMetaLinkedTable) _metaLinkedTable.deepClone();
		WrapperMetaLinkedTable	newWraperTable			=	new WrapperMetaLinkedTable(newMetaTable);
		//附上hook原集合
		if(this._hookMetaBillMgtCollection != null)
			newWraperTable.setMetaBillMgtCollection((BillMetaBillMgtCollection)this._hookMetaBillMgtCollection.deepClone());
		if(this._hookMetaFieldCollection != null)
			newWraperTable.setMetaFieldCollectioin((BillMetaFieldCollection)this._hookMetaFieldCollection.deepClone());
		if(this._hookMetaMgtFieldCollection != null)
			newWraperTable.setMetaMgtFieldCollection((BillMetaMgtFieldCollection)this._hookMetaMgtFieldCollection.deepClone());
		
		newWraperTable.flush();
		return newMetaTable;
	}
	
	@SuppressWarnings("unchecked")
	public void flush(){
		
		/*******************迁移表单据manager*********************/
		if(this._hookMetaBillMgtCollection != null){
			Iterator<BillMetaBillMgt>	it			=	this._hookMetaBillMgtCollection.iterator();
			BillMetaBillMgt	metaBillMgt			=	null;
			if(this._metaLinkedTable.MetaBillMgts == null)
				this._metaLinkedTable.MetaBillMgts	=	new BillMetaBillMgtCollection(this._metaLinkedTable);
			else
				this._metaLinkedTable.MetaBillMgts.Clear();
			
			for(;it.hasNext();){
				metaBillMgt	=	it.next();
				this._metaLinkedTable.MetaBillMgts.Add(metaBillMgt);
			}
		}
		
		/***************源单单据字段********************/
		if(this._hookMetaFieldCollection != null){
			Iterator<BillMetaField>	it			=	this._hookMetaFieldCollection.iterator();
			BillMetaField	metaField			=	null;
			if(this._metaLinkedTable.MetaFields == null)
				this._metaLinkedTable.MetaFields	=	new BillMetaFieldCollection(this._metaLinkedTable);
			else
				this._metaLinkedTable.MetaFields.Clear();
			
			for(;it.hasNext();){
				metaField	=	it.next();
				this._metaLinkedTable.MetaFields.Add(metaField);
			}
		}
		
		/***************迁移表字段***********************/
		if(this._hookMetaMgtFieldCollection != null){
			Iterator<BillMetaMgtField>	it			=	this._hookMetaMgtFieldCollection.iterator();
			BillMetaMgtField	metaMgtField		=	null;
			if(this._metaLinkedTable.MgtFields == null)
				this._metaLinkedTable.MgtFields	=	new BillMetaMgtFieldCollection(this._metaLinkedTable);
			else
				this._metaLinkedTable.MgtFields.Clear();
			
			for(;it.hasNext();){
				metaMgtField	=	it.next();
				this._metaLinkedTable.MgtFields.Add(metaMgtField);
			}
		}
		
	}
	
}
