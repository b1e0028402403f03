package com.vellelia.myerp.io;

/**
 * A unit of the web client passed to IWebComponent.render; the render contract reads nothing from it.
 */
public class BKUnit {

	public BKUnit() {
	}
}
