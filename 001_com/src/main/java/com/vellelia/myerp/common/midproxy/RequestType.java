/*
 * Lists the transport kinds that select a request implementation.
 */
package com.vellelia.myerp.common.midproxy;

public enum RequestType {
	DEFAULT, HTTP, RMI, BIO
}
