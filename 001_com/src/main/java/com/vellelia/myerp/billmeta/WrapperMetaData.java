/*
 * Keeps an editable, ordered view of a BillMetaData's tables, each wrapped in a WrapperMetaTable
 * keyed by its Key. Add and Remove change only this view while recording which keys were newly
 * added or deleted. flush writes each wrapper's pending linked-table edits back and appends tables
 * the metadata does not yet hold. getAddMgtTableCols and getRemoveMetaTables report the
 * differences, and reset forgets the records.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.uicontroldesign.DesignerConfigUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class WrapperMetaData {
	
	/**
	 * Wraps every table present now, in iteration order, and a later table with the same Key
	 * replaces the earlier wrapper. Field initializers run before this body whatever their
	 * position in the class, so the null initializers below do not undo it.
	 */
	public WrapperMetaData(BillMetaData metaData){
		this._metaData		=	metaData;
		
		//初始化hook的元对象集合
		_hookMetaTableCollection	=	new LinkedHashMap<String, WrapperMetaTable>();
		BillMetaTableCollection metaTables	=	this._metaData.MetaTables;
		Iterator<BillMetaTable> it	=	metaTables.iterator();
		BillMetaTable	metaTable	=	null;
		for(;it.hasNext();){
			metaTable	=	it.next();
			
			_hookMetaTableCollection.put(metaTable.Key, new WrapperMetaTable(metaTable));
		}
	}
	
	private BillMetaData												_metaData					=	null;
	
	private LinkedHashMap<String, WrapperMetaTable>	_hookMetaTableCollection	=	null;
	
	
	/**
	 * Wraps tables that appeared in the metadata since construction and leaves existing wrappers
	 * as they are. It skips keys recorded as deleted, so a removed table is not brought back.
	 */
	public void synchroMetaTables(){
		
		BillMetaTableCollection metaTables	=	this._metaData.MetaTables;
		
		Iterator<BillMetaTable>	it			=	metaTables.iterator();
		BillMetaTable		metaTable		=	null;
		for(;it.hasNext();){
			metaTable	=	it.next();
			if(!_hookMetaTableCollection.containsKey(metaTable.Key)){
				if(!isRemove(metaTable.Key)){
					_hookMetaTableCollection.put(metaTable.Key, new WrapperMetaTable(metaTable));
				}
			}
		}
	}
	
	public WrapperMetaTable getWrapperMetaTable(String key){
		return this._hookMetaTableCollection.get(key);
	}
	
	/**
	 * Unlike getWrapperMetaTable, which returns null for an unknown key, this throws a
	 * RuntimeException naming the key.
	 */
	public BillMetaTable getMetaTable(String key)
	{
		WrapperMetaTable wrapperMetaTable	=	getWrapperMetaTable(key);
		if(wrapperMetaTable == null)
			throw new RuntimeException("迁移表中源单"+key+"不存在,请检查配置.");
		return wrapperMetaTable.getMetaTable();
	}
	
	public Iterator<WrapperMetaTable> iteratorMetaTable(){
		return this._hookMetaTableCollection.values().iterator();
	}
	
	public BillMetaData getMetaData(){
		return this._metaData;
	}
	
	public BillMetaStatusCollection getMetaStatusCollection(){
		return this._metaData.getStatusCollection();
	}
	
	public BillMetaTableCollection getOldMetaCollection(){
		return _metaData.MetaTables;
	}
	
	public boolean exists(String key){
		return this._hookMetaTableCollection.containsKey(key);
	}
	
	/**
	 * With isAddNew the key is marked 0 in the new-table map. Otherwise the re-add undoes an
	 * earlier step: a key marked 1 goes back to 0, a key marked 0 is dropped from the new map, and
	 * a key in the delete map is taken out of it. Example: Add(t,true) gives t=0, Remove(t) gives
	 * t=1, and Add(t,false) gives t=0 again.
	 */
	public void Add(BillMetaTable metaTable, boolean isAddNew){
		this._hookMetaTableCollection.put(metaTable.Key, new WrapperMetaTable(metaTable));
		if(isAddNew){
			if(this._newMetaTables == null)
				this._newMetaTables = new HashMap<String, Integer>();
			this._newMetaTables.put(metaTable.Key, 0);
		}else{
			if(isAddNewStatus(metaTable.Key, 1))
				this._newMetaTables.put(metaTable.Key, 0);
			else{
				if(isAddNewStatus(metaTable.Key, 0))
					this._newMetaTables.remove(metaTable.Key);
				if(isRemove(metaTable.Key))//处理重新增加删除的单据
					this._deleteMetaTables.remove(metaTable.Key);
			}
		}
	}
	
	//是否在新增数据中存在状态为status的元数据
	private boolean isAddNewStatus(String key, int status){
		if(this._newMetaTables != null && this._newMetaTables.containsKey(key) && this._newMetaTables.get(key) == status)
			return true;
		return false;
	}
	
	//是否在删除数据中存在删除的元数据
	private boolean isRemove(String key){
		if(this._deleteMetaTables != null && this._deleteMetaTables.containsKey(key))
			return true;
		return false;
	}
	
	public void Remove(String key){
		// The key must already be wrapped, since the looked-up wrapper is dereferenced directly.
		BillMetaTable metaTable = this._hookMetaTableCollection.get(key).getMetaTable();
		this._hookMetaTableCollection.remove(key);
		
		//删除新增的，就表明新增无效，及新增与删除抵消掉
		if(isAddNewStatus(metaTable.Key, 0)){
			this._newMetaTables.put(metaTable.Key, 1);
		}else{
			if(this._deleteMetaTables == null)
				this._deleteMetaTables = new HashMap<String, Object>();
			this._deleteMetaTables.put(metaTable.Key, 0);
		}
	}
	
	
	
	private HashMap<String, Object>	_deleteMetaTables	=	null;
	
	//新增状态数据
	//key为表元数据key
	//value为标识，0表新增状态，1为新增无效状态
	private HashMap<String, Integer>	_newMetaTables			=	null;
	
	/**
	 * Runs synchroMetaTables first, then flushes each wrapper. Any wrapped table whose Key the
	 * metadata lacks is added to it. It is also added to the getMetaDataForSave result when that
	 * result is non-null and lacks the key. The returned map holds each added key mapped to
	 * itself. Deleted tables are not taken out here.
	 */
	public HashMap<String, String> flush(){
		synchroMetaTables();
	
		BillMetaTableCollection metaTables	=	this._metaData.MetaTables;
		
		Iterator<WrapperMetaTable>	it			=	iteratorMetaTable();
		WrapperMetaTable		wrapperMetaTable	=	null;
		BillMetaData releaseMetaData = DesignerConfigUtil.getMetaDataForSave("");
		HashMap<String, String>	newMgtKeyMap				=	new HashMap<String, String>();//新的管理表key映射信息
		for(;it.hasNext();){
			wrapperMetaTable	=	it.next();
			wrapperMetaTable.flush();
			
			BillMetaTable table	=	wrapperMetaTable.getMetaTable();
			if(!metaTables.exists(table.Key)){
				newMgtKeyMap.put(table.Key, table.Key);
				this._metaData.addMetaTable(table);
                if(null !=releaseMetaData  && !releaseMetaData.MetaTables.exists(table.Key)){
                	releaseMetaData.addMetaTable(table);
                }
			}
		}
		return newMgtKeyMap;
	}
	
	/**
	 * 获取新添加的元数据集合
	 * 依旧元数据集合中找不到的
	 */
	public BillMetaTableCollection getAddMgtTableCols(){
		
		// Also flushes every wrapper as a side effect. It then collects the wrapped tables whose
		// Key is absent from the metadata, without adding them to it.
		BillMetaTableCollection newMgtTable = new BillMetaTableCollection();
		BillMetaTableCollection metaTables	=	this._metaData.MetaTables;
		
		Iterator<WrapperMetaTable>	it			=	iteratorMetaTable();
		WrapperMetaTable		wrapperMetaTable	=	null;
		for(;it.hasNext();){
			wrapperMetaTable	=	it.next();
			wrapperMetaTable.flush();
			
			BillMetaTable table	=	wrapperMetaTable.getMetaTable();
			if(!metaTables.exists(table.Key)){
				newMgtTable.addMetaTable(table);
			}
		}
		
		return newMgtTable;
	}
	
	public BillMetaTableCollection createMetaTableCollection(){
		BillMetaTableCollection metaTables	=	new BillMetaTableCollection();
		Iterator<WrapperMetaTable>	it			=	iteratorMetaTable();
		WrapperMetaTable		wrapperMetaTable	=	null;
		
		for(;it.hasNext();){
			wrapperMetaTable	=	it.next();
			metaTables.Add(wrapperMetaTable.getMetaTable());
		}
		
		return metaTables;
	}
	
	public BillMetaTableCollection getRemoveMetaTables(){
		// Stays null when nothing was removed since construction or the last reset. Otherwise it
		// holds the tables of deleted keys that the metadata still contains.
		BillMetaTableCollection	metaTables	=	null;
		if(this._deleteMetaTables != null){
			metaTables	=	new BillMetaTableCollection();
			Iterator<String>	it			=	this._deleteMetaTables.keySet().iterator();
			String		key			=	"";
			for(;it.hasNext();){
				key	=	it.next();
				if(this._metaData.MetaTables.exists(key)){
					metaTables.Add(this._metaData.MetaTables.Item(key));
				}
			}
			return metaTables;
		}
		return metaTables;
	}
	
	//重置
	public void reset(){
		// The wrapper map keeps its current contents.
		this._deleteMetaTables	=	null;
		this._newMetaTables		=	null;
	}
}
