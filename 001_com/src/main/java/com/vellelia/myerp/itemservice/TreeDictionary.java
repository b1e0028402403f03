package com.vellelia.myerp.itemservice;

import com.vellelia.myerp.common.EnumItemMatchMask;
import com.vellelia.myerp.common.intf.IFilterData;

import java.util.ArrayList;

/**
 * What the dictionaries share: the walks of the tree, built on the ids directly under an item and
 * on whether an item passes a filter and a match mask, and the cache-all mode.
 */
abstract class TreeDictionary implements IDictionary {

	protected static final int ROOT = 0;

	protected boolean cacheAll = false;

	/**
	 * The ids directly under id (the root for 0 or below).
	 */
	protected abstract ArrayList<Integer> children(int id);

	/**
	 * Whether the item passes the filter and the mask.
	 */
	protected abstract boolean matches(int id, IFilterData filter, EnumItemMatchMask mask);

	/**
	 * Whether the item's type flag (Leaf, Branch) is in the mask value; a value without any type
	 * flag lets every type pass.
	 */
	protected boolean matchesType(int id, int value) {
		if ((value & (EnumItemMatchMask.eimmLeaf_V | EnumItemMatchMask.eimmBranch_V)) != 0) {
			int flag = getNodeType(id) == NodeType.LEAF ? EnumItemMatchMask.eimmLeaf_V : EnumItemMatchMask.eimmBranch_V;
			if ((value & flag) == 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean hasChild(int id, IFilterData filter, EnumItemMatchMask mask) {
		for (Integer child : children(id)) {
			if (matches(child, filter, mask)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Integer[] getChildren(int id, IFilterData filter, EnumItemMatchMask mask) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (Integer child : children(id)) {
			if (matches(child, filter, mask)) {
				result.add(child);
			}
		}
		return result.toArray(new Integer[result.size()]);
	}

	@Override
	public Integer[] getAllChildren() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		addDescendants(ROOT, null, result);
		return result.toArray(new Integer[result.size()]);
	}

	@Override
	public Integer[] getAllChildren(int id, ArrayList<Integer> existIDs) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		addDescendants(id, existIDs, result);
		return result.toArray(new Integer[result.size()]);
	}

	/**
	 * Depth first below id; with existIDs only the items of existIDs and their ancestors. Returns
	 * whether an item of existIDs was found below id.
	 */
	private boolean addDescendants(int id, ArrayList<Integer> existIDs, ArrayList<Integer> result) {
		boolean found = false;
		for (Integer child : new ArrayList<Integer>(children(id))) {
			int position = result.size();
			result.add(child);
			boolean below = addDescendants(child, existIDs, result);
			if (existIDs != null && !below && !existIDs.contains(child)) {
				// neither the child nor anything under it is wanted
				while (result.size() > position) {
					result.remove(result.size() - 1);
				}
			} else {
				found = true;
			}
		}
		return found;
	}

	@Override
	public void refresh(int id) throws Throwable {
		refresh(id, false);
	}

	@Override
	public boolean isCacheAll() {
		return this.cacheAll;
	}

	@Override
	public void setCacheAll(boolean cacheAll) {
		this.cacheAll = cacheAll;
	}
}
