package com.vellelia.myerp.itemservice;

/**
 * Type of a dictionary node; compared by identity. The values follow the dictionary's NodeType
 * column: 0 a leaf, 1 a branch (EnumItemMatchMask.parseNodeType reads the same codes).
 */
public final class NodeType {

	public static final NodeType LEAF = new NodeType(0, "Leaf");

	public static final NodeType BRANCH = new NodeType(1, "Branch");

	private final int value;

	private final String name;

	private NodeType(int value, String name) {
		this.value = value;
		this.name = name;
	}

	/**
	 * The node type for a NodeType column value; anything but 1 is a leaf.
	 */
	public static NodeType valueOf(int value) {
		return value == 1 ? BRANCH : LEAF;
	}

	public int getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
