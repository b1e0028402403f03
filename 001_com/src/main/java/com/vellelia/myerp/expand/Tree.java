/*
 * Loads a dictionary's nodes below the root, either all of them or only those tied to the given
 * existing IDs. Only the nodes within a maximum level are exposed by index. The full list is also
 * kept, so getNode can gather a non-leaf node's descendants by scanning the entries that follow
 * it. isSonOrMe answers ancestry by walking parent IDs.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.common.IntArrayList;
import com.vellelia.myerp.itemservice.IDictionary;
import com.vellelia.myerp.itemservice.NodeType;

import java.util.ArrayList;
import java.util.Arrays;

class Tree {
	
	IDictionary dic;
	
	/**
	 * Every loaded node in the order the dictionary returned them, ignoring the level limit;
	 * getNode scans this list.
	 */
	ArrayList<Integer> allIDs;
	
	/**
	 * Nodes whose level is at most maxLevel, or every node when maxLevel is 0.
	 */
	ArrayList<Integer> ids;
		
	Integer[] existIDs; 
	
	int maxLevel;
	
	/**
	 * Deepest level seen among all loaded nodes, including those beyond maxLevel.
	 */
	int levelCount = 0;
	
	public Tree(IDictionary dic, int maxLevel, Integer[] existIDs) {
		this.dic = dic;
		this.maxLevel = maxLevel;
		this.existIDs = existIDs;
		
		this.allIDs = new ArrayList<Integer>();
		this.ids = new ArrayList<Integer>();
		
		initChildIDs(-1);
	}
	
	private void initChildIDs(Object item) {
		int level = 0;

		Integer[] allChildIDs;
		if(this.existIDs == null){
			allChildIDs = this.dic.getAllChildren();
		}
		else{
			allChildIDs = this.dic.getAllChildren(-1, new ArrayList<Integer>(Arrays.asList(this.existIDs)));
		}
			
		this.allIDs = new ArrayList<Integer>();
		this.allIDs.addAll(Arrays.asList(allChildIDs));
		int count = allChildIDs.length;
		for (int i = 0; i < count; i++) {
			level = this.dic.getLevel(allChildIDs[i]);
			if (this.maxLevel == 0 || level <= this.maxLevel) {
				this.ids.add(allChildIDs[i]);
			}
			this.levelCount = Math.max(this.levelCount, level);
		}
	}

	int getCount() {
		return this.ids.size();
	}
	
	Integer get(int index) {
		return this.ids.get(index);
	}

	int getLevel(int id) {
		return this.dic.getLevel(id);
	}

	Object getParentID(int id) {
		return this.dic.getParentID(id);
	}

	boolean isLeaf(int id) {
		if (this.dic.getNodeType(id) == NodeType.LEAF) 
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Leaves get a null array. For other nodes the scan relies on descendants directly following
	 * the node in allIDs. With levels [A:1, 2, 3, 2, B:1], getNode(A) collects A and the next
	 * three nodes, then stops at B because level 1 is not deeper. The array holds dictionary
	 * values, not IDs.
	 */
	DicTreeNode getNode(int id) {
		int level = getLevel(id);
		boolean isLeaf = isLeaf(id);
		int[] childrenAndMeIds = null;
		if (!isLeaf) {
			// 自身及其后代: allIDs中紧随其后且层级更深的节点
			IntArrayList childrenAndMe = new IntArrayList(); 
			childrenAndMe.add(this.dic.getValue(id));
			int index,count,l;
			count = this.allIDs.size();
			for (index = allIDs.indexOf(id)+1; index < count; index++) {
				l = getLevel(allIDs.get(index)); 
				if(l<=level){
					break;
				}				
				childrenAndMe.add(this.dic.getValue(allIDs.get(index)));
			}
			childrenAndMeIds = childrenAndMe.toIntArray();
		}

		return new DicTreeNode(id, level, isLeaf, childrenAndMeIds,this.dic.getValue(id), this);
	}
	

	/**
	  * sonOrMe是parent或者sonOfParent
	 * */
	public boolean isSonOrMe(int sonOrMe, int parent){
		if(sonOrMe==parent){
			return true;
		}
		
		int grandParentId = this.dic.getParentID(sonOrMe);
		// The walk stops at the first parent ID that is not positive, so only positive ancestors
		// are compared with parent.
		while(grandParentId > 0){
			if(grandParentId == parent){
				return true;
			}
			grandParentId = this.dic.getParentID(grandParentId);
		}
		return false;
	}
}
