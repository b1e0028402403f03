/*
 * Integer codes naming value types, from scalars to lists and workflow records. Every code is
 * distinct, and TYPE_VOID sits below them at -1.
 */
package com.vellelia.myerp.common.datatype;

public class TypeDef {

    public static final int TYPE_VOID = -1;

    //基本类型
    public static final int TYPE_INT = 1;
    public static final int TYPE_DOUBLE = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_BYTES = 4;// 二进制类型
    public static final int TYPE_BOOLEAN = 5;
    /**
     * No constant uses code 6; values jump from 5 to 7.
     */
    public static final int TYPE_DATE = 7;

    //复合类型
    public static final int TYPE_WORKITEM = 8;
    public static final int TYPE_LIST_WI = 9;

    public static final int TYPE_LIST_INT = 10;
    public static final int TYPE_LIST_STR = 11;
    public static final int TYPE_NODE_VAR_VALUE = 12;//节点的属性值类型
    public static final int TYPE_NODE_VAR = 13;//节点有哪些属性值
    public static final int TYPE_TIMESTAMP = 14;
    public static final int TYPE_WF_INFO = 15;
    public static final int TYPE_WF_ENTRY_INFO = 16;

}
