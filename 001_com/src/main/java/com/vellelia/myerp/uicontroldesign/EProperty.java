package com.vellelia.myerp.uicontroldesign;

/**
 * Property code of the designer (bill, control and operation properties). Its toString is the
 * property key, the text the property's parse method maps back to the code.
 */
public interface EProperty {
}
