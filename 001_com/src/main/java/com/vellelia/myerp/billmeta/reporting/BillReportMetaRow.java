package com.vellelia.myerp.billmeta.reporting;

/**
 * 单据报表Meta的行的对象模型
 */
public class BillReportMetaRow{
}
