/*
 * Declares an empty type whose only contract is the close method inherited from Closeable.
 */
package com.vellelia.myerp.common.intf;

import java.io.Closeable;

public interface IBillDocument extends Closeable {

}
