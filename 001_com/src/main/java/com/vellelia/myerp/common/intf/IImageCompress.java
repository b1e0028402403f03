package com.vellelia.myerp.common.intf;

/**
 * Compresses the image named by a String and two int arguments, returning the bytes.
 */
public interface IImageCompress {
	byte[] doCompress(String p0, int p1, int p2);

}
