package com.vellelia.myerp.billmeta;

/**
 * Lets an object reach the metadata and linked table that enclose it.
 */
public interface IBillMetaObject {
	
	/**
	 * 获取父MetaData
	 * @return BillMetaData
	 */
	public BillMetaData getParentMetaData();
	
	/**
	 * 获取父LinkedTable
	 * @return BillMetaLinkedTable
	 */
	public BillMetaLinkedTable getParentLinkedTable();
}
