package com.vellelia.myerp.common.intf;

/**
 * Marker interface with no members; IDicCacheManager.createItem and getItem return it.
 */
public interface IDicCacheItem {

}
