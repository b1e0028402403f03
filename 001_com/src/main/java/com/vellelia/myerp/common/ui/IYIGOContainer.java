/*
 * Exposes the AWT Component that hosts this container.
 */
package com.vellelia.myerp.common.ui;

import java.awt.Component;

public interface IYIGOContainer {
	
	Component toHostComponent();
}
