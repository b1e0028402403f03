/*
 * Supplies a graph element's own key and the keys of the elements it depends on.
 */
package com.vellelia.myerp.common.graph;

/**
  * INodeElement
  *
  * @title      图形处理元素接口
  * 
 */
public interface INodeElement {

	public Object getKey();

	public Object[] getPeers();
}
