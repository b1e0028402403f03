/*
 * Static helpers: a linear int-array search from a start index, and null-or-empty tests for lists
 * and key collections.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;

import java.util.ArrayList;

public class UtilArray {

	public static int indexOf(int[] array, int find) {
		return indexOf(array, find, 0);
	}
	/**
	 * A from at or past the end returns -1; a negative from throws on the first read.
	 */
	public static int indexOf(int[] array, int find, int from) {
		int len = array.length;
		for (int i = from; i < len; i++) {
			if (array[i] == find) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isEmpty(ArrayList<?> list) {
		if (null == list || list.size() == 0) {
			return true;
		}
		return false;
	}
	
	public static boolean isEmpty(GenericKeyCollection<?> collection) {
		if (null == collection || collection.Count() == 0) {
			return true;
		}
		return false;
	}
}
