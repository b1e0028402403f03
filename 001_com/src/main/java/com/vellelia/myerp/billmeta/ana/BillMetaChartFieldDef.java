/*
 * A field entry for a chart, holding a numeric id, a code and a display name, all set once by the
 * constructor.
 */
package com.vellelia.myerp.billmeta.ana;

/************************************************
 * <p/>
 * 报表分析字段类
 * <p/>
 *************************************************/
public class BillMetaChartFieldDef {
    public int FieldID;
    public String FieldCode;
    public String FieldName;

    public BillMetaChartFieldDef(int id, String code, String name) {
        this.FieldID = id;
        this.FieldCode = code;
        this.FieldName = name;
    }
}
