/*
 * Subtype of SysData that declares no members of its own.
 */
package com.vellelia.myerp.common;

public class SysTreeData extends SysData {

}
