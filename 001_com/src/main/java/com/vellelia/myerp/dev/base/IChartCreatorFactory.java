/*
 * Returns the IChartCreator for an integer chart type.
 */
package com.vellelia.myerp.dev.base;

public interface IChartCreatorFactory {
	IChartCreator createChartCreator(int type);
}
