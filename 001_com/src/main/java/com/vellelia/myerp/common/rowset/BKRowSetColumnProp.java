/*
 * Holds one column's name, type and nullability code; BKRowSet.addRowSetColumn takes it singly or
 * in arrays.
 */
package com.vellelia.myerp.common.rowset;

public class BKRowSetColumnProp {

    String name ;
    Integer type ;
    Integer columnNull ;	/*columnNoNulls、columnNullable或 columnNullableUnknown*/

    public BKRowSetColumnProp(String name, Integer type, Integer columnNull) {
        this.name = name;
        this.type = type;
        this.columnNull = columnNull;
    }
}
