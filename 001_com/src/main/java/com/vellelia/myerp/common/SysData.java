package com.vellelia.myerp.common;

/**
 * Base of the system data holders (SysTreeData).
 */
public class SysData {

}
