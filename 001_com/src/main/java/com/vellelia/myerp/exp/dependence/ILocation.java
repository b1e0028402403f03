package com.vellelia.myerp.exp.dependence;

/**
 * 表示一个位置，要不 gridIndex为Main，rowIndex 为0 ,表示主表位置
 * 要不 gridIndex 为非Main的某个明细的ID，rowIndex为行位置
 */
public interface ILocation
{
	public String getText();
	public int getRowIndex();
	public int getGridIndex();
	// 行号为>= rowIndex 的行，代表的内容有变化, 其对应的key也应发生变化
	public void insertRowAfterIndex(int gridIndex, int rowIndex,int count);
	public void deleteRow(int gridIndex, int rowIndex);//behind rowIndex row to
	// forward
	public ILocation clone();
	/**
	 * DependItems treats two item sets as overlapping when any pair satisfies this.
	 */
	public boolean intersects(ILocation other);
}
