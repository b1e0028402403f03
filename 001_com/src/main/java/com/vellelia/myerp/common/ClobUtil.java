/*
 * Converts between JDBC Clob values and Strings, with null used on both sides for missing content.
 */
package com.vellelia.myerp.common;

import java.sql.Clob;

import javax.sql.rowset.serial.SerialClob;

public class ClobUtil {
	public static String clob2String(Clob clob) throws Throwable {
		if (clob == null) {
			return null;
		} else {
			int length = (int) clob.length();
			String s = "";
			if (clob != null) {
				// Clob positions start at 1, so this reads the whole content. The length is cast
				// to int.
				s = clob.getSubString(1, length);
			}
			return s;
		}
	}

	public static Clob string2Clob(String s) throws Throwable {
		Clob clob = null;
		// Any input that StringUtil.isBlankOrNull accepts yields null instead of an empty Clob.
		if (StringUtil.isBlankOrNull(s)) {
			return null;
		}
		clob = new SerialClob(s.toCharArray());
		clob.setString(1, s);
		return clob;
	}
}
