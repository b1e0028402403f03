package com.vellelia.myerp.itemservice;

import com.vellelia.myerp.common.EnumItemMatchMask;
import com.vellelia.myerp.common.intf.IFilterData;

import java.util.ArrayList;

/**
 * A dictionary of the client: its items form a tree under the root id 0 (an id of 0 or below
 * stands for the root). Items are matched against an optional filter and a match mask of status
 * (Init/ForUse/InUse/Deleted) and type (Leaf/Branch/Root) flags.
 */
public interface IDictionary {

	/**
	 * A filter for a SQL condition on the dictionary's table; null for a blank condition.
	 */
	IFilterData newFilter(String filter);

	boolean hasChild(int id, IFilterData filter, EnumItemMatchMask mask);

	/**
	 * The direct children of id that pass the filter and the mask.
	 */
	Integer[] getChildren(int id, IFilterData filter, EnumItemMatchMask mask);

	/**
	 * Every item below the root, depth first (each item followed by its descendants).
	 */
	Integer[] getAllChildren();

	/**
	 * The items below id, depth first, limited to existIDs and their ancestors.
	 */
	Integer[] getAllChildren(int id, ArrayList<Integer> existIDs);

	/**
	 * 0 for the root, 1 for the items directly under it, and so on.
	 */
	int getLevel(int id);

	/**
	 * 0 when the item hangs directly under the root.
	 */
	int getParentID(int id);

	int getValue(int id);

	NodeType getNodeType(int id);

	String getItemKey();

	String getItemKey(int id);

	void refresh(int id) throws Throwable;

	void refresh(int id, boolean withChildren) throws Throwable;

	/**
	 * The value of a column of the item, or null when the item or column does not exist.
	 */
	Object getFieldValue(int id, String column);

	ArrayList<Integer> blurQuery(String value, String prop, boolean fullMatch);

	/**
	 * The id of the first item whose property equals value and which passes filter and mask; -1
	 * when there is none.
	 */
	int locate(String value, String prop, IFilterData filter, EnumItemMatchMask mask);

	boolean existsItem(int id);

	boolean isCacheAll();

	void setCacheAll(boolean cacheAll);
}
