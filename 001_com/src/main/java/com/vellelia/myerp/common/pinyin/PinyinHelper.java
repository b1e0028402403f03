package com.vellelia.myerp.common.pinyin;

/**
 * Pinyin of Chinese text, read from pinyin4j.
 */
public class PinyinHelper {

	/**
	 * The upper-case first pinyin letter of each Chinese character, other characters unchanged:
	 * "中国ab1" gives "ZGab1". A character with several readings takes its first one.
	 */
	public static String getPinYinHeadChar(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				sb.append(Character.toUpperCase(pinyins[0].charAt(0)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
