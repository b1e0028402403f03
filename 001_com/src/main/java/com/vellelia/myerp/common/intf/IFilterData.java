/*
 * Describes a filter that checks IDs or trees and exposes its filter strings. It also carries a
 * reference count that can be increased, reset and read, next to the MAX_REF_COUNT constant of
 * 10000.
 */
package com.vellelia.myerp.common.intf;

public interface IFilterData {

	public static final int MAX_REF_COUNT = 10000;

	boolean checkByID(int checkID);

	boolean checkByTree(Object tList, Object rsListener);

	String getIdentity();

	/**
	 * Redeclaring equals, hashCode and toString adds no obligation for implementers, since every
	 * class already inherits them from Object.
	 */
	boolean equals(Object obj);
	
	int hashCode();
	
	String toString();
	
	String getFilterString();

	String getSQLFilter();
	
	void releaseData();
	
	void increaseRefCount();

	void resetRefCount();

	int getRefCount();

}
