/*
 * Node of a multi-level dictionary tree, implementing IItemData. Children are kept in insertion
 * order, keyed by "ID@Key", and addChild sets each child's parent link. The key-based constructor
 * takes a primaryID from a static per-relationKey counter, which InitIDCreator resets. The
 * layer-based constructor sets the path from getRefKey and marks the generated ID as -1.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.billmeta.layer.LayerMetaItem;
import com.vellelia.myerp.billui.BillUIHelp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MultiDictItem implements IItemData {

	private int _layerIndex = -1; // 多层字典中，每层的index
	public int ID = 0; // 字典ID
	private String _refKey = null; // 参照路径（跟_path路径分开）
	private String _path = ""; // 路径
	private int _displayID = 0; // 字典值的展示ID

	/**
	 * Key and relationKey are set only here; getLayerIndex2 needs both.
	 */
	public MultiDictItem(String key,int ID, String relationKey, int level) {
		this.ID = ID;
		this.Key = key;
		this.relationKey = relationKey;
		this._level = level;
		init(relationKey);
	}
	
	public MultiDictItem(int layerIndex, int ID, int curCode, int level, String refKey) {
		this.ID = ID;
		this._layerIndex = layerIndex;
		this._refKey = refKey;
		this._level = level;
		this._displayID = curCode;

		// With no refKey the path becomes ID@layerIndex, e.g. ID 7 on layer 2 gives "7@2".
		this._path = getRefKey();
		
		_newID = -1;
	}
	
	public int getLayerIndex() {
		return this._layerIndex;
	}
	
	@Override
	public int getLevel() {
		return _level;
	}
	
	public void setLevel(int level) {
		this._level = level;
	}

	private int _level = 0;

	public String getRefKey() {
		// A null or empty reference key falls back to ID@layerIndex, the same form used for the
		// path.
		if ((this._refKey == null || this._refKey.length() == 0)) {
			return this.ID + "@" + this._layerIndex;
		}
		return this._refKey;
	}
	
	public void setRefKey(String refKey) {
		this._refKey = refKey;
	}

	public void setDisplayID(int id) {
		this._displayID = id;
	}

	/**
	 * Returns the display ID, not ID.
	 */
	public int getValue() {
		return this._displayID;
	}
	
	public void setPath(String path) {
		this._path = path;
	}

	public String getPath() {
		return this._path;
	}

	private String _caption = null;

	public void setCaption(String caption) {
		this._caption = caption;
	}

	public String getCaption() {
		return this._caption;
	}

	// 生成的ID
	private int _newID = 0;
	private  String Key ;
	
	private  String relationKey ;
	private IItemData parent;

	public int getNewID() {
		return this._newID;
	}

	public void setNewID(int newID) {
		this._newID = newID;
	}

	/**
	 * Stays null until the first addChild, so every reader checks for null.
	 */
	public LinkedHashMap<String, IItemData> childrens = null;
	
	/**
	 * Static and shared by every instance: holds the last primaryID handed out for each
	 * relationKey.
	 */
	private static HashMap<String, Integer> map = new HashMap<String, Integer>();
	private int primaryID;
	private boolean isChildLoaded=false;
	
	public static void InitIDCreator(){
		map.clear();
	}

	/**
	 * The first item for a relationKey gets 0, later ones 1, 2 and so on, until InitIDCreator
	 * clears the counts.
	 */
	private void init(String relationKey) {
		if(map.containsKey(relationKey)){
			int tmp=map.get(relationKey);
			primaryID=tmp+1;
		}else{
			primaryID=0;
		}
		map.put(relationKey, primaryID);
		
	}
	
	@Override
	public String getKey() {
		return Key;
	}

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public int getPrimaryID() {
		return primaryID;
	}

	@Override
	public void addChild(IItemData data) {
		if(childrens==null){
			childrens=new LinkedHashMap<String,IItemData>();
		}
		data.setParent(this);
		// A child with the same ID and key replaces the earlier one, keeping its original position
		// and the child count.
		childrens.put(getPrimaryKey(data), data);
	}
	
	private  String getPrimaryKey(IItemData data) {
		return data.getID()+"@"+data.getKey();
	}

	@Override
	public void setChildLoaded(boolean isLoaded) {
		// Marking children as not loaded also discards them; marking them loaded keeps what is
		// there.
		if(!isLoaded){
			this.clearChildren();
		}
		this.isChildLoaded=isLoaded;
	}
	
	@Override
	public void clearChildren(){
		if(childrens!=null){
			childrens.clear();
		}
	}

	@Override
	public boolean isChildLoaded() {
		return isChildLoaded;
	}


	@Override
	public Integer[] transChild2Array() {
		if(childrens==null){
			return new Integer[0];
		}
		int size=childrens.size();
		Integer[] IDs=new Integer[size];
		int i=0;
		for(Map.Entry<String, IItemData> entry:childrens.entrySet()){
			IDs[i]=entry.getValue().getPrimaryID();
			i++;
		}
		return IDs;
	}

	@Override
	public void setParent(IItemData parentData) {
		this.parent=parentData;
	}

	@Override
	public IItemData getParent() {
		return parent;
	}

	@Override
	public boolean hasChildren() {
		if(childrens!=null&&childrens.size()>0){
			return true;
		}
		return false;
	}

	@Override
	public int getLayerIndex2() {
		// The level comes from the layer relation looked up by relationKey and Key, not from
		// _layerIndex.
		LayerMetaItem metaitem=BillUIHelp.getLayerRelation(relationKey).getLayerItem(Key);
		return metaitem.getLevelIndex();
	}

	@Override
	public int getChildCount() {
		if(childrens!=null){
			return childrens.size();
		}
		return 0;
	}
	@Override
	public boolean existChildren(String key, int dictID) {
		if(childrens==null){
			return false;
		}
		// The lookup key must match getPrimaryKey's form, dictID@key.
		return childrens.containsKey(dictID+"@"+key);
	}
	@Override
	public int removeChild(String key, int dictID) {
		// -9999 is returned when there are no children or no child matches.
		int primaryID=-9999;
		if(childrens==null){
			return primaryID;
		}
		IItemData data= childrens.get(dictID+"@"+key);
		if(data==null){
			return primaryID;
		}
		primaryID=data.getPrimaryID();
		childrens.remove(dictID+"@"+key);
		return primaryID;
		
	}

	@Override
	public Set<Map.Entry<String, IItemData>> childEntrySet() {
		// An empty set rather than null, so callers can iterate without checking.
		if(childrens==null){
			HashMap<String, IItemData> map=new HashMap<>();
			return map.entrySet();
		}
		return childrens.entrySet();
	}

}
