/*
 * A callback that a custom function uses to record what it depends on, as locations or bill fields
 * with an optional row. It also keeps visited marks by hash code while dependencies are walked.
 */
package com.vellelia.myerp.exp.dependence;

import com.vellelia.myerp.billmeta.BillMetaField;

public interface IDependence
{
	/***
	 * 拥有IDependence的自定义函数， 需要调用该函数添加公式依赖
	 */
	public void addDependItem(ILocation location);
	
	public void addDependItem(BillMetaField billMetaField, int row);
	
	public void addDependItem(BillMetaField billMetaField);

	/**在处理表达式依赖过程中，标记已走过路径**/
	public boolean isVisited(int hashCode);

	public void setVisited(int hashCode);

	/**依赖项**/
	public DependItems getDependItems();
	
	/**可能是字段或列**/
	public ILocation getTarget();
	
	public void clearDependItems();
}
