/*
 * Declares a factory that creates an IWebComponent from a caption string.
 */
package com.vellelia.myerp.common.intf;

public interface IWebComponentFactory {

	IWebComponent create(String caption) throws Throwable;

}
