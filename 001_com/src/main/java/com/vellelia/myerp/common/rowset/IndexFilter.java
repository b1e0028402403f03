/*
 * Describes one condition on an index field for Index: either an IN list of ints or equality with
 * one value. inValues stays null for equality, which is how Index tells the two apart.
 */
package com.vellelia.myerp.common.rowset;

import java.util.Arrays;

/**
 * 索引的过滤器
 * 
 * 
 */
public class IndexFilter
{
	String field;
	int[] inValues;
	public Comparable<?> equalValue;

	/**
	 * IN
	 * @param field
	 * @param values
	 */
	public IndexFilter(String field, int[] values)
	{
		this.field = field.toLowerCase();
		this.inValues = values;
		// Sorts the caller's array in place.
		Arrays.sort(this.inValues);

	}

	/**
	 * =
	 * @param field
	 * @param equalValue
	 */
	public IndexFilter(String field, Comparable<?> equalValue)
	{
		this.field = field.toLowerCase();
		this.equalValue = equalValue;
	}

	@Override
	public String toString()
	{
		return this.field + "=" + (this.inValues == null ? this.equalValue : Arrays.toString(this.inValues));
	}
}
