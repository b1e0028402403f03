/*
 * Provides general-purpose comparison across mixed value types, plus wildcard matching. The
 * four-argument compare turns "null" strings into nulls and orders nulls first. It then applies at
 * most one coercion branch, so mismatched numeric, string, array, bookmark or date operands can
 * meet in one Comparable.compareTo call. The two-argument compare fixes its options, and the flag
 * variant picks the larger or smaller operand from its result. The array variant scans for an
 * extreme through compareElement, which compares numeric strings by value. WildcardMatch is
 * separate: it walks a string against a pattern with *, ? and [] sets, recursing on *.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 普通常用工具类
 */
public class CommonUtils {

	/**
	 * 通用比较功能，抛出异常
	 * @param o1
	 * @param o2
	 * @return
	 * @throws Throwable 
	 */
	public static int compare(Object o1, Object o2, boolean treatEmptyString, boolean checkTypeCompatiable) throws Throwable {
		// Strings spelling null in any letter case count as real nulls, so "NULL" equals null and
		// ranks below any value.
		if (o1 != null && o1 instanceof String && "null".equalsIgnoreCase(o1.toString())) {
			o1 = null;
		}
		if (o2 != null && o2 instanceof String && "null".equalsIgnoreCase(o2.toString())) {
			o2 = null;
		}
		// Null ranks below every non-null value, and equals is tried in both directions before any
		// ordering is attempted.
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o2 != null && o2.equals(o1)) {
			return 0;
		} else if (o2 != null && o1 == null) {
			return -1;
		} else if (o1 != null && o1.equals(o2)) {
			return 0;
		} else if (o1 != null && o2 == null) {
			return 1;
		}
		
		if (o1.getClass() == o2.getClass() && (o1 instanceof Comparable) && (o2 instanceof Comparable)) {
			return ((Comparable) o1).compareTo(o2);
		}//以上两个如果相等可以直接使用
		else if (o1 instanceof Short && !(o2 instanceof Double || o2 instanceof BigDecimal || o2 instanceof Long)) {// 处理两个类型不一样的，向上转型（两种数字类型）
			// Only one coercion branch in this chain runs per call. Example: Short 3 against
			// Integer 5 becomes Integer 3, and the final compareTo gives -1.
			o1 = ((Short) o1).intValue();
		} else if (o2 instanceof Short && !(o1 instanceof Double || o1 instanceof BigDecimal || o1 instanceof Long)) {
			o2 = ((Short) o2).intValue();
		} else if (o1 instanceof Long && (o2 instanceof Integer || o2 instanceof Short)) {
			// Example: Long 5 against Integer 3 widens the Integer to 3L, so the result is 1.
			o2 = ((Number) o2).longValue();
		} else if (o2 instanceof Long && (o1 instanceof Integer || o1 instanceof Short)) {
			o1 = ((Number) o1).longValue();
		} else if (o1 instanceof Long && !(o2 instanceof Double || o2 instanceof BigDecimal)) {// 处理两个类型不一样的，Long 转为 int
			// A Long facing any other non-decimal type is narrowed with intValue, which keeps only
			// the low 32 bits for values outside the int range.
			o1 = ((Long) o1).intValue();
		} else if (o2 instanceof Long && !(o1 instanceof Double || o1 instanceof BigDecimal)) {
			o2 = ((Long) o2).intValue();
		}
		else if (o1 instanceof BigDecimal && !(o2 instanceof BigDecimal)) {
			// The other side is parsed from its toString text; a non-numeric text throws
			// NumberFormatException, which is not caught here.
			o2 = new BigDecimal(o2.toString());
		}
		else if (!(o1 instanceof BigDecimal) && o2 instanceof BigDecimal) {
			o1 = new BigDecimal(o1.toString());
		}
		else if ((o1 instanceof Double) && !(o2 instanceof Double)) {
			String tmpStr = o2.toString();
			// With treatEmptyString an empty string counts as 0.0; without it, parsing the empty
			// string throws NumberFormatException.
			if(treatEmptyString && tmpStr.isEmpty()){
				o2 = new Double(0);
			}
			else{
				o2 = new Double(tmpStr);
			}
		} else if (!(o1 instanceof Double) && (o2 instanceof Double)) {
			String tmpStr = o1.toString();
			if(treatEmptyString && tmpStr.isEmpty()){
				o1 = new Double(0);
			}
			else{
				o1 = new Double(tmpStr);
			}
		}
		else if (o1 instanceof Short && !(o2 instanceof Short)) {// 处理两个类型不一样的，转为 Short
			o2 = new Short(o2.toString());
		} else if (!(o1 instanceof Short) && o2 instanceof Short) {
			o1 = new Short(o1.toString());
		} 
		else if (o1 instanceof BKBookmark && o2 instanceof Integer) {
			// A bookmark whose isFixRow is true compares as 0; any other bookmark is parsed from
			// its toString text as a double and truncated to int.
			if(((BKBookmark)o1).isFixRow()){
				o1 = 0;
			}
			else{
				o1 = Double.valueOf(o1.toString()).intValue();
			}
		} else if (o1 instanceof Integer && o2 instanceof BKBookmark) {
			if(((BKBookmark)o2).isFixRow()){
				o2 = 0;
			}
			else{
				o2 = Double.valueOf(o2.toString()).intValue();
			}
		} else if (o1 instanceof String && o2 instanceof Integer) {
			// Numeric text compares by value: "10" against 9 becomes 10.0 against 9.0 and returns
			// 1. Otherwise the Integer becomes text and the two compare lexically.
			if (StringUtil.isNumeric(o1)) {
				o1 =Double.valueOf((String)o1);
				o2 = ((Integer)o2).doubleValue();
			} else {
				o2 = o2.toString();
			}
		} else if (o1 instanceof Integer && o2 instanceof String) {
			if (StringUtil.isNumeric(o2)) {
				o2 =Double.valueOf((String)o2);
				o1 = ((Integer)o1).doubleValue();
			} else {
				o1 = o1.toString();
			}
		} else if (o1 instanceof String && o2 instanceof Integer[]) {
			// The array becomes text, either its single element or all elements joined by commas,
			// and is then compared lexically with the string.
			if (((Integer[])o2).length == 1) {
				o2 = ((Integer[])o2)[0].toString();
			} else {
				o2 = StringUtil.join((Integer[]) o2, ",");
			}
		} else if (o1 instanceof Integer[] && o2 instanceof String) {
			if (((Integer[])o1).length == 1) {
				o1 = ((Integer[])o1)[0].toString();
			} else {
				o1 = StringUtil.join((Integer[]) o1, ",");
			}
		} else if ((o1 instanceof Integer && o2 instanceof Integer[])
				|| (o2 instanceof Integer && o1 instanceof Integer[])
				|| (o1 instanceof Integer[] && o2 instanceof Integer[])) {
			// This tests containment, not ordering: it returns 0 when every element of the first
			// array appears in the second, else -1, and never 1. Example: [1,2] against [1,2,3]
			// gives 0; [1,4] against [1,2] gives -1.
			Integer[] i1 = VariantConvertor.toIntArray(o1);
			Integer[] i2 = VariantConvertor.toIntArray(o2);
			for (Integer s1 : i1) {
				boolean equals = false;
				for (Integer s2 : i2) {
					if (s2.equals(s1)) {
						equals = true;
						break;
					}
				}
				if (!equals) {
					return -1;
				}
			}
			return 0;
		} 
		else if (o1 instanceof String && o2 instanceof String[]) {
			// The string is split on semicolons and each part must appear in the array: "a;b"
			// against {"a","b","c"} gives 0, while "a;d" gives -1.
			String[] parts1 = StringUtil.split(o1.toString(), ";");
			String[] parts2 = (String[]) o2;
			for (String s1 : parts1) {
				boolean equals = false;
				for (String s2 : parts2) {
					if (s2.equals(s1)) {
						equals = true;
						break;
					}
				}
				if (!equals) {
					return -1;
				}
			}
			return 0;
		} 
		else if (o1 instanceof String[] && o2 instanceof Integer[]) {
			// Both arrays become comma-joined text and fall through to a string comparison.
			o1 = StringUtil.join((String[]) o1, ",");
			o2 = StringUtil.join((Integer[]) o2, ",");
		} else if (o1 instanceof Integer[] && o2 instanceof String[]) {
			o1 = StringUtil.join((Integer[]) o1, ",");
			o2 = StringUtil.join((String[]) o2, ",");
		}
		
		// Same-class Comparables need no further work and go straight to compareTo.
		if((o1 instanceof Comparable) && (o2 instanceof Comparable) && (o1.getClass() == o2.getClass())){
		}
		else{
			if(o1 instanceof Date){
				// The non-Date side is converted with VariantConvertor.toDate. When
				// StringUtil.isBlankOrStrNull reports the result blank, the blank side ranks above
				// the Date, whichever argument it was.
				o2 = VariantConvertor.toDate(o2);
				if (StringUtil.isBlankOrStrNull(o2)) {
					return -1;
				}
			}
			else if(o2 instanceof Date){
				o1 = VariantConvertor.toDate(o1);
				if (StringUtil.isBlankOrStrNull(o1)) {
					return 1;
				}
			}
			else if(!(o1 instanceof Comparable)){
				// Non-Comparable operands throw when checkTypeCompatiable is set; otherwise the
				// result is -1.
				if(checkTypeCompatiable){
					throw new RuntimeException("不能比较的类型进行比较:" + o1.getClass().getName() + " : " + o2.getClass().getName());
				}
				return -1;
			}
			else if(!(o2 instanceof Comparable)){
				if(checkTypeCompatiable){
					throw new RuntimeException("不能比较的类型进行比较:" + o2.getClass().getName() + " : " + o1.getClass().getName());
				}
				return -1;
			}
		}
		
		//以上向上转型后再次尝试比较
        int compareTo = 0;
        // Any failure in compareTo is printed and yields 0. This includes a ClassCastException
        // between different Comparable types left after the single coercion step.
        try {
        	compareTo = ((Comparable) o1).compareTo(o2);
        } catch (Throwable e) {
        	//出错直接给0，出错的情况其实没有什么比较意义
            e.printStackTrace();
        }
        return compareTo;
	}
	
	/**
	 * 通用比较功能
	 * @param o1
	 * @param o2
	 * @return
	 */
	public static int compare(Object o1, Object o2) throws Throwable {
		//默认是不转换空字符串与数字的，默认是检查类型兼容性
		return compare(o1, o2, false, true);
	}
	
	/**
	 * Returns the larger operand when flag is true and the smaller when false. On a tie, true
	 * gives o1 and false gives o2. Example: 5 and 4 with flag true returns 5.
	 */
	public static Object compare(Object o1, Object o2, boolean flag) throws Throwable {
		int v = CommonUtils.compare(o1, o2);
		Object ret = null;
		if (v >= 0) {
			ret = flag ? o1 : o2;
		} else if (v < 0) {
			ret = flag ? o2 : o1;
		}
		return ret;
	}
	
	/**
	 * Returns the maximum when flag is true and the minimum when false, but only for arrays that
	 * StringUtil.isNumeric or StringUtil.isDate accepts; any other array gives null.
	 */
	public static Object compare(Object[] o, boolean flag) throws Throwable {
		// 以下处理最大值与最小值
		boolean numeric = StringUtil.isNumeric(o);
		boolean b = numeric || StringUtil.isDate(o);
		if (!b) {
			return null;
		}
		
		Object oMax = null;
		Object oMin = null;
		
		// An empty array, or a null one that passes the checks above, leaves both extremes null.
		if (o != null) {
			if (o.length == 1) {//仅有一个元素，不用比较
				oMax = o[0];
				oMin = o[0];
			} else if (o.length >= 2) {//两个或两个以上才进行比较
				// Example: {"1","-2","3","2","3","5"} yields maximum "5" and minimum "-2"; the
				// original elements are returned, not parsed numbers.
				oMax = o[0];
				oMin = o[0];
				// Strict comparisons keep the first of equal extremes. Numeric string elements
				// compare by value, so "10" ranks above "9"; other strings compare lexically.
				for (int i = 1; i < o.length; i++) {//两个或两个以上才进行比较
					if (compareElement(o[i], oMax, numeric) > 0) {
						oMax = o[i];
					}
					if (compareElement(o[i], oMin, numeric) < 0) {
						oMin = o[i];
					}
				}
			}
		}
		return flag ? oMax : oMin;
	}
	
	/**
	 * Two numeric strings compare as doubles; any other pair, such as date strings, goes through
	 * the general compare, where strings compare lexically.
	 */
	private static int compareElement(Object a, Object b, boolean numeric) throws Throwable {
		if (numeric && a instanceof String && b instanceof String) {
			return Double.valueOf((String) a).compareTo(Double.valueOf((String) b));
		}
		return CommonUtils.compare(a, b);
	}
	
	/**
	 * Demonstrates the comparisons by printing results through DebugUtil.debug; the Integer values
	 * are replaced by date strings before any call.
	 */
	public static void main(String[] args) throws Throwable {
		Object o1 = null;
		Object o2 = null;
		
		o1 = Integer.valueOf(5);
		o2 = Integer.valueOf(4);
		
		o1 = "2009-01-01";
		o2 = "2009-02-01";
		DebugUtil.debug(compare(o1, o2));
		DebugUtil.debug(compare(o1, o2, true));
		DebugUtil.debug(compare(o1, o2, false));
		
		String[] b = new String[]{
			"1",
			"-2",
			"3",
			"2",
			"3",
			"5"
		};
		
		String[] c = new String[]{
			"2009-01-01",
			"2009-12-02",
			"2009-09-02",
		};
		
		DebugUtil.debug(compare(b, true));
		DebugUtil.debug(compare(b, false));
		// Date strings in year-month-day form compare lexically in calendar order, so c yields
		// maximum "2009-12-02" and minimum "2009-01-01".
		DebugUtil.debug(compare(c, true));
		DebugUtil.debug(compare(c, false));
	}
	
	/**
	 * 通配符匹配，支持 * (任意个数的字符)、? (任意单个字符) 和 [] (字符范围)
	 * @param checkString
	 * @param pattern
	 * @return
	 */
	public static boolean WildcardMatch ( String checkString, String pattern )
	{
	    // patternPos tracks how far the pattern has matched while checkString is consumed one
	    // character per pass; literal matching is case-sensitive.
	    int patternPos = 0 ;
	    
	    for ( int i = 0; i < checkString.length (); i++ ) {
	        // If the pattern runs out while text remains, there is no match.
	        if ( patternPos >= pattern.length () )
	            return false ;
	        char patternChar = pattern.charAt ( patternPos ) ;
	        char thisChar = checkString.charAt ( i ) ;
	        switch ( patternChar ) {
	        case '*' :
	            // A trailing * matches any remainder. Otherwise each suffix from i is tried
	            // against the pattern after *: "abc" against "a*c" fails on "bc" and succeeds on
	            // "c".
	            if ( patternPos >= pattern.length () - 1 )
	                // *是最后一个字符
	                return true ;
	            for ( int j = i; j < checkString.length (); j++ ) {
	                if ( WildcardMatch ( checkString.substring ( j ), pattern
	                        .substring ( patternPos + 1 ) ) )
	                    return true ;
	            }
	            return false ;
	        case '?' :
	            // ? accepts any single character.
	            break ;
	        case '[' :
	        	//采用 [] 来进行范围匹配
	            if ( patternPos >= pattern.length () - 1 )
	                return false ;
	            // A plain set character must equal thisChar, and a - pair accepts the range from
	            // the previous set character to the next one. Reaching ] without a match fails.
	            // Because lastPatternChar starts at 0, a leading - range starts at character 0.
	            char lastPatternChar = 0 ;
	            int j ;
	            for ( j = patternPos + 1; j < pattern.length (); j++ ) {
	                patternChar = pattern.charAt ( j ) ;
	                if ( patternChar == ']' )
	                    return false ;
	                if ( patternChar == '-' ) {
	                    j++ ;
	                    if ( j == pattern.length () )
	                        return false ;
	                    patternChar = pattern.charAt ( j ) ;
	                    if ( patternChar == ']' )
	                        return false ;
	                    if ( thisChar >= lastPatternChar
	                            && thisChar <= patternChar )
	                        // 字符在给定的范围之内
	                        break ;
	                }
	                else if ( thisChar == patternChar )
	                    break ;
	                lastPatternChar = patternChar ;
	            }
	            // After a match, patternPos moves to the closing ] so the increment below steps
	            // past it. Example: "b" against "[a-c]" matches in the a-c range, lands on index 4
	            // and leaves patternPos at 5.
	            patternPos = j ;
	            for ( j = patternPos; j < pattern.length (); j++ ) {
	                if ( pattern.charAt ( j ) == ']' ) {
	                    break ;
	                }
	            }
	            patternPos = j ;
	            break ;
	
	        default :
	            if ( thisChar != patternChar )
	                // 字符不匹配
	                return false ;
	        }
	        patternPos++ ;
	    }
	    int j ;
	    // Once the text is used up, only * may remain in the pattern, so "ab" matches "ab**" but
	    // not "ab?".
	    for ( j = patternPos; j < pattern.length (); j++ ) {
	        // 模式后面只可以包含*
	        if ( pattern.charAt ( j ) != '*' )
	            return false ;
	    }
	    patternPos = j ;
	    // This fails only when patternPos ran past the end, as after a matched set with no closing
	    // ].
	    if ( patternPos == pattern.length () )
	        return true ; // 模式和字符串同时到达末尾
	    return false ;
	}
}
