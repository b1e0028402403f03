/*
 * Declares strict and inclusive less-than checks between two arbitrary values.
 */
package com.vellelia.myerp.common;

/**
 * 
 * 通用的，支持数字、日期比较功能
 * 
 */
interface Compare {
	boolean lessThan(Object o1, Object o2);
	
	boolean lessThanOrEqual(Object o1, Object o2);
}
