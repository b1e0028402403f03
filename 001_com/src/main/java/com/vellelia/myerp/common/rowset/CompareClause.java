/*
 * Represents one condition on one column, such as a value equal to or above an operand. The
 * constructor finds the column and converts the operand to that column's SQL type, and toBoolean
 * then tests a row's value with the chosen operator. For equality on an indexed column,
 * canFastFilter and convertFilters let the condition run as an IndexFilter lookup.
 */
package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.sun.rowset.internal.BaseRow;

import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import javax.sql.RowSet;

/**
 * 过滤条件
 */
class CompareClause implements FilterClause {
	/**操作对象*/
	protected Object Data;
	/**数据集中的列序号*/
	private int Colid;
	/**操作类型*/
	private int Operationid;
    
	/** {@inheritDoc} */
	public boolean toBoolean(BaseRow rs)
	{
		return toBoolean(rs,Data,Colid);
	}
    
	/** {@inheritDoc} */
	public boolean toBoolean(BaseRow rs,Object value,int column)
	{
		// A clause only tests its own column, so a question about any other column passes.
		if(column!=Colid)return true;
		
		if(Colid<0)
			return true;
		
		boolean b = true;
		
		try {
			switch(Operationid)
			{
				case GE:
					b = CommonUtils.compare(rs.getColumnObject(Colid), value)>=0;
					break;
				case EQ:
					b = CommonUtils.compare(rs.getColumnObject(Colid), value)==0;
					break;
				case LE:
					b = CommonUtils.compare(rs.getColumnObject(Colid), value)<=0;
					break;
				case GT:
					b = CommonUtils.compare(rs.getColumnObject(Colid), value)>0;
					break;
				case NE:
					b = CommonUtils.compare(rs.getColumnObject(Colid), value)!=0;
					break;
				case LT:
					b = CommonUtils.compare(rs.getColumnObject(Colid), value)<0;
					break;
				// Only String column values are matched against the wildcard pattern; null fails and
				// values of any other type pass.
				case LIKE: {
						Object o = rs.getColumnObject(Colid);
						if(o!=null && o.getClass().equals(value))
						{
							b = true;
						}
						else
						if(o instanceof String)
						{
							b=CommonUtils.WildcardMatch((String)o,(String)value);
						}
						else
							b = o != null;
					}
					break;
				// An unknown operator code fails every row.
				default: return false;
			}
			
			return b;
			
		} catch (Throwable e) {
			// Any error, such as a non-String operand in LIKE, is rethrown through
			// BKException.dealEx.
			throw BKException.dealEx(e);
		}
	}
	
	/**
	 * 构造函数
	 * @param rs 数据集
	 * @param ColName 过滤字段列名
	 * @param data 操作对象
	 * @param operationid 操作类型
	 */
	public CompareClause(RowSet rs,String ColName,Object data,int operationid)
	{
		//过滤字段列号
		try {
			
			
			//将数据转换成结构或相同类型
			ResultSetMetaData rstMeta = rs.getMetaData();
			
			Colid = rs.findColumn(ColName);
			
			// A negative column index stops construction with a BKError naming the column, which
			// the catch below passes through BKException.dealEx.
			if(Colid<0)
			{
				Data = data;
				throw new BKError("数据集中未找到指定列:["+ColName+"]");
			}
			
			final int fldType = rstMeta.getColumnType(Colid);
			
			// Converting now gives comparisons and index lookups an operand of the same type as
			// the column values. Column types not listed in convertorValue keep the operand as
			// given.
			Data = convertorValue(data, fldType);
			
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
		Operationid = operationid;
		
		this.ColName = ColName;
	}

	/**
	 * 将数据转换为指定类型
	 * @param value
	 * @param Type
	 * @return
	 */
	private Object convertorValue(Object value, final int Type) throws Throwable
	{
		Object o = value;
		
		switch(Type)
		{
			case Types.INTEGER:
				o = VariantConvertor.toInt(value);
				break;
			case Types.DATE:
				// The text "null" in any case leaves the operand unchanged. Other values go
				// through VariantConvertor.toDate and are parsed back with the pattern yyyy-MM-dd.
				if(!"null".equalsIgnoreCase(value.toString()))
				{
					o = VariantConvertor.toDate(value);
				    if(o!=null)
				    	o = DateUtil.getDateFormat("yyyy-MM-dd").parse(VariantConvertor.toString(o));
				}
				break;
			case Types.TIME:
				o = Time.valueOf(value.toString());
				break;
			case Types.TIMESTAMP:
				// The T separator is turned into a space to fit Timestamp.valueOf's escape format.
				// Empty or "null" text gives null, and text that valueOf rejects falls back to
				// VariantConvertor.toDate.
				String s = value.toString().replace('T', ' ');
				try
				{
					o = !"".equals(s)&&!"null".equalsIgnoreCase(s)?Timestamp.valueOf(s):null;
				}
				catch (IllegalArgumentException e)
				{
					o = VariantConvertor.toDate(value);
					o = new java.sql.Timestamp(((Date)o).getTime());
				}
				break;
		}
		
		return o;
	}
	
	/** {@inheritDoc} */
	public boolean canFastFilter(String[] indexFields)
	{
		// Only EQ clauses qualify, and only when their column is among the index fields, matched
		// case-insensitively.
		if(Operationid==EQ)
		{
			for(String s:indexFields)
				if(s.equalsIgnoreCase(ColName))
					return true;
			return false;
		}
		return false;
	}

	protected String ColName;
	/** {@inheritDoc} */
	public IndexFilter[] convertFilters()
	{
		return new IndexFilter[]{convertFilter()};
	}
	
	IndexFilter convertFilter()
    {
		// The operand must implement Comparable, or this cast throws.
		return new IndexFilter(ColName,(Comparable<?>)Data);
	}
}
