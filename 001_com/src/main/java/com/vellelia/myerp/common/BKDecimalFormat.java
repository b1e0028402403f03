/*
 * DecimalFormat subclass that rebuilds its pattern from its own maximum fraction digit count,
 * writing the fraction as optional or fixed digits depending on the cut-zero flag. Call
 * applyPattern() after changing that count or the flag. It keeps the integer-digit and grouping
 * settings through the rebuild.
 */
package com.vellelia.myerp.common;

import java.text.DecimalFormat;

public class BKDecimalFormat extends DecimalFormat {
	private static final long serialVersionUID = 1L;

	/**
	 * @return whether trailing zeros of the fraction are cut
	 */
	public boolean isCutZero() {
		return _cutZero;
	}

	/**
	 * @param cutZero
	 *            whether trailing zeros of the fraction are cut
	 */
	public void setCutZero(boolean cutZero) {
		this._cutZero = cutZero;
	}

	/**
	 * Builds "0" plus one fraction place per maximum fraction digit: with 2 digits this gives
	 * "0.##" when trailing zeros are cut and "0.00" otherwise, and just "0" when the maximum is 0.
	 */
	private String getPattern() {
		String sPt = "0";
		int n = this.getMaximumFractionDigits();
		if (n > 0) {
			sPt += ".";
			for (int i = 0; i < n; i++) {
				if (_cutZero) {
					sPt += "#";
				} else {
					sPt += "0";
				}
			}
			return sPt;
		} else {
			return sPt;
		}
	}

	/**
	 * Applying a pattern string resets the integer digit limits and grouping, so those four
	 * settings are read first and restored after the pattern is applied.
	 */
	public void applyPattern() {
		String sPt = this.getPattern();
		boolean isUseG = this.isGroupingUsed();
		int iGS = this.getGroupingSize();
		int iMaxIn = this.getMaximumIntegerDigits();
		int iMinIn = this.getMinimumIntegerDigits();
		this.applyPattern(sPt);
		this.setMinimumIntegerDigits(iMinIn);
		this.setMaximumIntegerDigits(iMaxIn);
		this.setGroupingUsed(isUseG);
		this.setGroupingSize(iGS);
	}

	public void setMaxIntegers(int n) {
		this._maximumIntegerDigits = n;
	}

	public int getMaxIntegers() {
		return this._maximumIntegerDigits;
	}

	private boolean _cutZero = false;

	private int _maximumIntegerDigits = 16;
}
