package com.vellelia.myerp.billmeta.reporting;

/**
 * 报表的单据Meta中meta的基类
 *
 */
public class BaseBillReportMetaObject{
}
