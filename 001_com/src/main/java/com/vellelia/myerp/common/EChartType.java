/*
 * Maps chart kinds between int codes 1 to 11 and short names. toString turns a code into its name,
 * and parse turns a name back into a code without regard to case. A name produced by toString
 * always parses back to the same code.
 */
package com.vellelia.myerp.common;

public class EChartType {
	public static final int ColumnChart = 1;
	public static final int Column3dChart = 2;
	public static final int ColumnStackChart = 3;
	public static final int ColumnStack3dChart = 4;
	public static final int BarChart = 5;
	public static final int Bar3dChart = 6;
	public static final int BarStackChart = 7;
	public static final int BarStack3dChart = 8;
	public static final int PieChart = 9;
	public static final int Pie3dChart = 10;
	public static final int LineChart = 11;
	
	/**
	 * Any code outside 1 to 11 gives an empty string rather than an error; toString(12), for
	 * example, returns "".
	 */
	public static String toString(int chartType){
		String name="";
		switch(chartType){
		case ColumnChart:name="Column";break;
		case Column3dChart:name="Column3d";break;
		case ColumnStackChart:name="ColumnStack";break;
		case ColumnStack3dChart:name="ColumnStack3d";break;
		case BarChart:name="Bar";break;
		case Bar3dChart:name="Bar3d";break;
		case BarStackChart:name="BarStack";break;
		case BarStack3dChart:name="BarStack3d";break;
		case PieChart:name="Pie";break;
		case Pie3dChart:name="Pie3d";break;
		case LineChart:name="Line";break;
		}
		return name;
	}
	
	/**
	 * Returns -1 when no name matches. A null name throws NullPointerException at the first
	 * equalsIgnoreCase call.
	 */
	public static int parse(String name){
		int chartType=-1;
		if(name.equalsIgnoreCase("Column"))chartType=ColumnChart;
		else if(name.equalsIgnoreCase("Column3d"))chartType=Column3dChart;
		else if(name.equalsIgnoreCase("ColumnStack"))chartType=ColumnStackChart;
		// accepts the name produced by toString as well as the older spelling
		else if(name.equalsIgnoreCase("ColumnStack3d")||name.equalsIgnoreCase("ColumnStackChart3d"))chartType=ColumnStack3dChart;
		else if(name.equalsIgnoreCase("Bar"))chartType=BarChart;
		else if(name.equalsIgnoreCase("Bar3d"))chartType=Bar3dChart;
		else if(name.equalsIgnoreCase("BarStack"))chartType=BarStackChart;
		else if(name.equalsIgnoreCase("BarStack3d"))chartType=BarStack3dChart;
		else if(name.equalsIgnoreCase("Pie"))chartType=PieChart;
		else if(name.equalsIgnoreCase("Pie3d"))chartType=Pie3dChart;
		else if(name.equalsIgnoreCase("Line"))chartType=LineChart;
		return chartType;
	}
}
