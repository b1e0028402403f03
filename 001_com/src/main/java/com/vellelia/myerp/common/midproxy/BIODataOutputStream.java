package com.vellelia.myerp.common.midproxy;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writing side of the BIO socket frame (see SocketUtil): numbers are big-endian and names modified
 * UTF-8, as DataOutputStream writes them, so it pairs with BIODataInputStream.
 */
public class BIODataOutputStream extends DataOutputStream {

	public BIODataOutputStream(OutputStream out) {
		super(out);
	}
}
