package com.vellelia.myerp.common.codebar;

/**
 * Check digit 0–9, computed from all digits but the last, so the last may be a placeholder.
 */
public interface IEAN{
	/**
	 * 获得校验位数字.
	 * @return 校验值.
	 */
	int getCheckBit();
}
