/*
 * Declares turning a string into a byte array sized by a given width and height.
 */
package com.vellelia.myerp.common.intf;

public interface IQREncoder {

  byte[] encode(String content, int width, int height);

}
