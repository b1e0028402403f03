package com.vellelia.myerp.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GenericTypeValidator {

	/**
	 * Parses a date as commons-validator does: the locale's SHORT, then its DEFAULT date format,
	 * strictly; then yyyy-MM-dd, the form StringUtil.isDate accepts. Text after the date (a time)
	 * is ignored. A null locale means the default locale; null or unparsable text gives null.
	 */
	public static Date formatDate(String value, Locale locale) {
		if (value == null) {
			return null;
		}
		if (locale == null) {
			locale = Locale.getDefault();
		}
		DateFormat[] formats = { DateFormat.getDateInstance(DateFormat.SHORT, locale),
				DateFormat.getDateInstance(DateFormat.DEFAULT, locale), new SimpleDateFormat("yyyy-MM-dd") };
		for (DateFormat format : formats) {
			format.setLenient(false);
			try {
				return format.parse(value);
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}
}
