/*
 * Speeds up lookups in a BKRowSet by caching, for every row, the values of a comma-separated list
 * of fields together with the row's bookmark, sorted field by field. The cache is built on the
 * first call to filter or getGroupValue and kept until clear, so clear must be called when the row
 * set's data changes. filter narrows the cached rows one index field at a time, using binary
 * search for equality and a merge walk for IN lists, and returns the surviving bookmarks.
 */
package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 创建Index对象
 * 
 */
public class Index
{

	String fields;

	String[] fieldArray;

	/**
	 * 创建索引的字段下标
	 */
	private int[] fieldIndexes;
	
	/**
	 * 被索引的数据集
	 */
	private BKRowSet rst;

	/**
	 * 创建索引的值的缓存
	 */
	private ArrayList<IndexRow> cache;

	/**
	 * @param rst
	 * @param fields
	 */
	public Index(BKRowSet rst, String fields)
	{
		this.rst = rst;
		// Lower-casing matches IndexFilter, which lower-cases its field too. The list is split on
		// commas without trimming, so "a, b" yields a field " b" that no filter matches.
		this.fields = fields.toLowerCase();

		// 获取创建索引字段的下标
		this.initFieldIndexes();
	}

	/**
	 * 获取创建索引字段的下标 根据rst的显示顺序和别名，得到索引字段集的显示下标。
	 */
	private void initFieldIndexes()
	{
		this.fieldArray = this.fields.split(",");
		
		int count = this.fieldArray.length;
		this.fieldIndexes = new int[count];
		for (int i = 0; i < count; i++)
		{
			this.fieldIndexes[i] = rst.getColumIndexByColumnName(fieldArray[i]);
		}

	}

	/**
	 * 将正在被索引的rst数据，缓存在创建数据集中，便于快速查询。
	 * @throws Throwable 
	 */
	private void initCache() throws Throwable
	{

		if (this.cache != null)
		{
			return;
		}

		ArrayList<IndexRow> newCache = new ArrayList<IndexRow>();
		// The scan moves the row set's cursor, so its status is saved first and restored
		// afterwards.
		String rstStatus = rst.getRowSetStatus();
		int fieldCount = this.fieldIndexes.length;
		rst.bkBeforeFirst();
		while (rst.bkNext())
		{
			IndexRow row = new IndexRow(fieldCount);
			Comparable<?> obj;
			for (int i = 0; i < fieldCount; i++)
			{
				obj = (Comparable<?>) rst.bkGetObject(this.fieldIndexes[i]);
				if (obj == null)
				{
					obj = nullValue(rst.getMetaData().getColumnType(this.fieldIndexes[i])); // 用-1，才能让type=i的字段和int的“0”匹配
				}
				row.fieldValues[i] = obj;
			}
			
			row.bkmk = rst.getBookMark();
			
			newCache.add(row);
		}
		rst.setRowSetStatus(rstStatus);

		// The sort follows IndexRow.compareTo, so rows are ordered by the first index field, then
		// the second, and so on, which the first binary search relies on.
		Collections.sort(newCache);
		this.cache = newCache;

	}

	/**
	 * The value that stands for null in a column of this type. It has the type of the column's
	 * values, so that the sort can compare it with them: "" for text, -1 for numbers and the
	 * earliest time for dates.
	 */
	private static Comparable<?> nullValue(int type)
	{
		switch (type)
		{
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NVARCHAR:
		case Types.LONGVARCHAR:
			return "";
		case Types.BIGINT:
			return -1L;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return BigDecimal.valueOf(-1);
		case Types.DOUBLE:
			return -1d;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return new Timestamp(Long.MIN_VALUE / 1000 * 1000);
		default:
			return -1;
		}
	}

	/**
	 * 清空缓存中数据，待下次查询时，重新初始化
	 */
	public void clear()
	{
		this.cache = null;
	}

	/**
	 * 获取指定条件的rst的bookmark的列表。
	 * @param filters
	 * @return
	 * @throws Throwable 
	 */
	public BKBookmark[] filter(IndexFilter[] filters) throws Throwable
	{
		this.initCache();
		List<IndexRow> resultRows = filter(this.cache, filters);
		
		// No matching row gives null here, not an empty array.
		if (resultRows == null)
		{
			return null;
		}
		
		int resultSize = resultRows.size();
		BKBookmark[] result = new BKBookmark[resultSize];
		for (int i = 0; i < resultSize; i++)
		{
			result[i] = resultRows.get(i).bkmk;
		}
		
		return result;
	}

	/**
	 * 索引过滤器
	 * @param rows
	 * @param filters
	 * @return
	 * @throws Throwable 
	 */
	private List<IndexRow> filter(List<IndexRow> rows, IndexFilter[] filters) throws Throwable
	{
		List<IndexRow> resultRows = rows;
		int fieldCount = this.fieldIndexes.length;
		int filterCount = filters.length;
		
		//只要索引字段小于索引的个数，就进行循环。
		int hasFilterCount = 0;
		// Fields are taken in index order, and a filter whose field is not an index field is never
		// applied. After each field, survivors are re-sorted by the next field, because only equal
		// values on earlier fields keep the cache order. For example, cache rows
		// (1,3),(1,5),(2,1),(2,4) kept whole by IN {1,2} read 3,5,1,4 on the second field and sort
		// to 1,3,4,5.
		for (int i = 0; i < fieldCount;)
		{
			//如果所有的筛选条件都用完了，返回结果
			if(hasFilterCount>=filterCount){
				break;
			}
			
			for (int j = 0; j < filterCount; j++)
			{
				if (!filters[j].field.equals(fieldArray[i]))
				{
					continue;
				}

				// Several filters on the same field are applied one after another, each narrowing
				// the previous result.
				resultRows = filter(resultRows, filters[j], i);
				if (resultRows == null)
				{
					return null;
				}
				//此时已用过一个条件,累加筛选跳出条件
				hasFilterCount ++;
			}
			
			//重新排序
			if (i < fieldCount - 1 && hasFilterCount<filterCount){
			 
				final int indexFieldIndex = i + 1;

				// The copy matters because resultRows may be a subList view of the cache, and
				// sorting a view would reorder the cache itself.
				resultRows = new ArrayList<IndexRow>(resultRows);
				Collections.sort(resultRows, new Comparator<IndexRow>(){
					public int compare(IndexRow o1, IndexRow o2)
					{
						return o1.fieldValues[indexFieldIndex].compareTo(o2.fieldValues[indexFieldIndex]);
					}
				});
			}

			i++;
		}
		return resultRows;
	}

	/**
	 * 索引过滤器
	 * @param rows
	 * @param filter
	 * @return
	 * @throws Throwable 
	 */
	private List<IndexRow> filter(List<IndexRow> rows, IndexFilter filter, int fieldindex) throws Throwable
	{
		if (filter.inValues != null)
		{
			return filterIn(rows, filter.inValues, fieldindex);
		}
		else
		{
			return filterEqual(rows, filter.equalValue, fieldindex);
		}
	}

	/**
	 * 索引关联数据查询
	 * @param rows
	 * @param inValues
	 * @param indexFieldIndex
	 * @return
	 */
	private List<IndexRow> filterIn(List<IndexRow> rows, int[] inValues, int indexFieldIndex)
	{
		// Walks both ascending sequences at once: the rows by the int value of the field, and
		// inValues as sorted by IndexFilter. For rows 1,2,2,5 and IN {2,5,7}, 1 is skipped and
		// both 2s are kept; 5 passes 2, so the IN value moves to 5, 5 is kept, and the rows run
		// out. No match or empty input gives null.
		List<IndexRow> result = null;
		int rowCount = rows.size();
		int rowIndex = 0;
		int filterInCount = inValues.length;
		int filterInIndex = 0;
		
		if (rowCount == 0 || filterInCount == 0)
		{
			return null;
		}
		
		IndexRow row = rows.get(rowIndex);
		int indexValue = VariantConvertor.toInt(row.fieldValues[indexFieldIndex]);
		int filterInValue = inValues[filterInIndex];
		
		while (true)
		{
			if (indexValue == filterInValue)
			{
				if (result == null)
				{
					result = new ArrayList<IndexRow>();
				}
				
				result.add(row);
				
				//如果索引行比较完成，就跳出循环
				if(++rowIndex>=rowCount){
					break;
				}
				//得到下一行的索引主键值
				row = rows.get(rowIndex);
				indexValue = VariantConvertor.toInt(row.fieldValues[indexFieldIndex]);
			}
			else if (indexValue < filterInValue)
			{
				//如果索引行比较完成，就跳出循环
				if(++rowIndex>=rowCount){
					break;
				}
				//得到下一行的索引主键值
				row = rows.get(rowIndex);
				indexValue = VariantConvertor.toInt(row.fieldValues[indexFieldIndex]);
			}
			else if (indexValue > filterInValue)
			{
				//如果IN条件值已比较完成，就跳出循环
				if(++filterInIndex>=filterInCount){
					break;
				}
				filterInValue = inValues[filterInIndex];
			}
		}
		return result;
	}

	/**
	 * 索引关联数据查询
	 * @param rows
	 * @param value
	 * @param indexFieldIndex
	 * @return
	 * @throws Throwable 
	 */
	private List<IndexRow> filterEqual(List<IndexRow> rows, Comparable<?> value, int indexFieldIndex) throws Throwable
	{
		// Binary search lands on one matching row, and the loops below widen to equal neighbours
		// on both sides, since the field is sorted and equal values sit together.
		int index = indexedBinarySearch(rows, value, indexFieldIndex);
		
		if (index < 0)
		{
			return null;
		}
		
		int startIndex;
		for (startIndex = index; startIndex > 0; startIndex--)
		{
			if (!rows.get(startIndex - 1).fieldValues[indexFieldIndex].equals(value))
			{
				break;
			}
		}
		int endIndex = index;
		int count = rows.size();
		
		for (; endIndex < count - 1; endIndex++)
		{
			if (!rows.get(endIndex + 1).fieldValues[indexFieldIndex].equals(value))
			{
				break;
			}
		}
		
		// The end bound is exclusive, hence the +1, and the result is a view on rows, not a copy.
		return rows.subList(startIndex, endIndex + 1);
	}

	/**
	 * 二分查找算法
	 * @param list
	 * @param value
	 * @param indexFieldIndex
	 * @return
	 * @throws Throwable 
	 */
	private static int indexedBinarySearch(List<IndexRow> list,
			Comparable<?> value, int indexFieldIndex) throws Throwable
	{
		int low = 0;
		int high = list.size() - 1;
		while (low <= high)
		{
			// The unsigned shift keeps the midpoint non-negative even if low + high overflows.
			int mid = (low + high) >>> 1;
			IndexRow midVal = list.get(mid);
			int cmp = CommonUtils.compare(midVal.fieldValues[indexFieldIndex], value);
			if (cmp < 0)
				low = mid + 1;
			else if (cmp > 0)
				high = mid - 1;
			else
				return mid; // key found
		}
		// As in Collections.binarySearch, a negative result encodes the insertion point;
		// filterEqual only checks the sign.
		return -(low + 1); // key not found
	}

	/**
	 * 根据索引filter，获取指定字段的分组的值。用于关联的数据字段分组的快速查询。
	 * @param filters 索引filter
	 * @param columnName 字段的名字
	 * @return 分组的值
	 * @throws Throwable 
	 */
	public List<Object> getGroupValue(IndexFilter[] filters, String columnName) throws Throwable
	{
		this.initCache();
		// columnName must be one of the index fields. Otherwise indexFieldIndex stays -1, and
		// reading the values fails once any row matches.
		int count = this.fieldArray.length;
        // 获取指定字段在索引字段中的下标
		int indexFieldIndex= -1;
		for (int colIndex = 0; colIndex < count; colIndex++) {
			if(columnName.equalsIgnoreCase(this.fieldArray[colIndex])){
				indexFieldIndex = colIndex;
				break;
			}
		}
        
		
		List<IndexRow> rows = filter(this.cache, filters);
				
		if (rows == null){
			// Unlike filter, no match gives an empty list here.
			return new ArrayList<Object>();
		}
		// 进行指定字段的快速排序
		final int indexFieldIndex_ = indexFieldIndex;
		rows = new ArrayList<IndexRow>(rows);
		Collections.sort(rows, new Comparator<IndexRow>(){
			public int compare(IndexRow o1, IndexRow o2)
			{
				return o1.fieldValues[indexFieldIndex_].compareTo(o2.fieldValues[indexFieldIndex_]);
			}
		});
		
		int rowCount = rows.size();
		Comparable<?> oldObject = null;
		Comparable<?> curObject;
		List<Object> results = new ArrayList<Object>();
		// After sorting, equal values are adjacent, so each distinct value is kept once, in
		// ascending order. Nulls from the row set appear as nullValue gives them (-1 for int columns).
		for (int i=0; i<rowCount; i++)
		{
			 curObject= rows.get(i).fieldValues[indexFieldIndex];
			 if (!curObject.equals(oldObject))
			 {
				results.add(curObject);
				oldObject = curObject;
			 }
		}
		
		
		return results;
	}
	
	
}
