/*
 * Base for key-pair metadata objects. It finds its owning bill metadata and linked table through
 * BillMetaUtil and reads that table's Version.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.KeyPairBaseObject;

public abstract class KeyPairObject extends KeyPairBaseObject implements IBillMetaObject {
	
	/**
	 * 获取父MetaData
	 * @return BillMetaData
	 */
	public BillMetaData getParentMetaData(){
		return BillMetaUtil.getParentMetaData(this);
	}
    
	/**
	 * 获取父LinkedTable
	 * @return BillMetaLinkedTable
	 */
	public BillMetaLinkedTable getParentLinkedTable(){
		return BillMetaUtil.getParentLinkedTable(this);
	}
	/**
	 * 用于返回自己所存在的BillMetaLinkedTable对象的版本号。<br>
	 * 在此作为默认实现，子类可以重载此方法。
	 * @return 版本号。
	 * @throws RuntimeException 当对象不存在父BillMetaLinkedTable时抛出异常。
	 */
	public double getTableVersion() {
		// Looks the parent table up again on every call. With no parent, it throws instead of
		// returning a default version.
		BillMetaLinkedTable table  = getParentLinkedTable();
		if(null == table){
			throw new RuntimeException("这个对象不存在父BillMetaLinkedTable." + this.toString());
		}
		return table.Version;
	}
}
