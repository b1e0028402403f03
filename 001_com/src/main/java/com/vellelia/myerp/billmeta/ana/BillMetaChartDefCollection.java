/*
 * Gives indexed read access to an ordered list of chart definitions: getChartDefCount gives the
 * bound and getChartDef returns the entry at that position.
 */
package com.vellelia.myerp.billmeta.ana;

import java.util.ArrayList;

/************************************************
 * <p/>
 * 报表分析表集合类
 * <p/>
 *************************************************/
public class BillMetaChartDefCollection {
    private ArrayList<BillMetaChartDef> arrChartDef = new ArrayList<BillMetaChartDef>();

    public int getChartDefCount() {
        return this.arrChartDef.size();
    }

    public BillMetaChartDef getChartDef(int index) {
        return this.arrChartDef.get(index);
    }
}
