package com.vellelia.myerp.common.intf;

/**
 * Marker interface with no members; IDicCacheManager.getDicCachedFields returns it.
 */
public interface IDicCacheFields {

}
