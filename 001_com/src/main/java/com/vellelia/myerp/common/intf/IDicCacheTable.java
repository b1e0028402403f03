/*
 * Describes one cached table: a String key plus a column map whose keys ignore case and whose
 * values are Integer.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.LinkedHashMapKeyIgnoreCase;

public interface IDicCacheTable {

	public abstract LinkedHashMapKeyIgnoreCase<Integer> getCols();

	public abstract void setKey(String tableName);

	public abstract String getKey();

}
