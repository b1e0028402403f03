/*
 * Turns a filter string into a FilterClause for a row set: Filterlex scans the text and Parser
 * builds the clause against the row set's columns. getInstance creates the parser on first use.
 * Any scan or parse failure is printed and rethrown as a RuntimeException that quotes the filter.
 */
package com.vellelia.myerp.common.rowset;

import javax.sql.RowSet;

/**
 * 过滤器语法分析器
 */
public class FilterParser {
	private static FilterParser instance = null;
	public static FilterParser getInstance(){
		if(instance == null){
			synchronized (FilterParser.class){
				if(instance == null){
					instance = new FilterParser();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 根据过滤串，获得过滤子句
	 * @param rs 数据集
	 * @param filter 过滤串
	 * @return 过滤子句
	 */
	public FilterClause getFilterClause(RowSet rs,String filter){
	    FilterClause filterClause = null;
		try {
			Filterlex myScanner = new Filterlex(filter);
			Parser myParser = new Parser(myScanner, rs);
			
			filterClause = myParser.getFilterClause();
			
		} catch (Throwable e) {
			e.printStackTrace();
		   throw new RuntimeException("过滤条件错误或不支持,过滤条件为：["+filter+"]");
		}
		
		return filterClause ;
	}
}
