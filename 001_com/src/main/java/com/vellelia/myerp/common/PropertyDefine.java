/*
 * Holds one integer constant, FONT_VALUE, set to 0.
 */
package com.vellelia.myerp.common;

public class PropertyDefine {

    public static final int FONT_VALUE = 0;

}
