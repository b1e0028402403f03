package com.vellelia.myerp.common.rowset;

/**
 * 
 * 描述: 对过滤字段的额外的自定义过滤
 */
public interface IBKRowSetExclude {
	/**
	 * 过滤比较的结构
	 * @param keysRst
	 * @param preRst
	 * @return
	 */
	public boolean exclude(BKRowSet keysRst,BKRowSet preRst) throws Throwable;
}
