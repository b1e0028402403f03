/*
 * Abstract creator of a JFreeChart of a given integer type from an IChartDataCube. It keeps the
 * cube and type for subclasses, and a border-visibility flag that defaults to true.
 */
package com.vellelia.myerp.dev.base;

import org.jfree.chart.JFreeChart;

public abstract class IChartCreator {

	protected IChartDataCube _cube = null; //数据模型
	protected int _chartType = -1; //图形类型
	 
	public abstract JFreeChart crateChart(int type, IChartDataCube dataCube);
	
	private boolean _borderVisible = true; //JFreeChart控件是否显示边框
	public void setBorderVisible(boolean visible) {
		_borderVisible = visible;
	}	
	public boolean isBorderVisible() {
		return _borderVisible;
	}
}
