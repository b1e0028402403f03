package com.vellelia.myerp.dev.common;

import java.io.Serializable;

/**
 * Serializable, so every field of an implementation must itself be serializable for the
 * environment to be serialized.
 */
public interface IEnv extends Serializable {
	/**
	 * 取得当前操作员ID
	 * 
	 * @return 操作员ID
	 */
	int getOperatorID();

	/**
	 * 取得当前角色ID
	 * 
	 * @return 角色ID
	 */
	int getRoleID();

	/**
	 * 取得当前公司ID
	 *
	 * @return 当前公司ID
	 */
	@Deprecated
	int getCorpID();

	/**
	 * 取得当前集团ID
	 * 
	 * @return 集团ID
	 */
	int getClusterID();

	/**
	 * 取得当前数据源名称
	 *
	 * @return 数据源名称
	 */
	String getDSN();

	/**
	 * 取得当前数据库类型
	 *
	 * @return 数据库类型
	 */
	int getDBType();
}
