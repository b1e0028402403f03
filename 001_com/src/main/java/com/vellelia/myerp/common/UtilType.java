/*
 * Decides whether a value counts as empty: null, an empty string, zero, or an array whose first
 * element is at most zero.
 */
package com.vellelia.myerp.common;

public class UtilType {
	
	public static boolean isEmpty(Object v)
	{
		// 打包类型Primit  
		if(v == null)
		{
			return true;
		}

		if(v instanceof String)
		{
			return (((String)v).length()==0 ? true : false);
		}
		else if(v instanceof Integer)
		{
			return ((Integer) v).equals(0);
		}
		else if(v instanceof Double)
		{
			return ((Double) v).equals(0d);
		}
		else if(v instanceof Integer[])
		{
			// Only the first element counts, so a zero-length array or {5, 0} is not empty.
			return ( (((Integer[])v).length>0) && (((Integer[])v)[0]<=0) ? true : false );
		}
		else if(v instanceof Double[])
		{
			return ( (((Double[])v).length>0) && (((Double[])v)[0]<=0) ? true : false );
		}
		assert(false);
		
		return false;
	}
}
