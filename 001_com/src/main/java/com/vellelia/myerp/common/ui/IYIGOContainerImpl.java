/*
 * Supplies the IYIGOContainer that this object delegates to.
 */
package com.vellelia.myerp.common.ui;

public interface IYIGOContainerImpl {
	IYIGOContainer getDelegate();
}
