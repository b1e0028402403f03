/*
 * Abstract chart data source that subclasses fill in. It provides a grid of double values indexed
 * by series and category, with names, title and axis labels. It also holds six fonts, a legend
 * flag, a binding type and a row-range check. Each font getter returns its own field when set and
 * otherwise a shared static default.
 */
package com.vellelia.myerp.dev.base;

import java.awt.Font;

public abstract class IChartDataCube {

	public abstract int getSeriesCount();
	public abstract int getCategoryCount();
	
	public abstract String getSeries(int index);
	public abstract String getCategory(int index);
	public abstract double getValue(int series, int cat);
	
	/**
	 * All defaults use the font family 宋体: the title is bold 20 pt, and every other default is
	 * plain 12 pt.
	 */
	public static final Font defaultTitleFont = new Font("宋体", Font.BOLD, 20);
	public static final Font defaultCategoryLabelFont = new Font("宋体", Font.PLAIN, 12);
	public static final Font defaultSeriesLabelFont = new Font("宋体", Font.PLAIN, 12);
	public static final Font defaultRangeAxisFont = new Font("宋体", Font.PLAIN, 12); 
	public static final Font defaultDomainAxisFont = new Font("宋体", Font.PLAIN, 12);
	public static final Font defaultLegendFont = new Font("宋体", Font.PLAIN, 12);   
	
	public abstract void setTitle(String title);
	public abstract String getTitle();
	
	public abstract void setSeriesLabel(String label);
	public abstract String getSeriesLabel();
	
	public abstract void setCategoryLabel(String label);
	public abstract String getCategoryLabel();
	
	/**
	 * Null means unset, so the getter returns the default. Passing null to the setter restores the
	 * default, and the five fonts below follow the same rule.
	 */
	private Font titleFont = null;
	public Font getTitleFont() {
		return (titleFont == null) ? defaultTitleFont : titleFont;
	}
	public void setTitleFont(Font titleFoont) {
		this.titleFont = titleFoont;
	}
	
	private Font categoryLabelFont = null;	
	public Font getCategoryLabelFont() {
		return (categoryLabelFont == null) ? defaultCategoryLabelFont : categoryLabelFont;
	}
	public void setCategoryLabelFont(Font categoryLabelFont) {
		this.categoryLabelFont = categoryLabelFont;
	}
	
	private Font seriesLabelFont = null;	
	public Font getSeriesLabelFont() {
		return (seriesLabelFont == null) ? defaultSeriesLabelFont : seriesLabelFont;
	}
	public void setSeriesLabelFont(Font seriesLabelFont) {
		this.seriesLabelFont = seriesLabelFont;
	}	

	private Font rangeAxisFont = null;	
	public Font getRangeAxisFont() {
		return (rangeAxisFont == null) ? defaultRangeAxisFont : rangeAxisFont;		
	}
	public void setRangeAxisFont(Font rangeAxisFont) {
		this.rangeAxisFont = rangeAxisFont;
	}
	
	private Font domainAxisFont = null;	
	public Font getDomainAxisFont() {
		return (domainAxisFont == null) ? defaultDomainAxisFont : domainAxisFont;		
	}
	public void setDomainAxisFont(Font domainAxisFont) {
		this.domainAxisFont = domainAxisFont;
	}	
	
	private Font legendFont = null;
	public Font getLegendFont() {
		return (legendFont == null) ? defaultLegendFont : legendFont;		
	}
	public void setLegendFont(Font legendFont) {
		this.legendFont = legendFont;
	}	
	
	/**
	 * The legend is shown unless it is turned off.
	 */
	private boolean showLegend = true;
	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}	
	public boolean isShowLegend() {
		return this.showLegend;
	}
	
	/**
	 * Does nothing by default; subclasses can override it to load their data and may throw.
	 */
	public void load() throws Throwable {}
	
	//返回数据源绑定类型，取值为下列CUBE_*常量之一
	public abstract int getBindingType(); 
	/**
	 * getBindingType returns one of these four values, and -1 marks a binding that is not valid.
	 */
	public static final int CUBE_INVALID_BINDING = -1;
	public static final int CUBE_STATIC_BINDING = 0;
	public static final int CUBE_DYNAMIC_BINDING = 1;	
	public static final int CUBE_DATA_BINDING = 2;
	
	public abstract boolean isInRange(int startRow, int endRow);
}
