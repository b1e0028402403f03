/*
 * Node of a dictionary tree holding its id, level, data value and a stored array of its children's
 * and its own values; ancestry checks are passed to the owning tree by id.
 */
package com.vellelia.myerp.expand;

public class DicTreeNode {
	public int id;
	public int value;
	public int level;
	public boolean isLeaf;
	int[] childrenAndMe;
	Tree tree;

	DicTreeNode(int id, int level, boolean isLeaf, int[] childrenAndMe, int value, Tree tree) {
		this.id = id;
		this.level = level;
		this.isLeaf = isLeaf;
		this.childrenAndMe = childrenAndMe;
		this.value = value;
		this.tree = tree;
	}

	/**
	 * <p>
	 * 获得当前节点的所有子节点的数据值和本身的数据值.
	 * </p>
	 * 
	 * @return 子节点/本身的数据值数组,非空
	 */
	public int[] getChildrenAndMe() {
		// A leaf always gets a new one-element array of its own value; the stored array is not
		// used.
		if (this.isLeaf) {
			return new int[] { value };
		}
		return this.childrenAndMe;
	}

	public boolean isSonOrMe(DicTreeNode node) {
		if (node == null) {
			throw new RuntimeException("比较对象DicTreeNode不能为空.");
		}

		return this.tree.isSonOrMe(this.id, node.id);
	}
}
