package com.vellelia.myerp.common.midproxy;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reading side of the BIO socket frame (see SocketUtil): numbers are big-endian and names modified
 * UTF-8, as DataInputStream reads them, so it pairs with BIODataOutputStream.
 */
public class BIODataInputStream extends DataInputStream {

	public BIODataInputStream(InputStream in) {
		super(in);
	}
}
