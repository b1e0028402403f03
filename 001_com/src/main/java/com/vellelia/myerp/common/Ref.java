/*
 * Same holder as RefParameter under a shorter name, with no members of its own.
 */
package com.vellelia.myerp.common;

public class Ref<T> extends RefParameter<T> {
	private static final long serialVersionUID = 1L;
}
