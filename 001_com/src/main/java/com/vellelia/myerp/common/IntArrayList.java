package com.vellelia.myerp.common;

import java.util.Arrays;

/**
 * A growable list of ints without boxing.
 */
public class IntArrayList {
	private int[] elements = new int[10];
	private int size = 0;

	public IntArrayList() {
	}

	public void add(int i) {
		if (size == elements.length) {
			elements = Arrays.copyOf(elements, size * 2);
		}
		elements[size++] = i;
	}

	/**
	 * A copy of the values in the order added.
	 */
	public int[] toIntArray() {
		return Arrays.copyOf(elements, size);
	}
}
