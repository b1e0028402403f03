/*
 * Keeps the row set given to beginAlter and closes it in comitAlter, so beginAlter must be called
 * first.
 */
package com.vellelia.myerp.common.rowset;

import java.sql.SQLException;

import org.w3c.dom.Document;

public class CAlterRecordSet {
	private BKRowSet m_rst;
	
	private Document m_doc ;
	
	public void beginAlter(BKRowSet rst)
	{
		m_rst = rst;
	}
	
	public void comitAlter() throws SQLException
	{
		m_rst.close();
	}
	
	public void rollbackAlter()
	{
		
	}
	
	public void alertField(String name,int dataType,Object ...  dataLength)
	{
		
	}
}
