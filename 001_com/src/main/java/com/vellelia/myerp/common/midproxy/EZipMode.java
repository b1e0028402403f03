/*
 * Wraps one compression-mode byte; the constants are ezmNone 0, ezmOn 1 and ezmAuto 2, with ezmOn
 * as defaultMode.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.common.AbstractEnum;

public class EZipMode extends AbstractEnum {
	private static final long serialVersionUID = 1L;
	public static final byte defaultMode = EZipMode.ezmOn;

	public EZipMode(byte type) {
		this.type = type;
	}

	byte type = 0;

	public static final byte ezmNone = 0;
	public static final byte ezmAuto = 2;
	public static final byte ezmOn = 1;
}
