/*
 * Declares a store of raw HTML bytes keyed by string, written with setHtml and read with getHtml.
 */
package com.vellelia.myerp.common.intf;

public interface IStaticPageStore {

	void setHtml(String key, byte[] html);

	byte[] getHtml(String key);

}
