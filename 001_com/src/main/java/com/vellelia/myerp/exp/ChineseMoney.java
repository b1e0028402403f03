/*
 * Converts between amounts and written Chinese numerals. getChineseMoney rounds an amount to cents
 * and splits the yuan into four-digit groups. It renders each group with partTranslate, joins the
 * groups with 万/亿 markers and 零 fillers, and appends the 角/分 or 整 tail. parseChineseNumber goes
 * the other way: it normalizes the formal digit forms, then recursively splits on the largest unit
 * present and returns an int, or -1 for text it cannot read.
 */
package com.vellelia.myerp.exp;

class ChineseMoney {

	public static String[] chineseDigits = new String[] { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };

	public static String getChineseMoney(double amount) {
		// 金额最大值为：999999999999999.99
		if ((amount > 1E15) || (amount < -1E15)) {
			throw new RuntimeException("参数值超出允许范围 (-999999999999999.99 ～ 999999999999999.99)！");
		}
		boolean isNegative = false;// 是否是负数
		if (amount < 0) {
			isNegative = true;
			amount = amount * (-1);
		}
		// The amount is now in whole cents: 12.34 gives 1234, so 分 is 4, 角 is 3 and 12 yuan remain
		// in temp.
		long temp = Math.round(amount * 100);
		int numFen = (int) (temp % 10);// 分
		temp = temp / 10;
		int numJiao = (int) (temp % 10);// 角
		temp = temp / 10;
		// 元以上，每四位数算一组
		int[] parts = new int[20];// 其中part[0]为元，10000元为万，part[1]为万
		int numParts = 0;
		for (int i = 0; temp != 0; i++) {
			int part = (int) (temp % 10000);
			parts[i] = part;
			numParts++;
			temp = temp / 10000;
		}
		boolean beforeWanIsZero = true;// 标志“万”下面一级是不是 0
		String chineseStr = "";
		for (int i = 0; i < numParts; i++) {
			String partChinese = partTranslate(parts[i]);
			// Each even group lies just below the next odd (万) group; its emptiness is remembered
			// so that an all-zero 万 group still gets a 零, as in 100000005 yuan giving 壹亿零伍.
			if (i % 2 == 0) {
				if ("".equals(partChinese)) {
					beforeWanIsZero = true;
				} else {
					beforeWanIsZero = false;
				}
			}
			if (i != 0) {
				if (i % 2 == 0) {
					// A nonzero 万 group under four digits needs a 零 after 亿, so 105000000 yuan
					// gives 壹亿零伍佰万.
					if ((parts[i - 1] != 0) && (parts[i - 1] < 1000)) {
						chineseStr = "亿零" + chineseStr;
					} else {
						chineseStr = "亿" + chineseStr;
					}
				} else {
					if (("".equals(partChinese)) && (!beforeWanIsZero)) {
						chineseStr = "零" + chineseStr;
					} else {
						// The same rule applies below 万: 10005 yuan gives 壹万零伍.
						if ((parts[i - 1] > 0) && (parts[i - 1] < 1000)) {
							chineseStr = "零" + chineseStr;
						} else if ((parts[i - 1] < 1000) && (parts[i - 1] != 0)) {
							chineseStr = "零" + chineseStr;
						}
						if (!"".equals(partChinese)) {
							chineseStr = "万" + chineseStr;
						}
					}
				}
			}
			chineseStr = partChinese + chineseStr;
		}

		// An empty result here means zero yuan, so 0.05 reads 零圆零伍分.
		if (chineseStr.length() > 0) {
			chineseStr += "圆";
		} else {
			chineseStr += "零圆";
		}
		if ((numFen == 0) && (numJiao == 0)) {
			chineseStr += "整";
		} else if (numFen == 0) { // 0分
			chineseStr += chineseDigits[numJiao] + "角整";
		} else if (numJiao == 0) { // 0角
			// A zero 角 before a nonzero 分 still needs a 零.
			chineseStr += "零" + chineseDigits[numFen] + "分";
		} else {
			chineseStr += chineseDigits[numJiao] + "角" + chineseDigits[numFen] + "分";
		}
		if (isNegative) {
			chineseStr = "负" + chineseStr;
		}
		return chineseStr;
	}

	/**
	 * Maps the formal digits and units to their everyday forms so the recursive parser needs only
	 * one set; 零 is left as it is.
	 */
	public static int parseChineseNumber(String s) {
		s = s.replace("仟", "千");
		s = s.replace("佰", "百");
		s = s.replace("拾", "十");
		s = s.replace("玖", "九");
		s = s.replace("捌", "八");
		s = s.replace("柒", "七");
		s = s.replace("陆", "六");
		s = s.replace("伍", "五");
		s = s.replace("肆", "四");
		s = s.replace("叁", "三");
		s = s.replace("贰", "二");
		s = s.replace("壹", "一");

		return parseChineseNumber(s, 1);
	}

	/**
	 * base scales a lone digit after a unit, so the shortened form 二万五 gives 2*10000 + 5*1000 =
	 * 25000.
	 */
	private static int parseChineseNumber(String s, int base) {
		int ret = 0;
		// Only a leading 零 is stripped, and the rest is parsed with base 1, so 一万零五 gives 10000 +
		// 5 = 10005.
		if (s.indexOf("零") == 0) {
			int idx = s.indexOf("零");
			int len = s.length();
			String prefix = s.substring(idx + 1, len);
			ret = parseChineseNumber(prefix, 1);
		} else if (s.indexOf("亿") != -1) {
			int idx = s.indexOf("亿");
			int len = s.length();
			String prefix = s.substring(0, idx);
			// A unit with no digit before it counts once, so 十五 gives 1*10 + 5 = 15.
			if (prefix.length() == 0) {
				prefix = "一";
			}
			String postfix = s.substring(idx + 1, len);
			ret = parseChineseNumber(prefix, 1) * 100000000 + parseChineseNumber(postfix, 10000000);
		} else if (s.indexOf("万") != -1) {
			int idx = s.indexOf("万");
			int len = s.length();
			String prefix = s.substring(0, idx);
			if (prefix.length() == 0) {
				prefix = "一";
			}
			String postfix = s.substring(idx + 1, len);
			ret = parseChineseNumber(prefix, 1) * 10000 + parseChineseNumber(postfix, 1000);
		} else if (s.indexOf("千") != -1) {
			int idx = s.indexOf("千");
			int len = s.length();
			String prefix = s.substring(0, idx);
			if (prefix.length() == 0) {
				prefix = "一";
			}
			String postfix = s.substring(idx + 1, len);
			ret = parseChineseNumber(prefix, 1) * 1000 + parseChineseNumber(postfix, 100);
		} else if (s.indexOf("百") != -1) {
			int idx = s.indexOf("百");
			int len = s.length();
			String prefix = s.substring(0, idx);
			if (prefix.length() == 0) {
				prefix = "一";
			}
			String postfix = s.substring(idx + 1, len);
			ret = parseChineseNumber(prefix, 1) * 100 + parseChineseNumber(postfix, 10);
		} else if (s.indexOf("十") != -1) {
			int idx = s.indexOf("十");
			int len = s.length();
			String prefix = s.substring(0, idx);
			if (prefix.length() == 0) {
				prefix = "一";
			}
			String postfix = s.substring(idx + 1, len);
			ret = parseChineseNumber(prefix, 1) * 10 + parseChineseNumber(postfix, 1);
		} else if (s.equals("一")) {
			ret = 1 * base;
		} else if (s.equals("二")) {
			ret = 2 * base;
		} else if (s.equals("三")) {
			ret = 3 * base;
		} else if (s.equals("四")) {
			ret = 4 * base;
		} else if (s.equals("五")) {
			ret = 5 * base;
		} else if (s.equals("六")) {
			ret = 6 * base;
		} else if (s.equals("七")) {
			ret = 7 * base;
		} else if (s.equals("八")) {
			ret = 8 * base;
		} else if (s.equals("九")) {
			ret = 9 * base;
		} else if (s.length() == 0) {
			ret = 0;
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * Works from the lowest digit up, prepending each digit with its unit: trailing zeros are
	 * dropped and a run of inner zeros becomes one 零, so 1010 gives 壹仟零壹拾 and 0 gives an empty
	 * string.
	 */
	private static String partTranslate(int amountPart) {
		if ((amountPart < 0) || (amountPart > 10000)) {
			throw new IllegalArgumentException("参数必须是大于等于 0，小于 10000 的整数！");
		}

		int remainder = amountPart; // 获取部分中千、佰、拾
		String amountStr = new Integer(amountPart).toString();
		boolean lastIsZero = true; // 记录部分中上一位数字是否为 0
		String chineseStr = "";
		int amountStrLength = amountStr.length();
		String[] units = new String[] { "", "拾", "佰", "仟" };
		for (int j = 0; (j < amountStrLength) && (remainder != 0); j++) {
			int digit = remainder % 10; // 取最右一位数字
			if (digit == 0) { // 取到的数字为 0
				if (!lastIsZero) {
					chineseStr = "零" + chineseStr; // 前一位数字不是 0
				}
				lastIsZero = true; // 将上一位数字是否为 0 的标志设为 true
			} else { // 取到的数字不是 0
				chineseStr = chineseDigits[digit] + units[j] + chineseStr;
				// 转换为汉字，并在转换的结果上添加 "拾"、"佰"、"仟"
				lastIsZero = false; // 将上一位数字是否为 0 的标志设为 false
			}
			remainder = remainder / 10;
		}
		return chineseStr;
	}
}
