/*
 * Base for right objects that keeps a link to an enclosing right object, where a null parent marks
 * a top-level item.
 */
package com.vellelia.myerp.billmeta.right;

public abstract class XMLMetaRightObject implements IXMLMetaRight {
	private static final long serialVersionUID = 1L;
	private XMLMetaRightObject parentItem = null;
	public void setParentItem(XMLMetaRightObject _parentItem){
		this.parentItem = _parentItem;
	}
	/**
	 * 取得parent item.
	 * 
	 * 
	 * 如果该元素为顶层元素，则返回null,否则返回parent item
	 * @return 扩展属性的parentItem
	 */
	public XMLMetaRightObject getParentItem(){
		return parentItem;
	}
}
