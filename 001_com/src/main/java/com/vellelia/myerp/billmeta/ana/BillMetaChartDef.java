/*
 * Holds one chart definition for report analysis. Public fields carry style, data selection,
 * display switches, axis captions, and position and size. A private ordered list holds its field
 * definitions, filled through addFieldDef or createTestDef and read back through getFieldCount and
 * getFieldDef.
 */
package com.vellelia.myerp.billmeta.ana;

import java.util.ArrayList;

/************************************************
 * <p/>
 * 此类为报表分析表定义类
 * <p/>
 *************************************************/
public class BillMetaChartDef {
    public int ID;
    public int DefaultStyle;
    public String TemplateName;
    public int DataCategory;
    public int DataContent;
    public int CalcMethod;
    public int MoneyUnit;
    public int ShowGridData;
    public int ShowTitle;
    public int ShowPeriod;
    public int ShowLegend;
    public int ShowXAxisName;
    public String XAxisName;
    public int ShowYAxisName;
    public String YAxisName;
    public int XChartPos;
    public int YChartPos;
    public int ChartWidth;
    public int ChartHeight;
    /**
     * Kept in insertion order, so index n in getFieldDef is the n-th definition added.
     */
    private ArrayList<BillMetaChartFieldDef> arrFieldDef = new ArrayList<BillMetaChartFieldDef>();

    public int getFieldCount() {
        return this.arrFieldDef != null ? this.arrFieldDef.size() : 0;
    }

    /**
     * An index outside 0 to getFieldCount()-1 throws from ArrayList.get rather than returning
     * null.
     */
    public BillMetaChartFieldDef getFieldDef(int index) {
        return this.arrFieldDef.get(index);
    }

    public void addFieldDef(BillMetaChartFieldDef fieldDef) {
        this.arrFieldDef.add(fieldDef);
    }

    /**
     * 创建用于测试的表头数据
     */
    public void createTestDef() {
        // Appends to whatever is already listed, so calling this twice gives eight entries.
        arrFieldDef.add(new BillMetaChartFieldDef(1001, "1001", "科目1"));
        arrFieldDef.add(new BillMetaChartFieldDef(1002, "1002", "科目2"));
        arrFieldDef.add(new BillMetaChartFieldDef(1003, "1003", "科目3"));
        arrFieldDef.add(new BillMetaChartFieldDef(1004, "1004", "科目4"));
    }
}
