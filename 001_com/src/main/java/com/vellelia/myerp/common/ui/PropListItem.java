/*
 * Key and caption pair for list entries whose toString shows the caption; the string constructor
 * splits "key;caption", e.g. "01;Open", ignores any further parts, and uses a single part as both
 * key and caption.
 */
package com.vellelia.myerp.common.ui;

public class PropListItem {
	public PropListItem(Object key, String caption) {
		this(key, caption, false);
	}
	
	public PropListItem(String keys) {
		String[] items = keys.split(";");
		if (items.length > 1) {
			key = items[0];
			caption = items[1];
		} else {
			key = items[0];
			caption = items[0];
		}		
	}
	
	public PropListItem(Object key, String caption, boolean selected) {
		this.key = key;
		this.caption = caption;
		this.selected = selected;
	}
	
	public Object key = "";
	public String caption = "";
	public boolean selected = false;
	public Object getKey() {
		return this.key;
	}
	
	public String toString() {
		return this.caption;
	}
	
	public void setSelected(boolean b) {
		this.selected = b;
	}
}
