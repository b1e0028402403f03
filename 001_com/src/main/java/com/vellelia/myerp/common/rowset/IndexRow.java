package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.common.datatype.BKBookmark;

/**
 * 基于索引字段的单个rst构造的索引中的数据实体
 * 
 * 
 */
class IndexRow implements Comparable<IndexRow>
{
	/**
	 * 索引实体对象数据列表
	 */
	Comparable[] fieldValues;


	/**
	 * 原始数据集中，对应数据的主键。用于在根据索引对象中的值，来获取原始数据集中的对应的值 。
	 */
	BKBookmark bkmk;

	/**
	 * 构造函数
	 * @param fieldCount 索引字段的个数
	 */
	public IndexRow(int fieldCount)
	{
		this.fieldValues = new Comparable[fieldCount];
	}

	/**
	 * 对比两个索引对象，按照两个对象在字段的顺序依次进行比较的。
	 */
	public int compareTo(IndexRow o)
	{
		// Compares field by field, and the first difference decides. Values must be non-null and
		// of mutually comparable types, which is why Index stores null as a value of the column's type.
		int fieldCount = this.fieldValues.length;
		for (int i = 0; i < fieldCount; i++)
		{
			int compare = this.fieldValues[i].compareTo(o.fieldValues[i]);
			// 只要其中的一个字段大小的判断出来，就返回判断的结果
			if (compare != 0)
			{
				return compare;
			}
		}
		return 0;
	}
}
