/*
 * Empty class with no fields or methods; it declares only its type.
 */
package com.vellelia.myerp.billmeta.reporting;

public class BillReportMetaGroup{
}
