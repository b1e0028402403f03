package com.vellelia.myerp.common.intf;

/**
 * Stores and loads Objects by String key.
 */
public interface IListDataSourceCache {

	 void saveObject(String p0, Object p1);

	 Object loadObject(String p0);

}
