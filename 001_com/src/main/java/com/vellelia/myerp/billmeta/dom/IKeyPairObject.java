/*
 * Contract for objects identified by a string key returned from getKey.
 */
package com.vellelia.myerp.billmeta.dom;

public interface IKeyPairObject {

	String getKey();

}
