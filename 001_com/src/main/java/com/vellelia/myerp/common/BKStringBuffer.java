/*
 * Thin wrapper over a StringBuffer whose append methods return this so calls can be chained. When
 * built from a StringBuffer, it writes into that same buffer object.
 */
package com.vellelia.myerp.common;

public class BKStringBuffer {

	private StringBuffer buff = new StringBuffer();
	
	public BKStringBuffer(StringBuffer inBuff)
	{
		buff = inBuff;
	}
	
	public BKStringBuffer(String inBuff)
	{
		buff = new StringBuffer(inBuff);
	}
	
	public BKStringBuffer()
	{
	}
	
	/*
	 * added newline 
	 */
	public BKStringBuffer appendln(String s) {
		buff.append(s).append("\n");
		return this;
	}
	
	public BKStringBuffer append(String s) {
		buff.append(s);
		return this;
	}
	
	@Override
	public String toString() {
		return buff.toString();
	}
}
