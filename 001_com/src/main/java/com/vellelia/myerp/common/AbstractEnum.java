/*
 * Serializable base that stores one int value, which subclasses set and callers read.
 */
package com.vellelia.myerp.common;

import java.io.Serializable;

public class AbstractEnum implements Serializable{
	private static final long serialVersionUID = 1L;

	protected void set(int v){
		this.value=v;
	}
	
	public int get(){
		return this.value;
	}
	
	protected int value;
}
