/*
 * Converts between semicolon-delimited strings and lists or arrays of bill fields, strings,
 * floats, booleans, integers and field triggers, and coerces raw values into the Java type a bill
 * field's FieldType expects. ConvertValue picks a branch by field type and relies on
 * getScaleFormat and getMetaFieldRoundingMode to round decimals, and on isNumeric, isBoolean and
 * parInteger to coerce integers. getMethod finds a public method by name and parameter count
 * through reflection. MultiDict2LayerMeta turns a multi-dictionary table's dictionary layers into
 * a chained vertical layer layout, filling each item through dicLayer2LayerItem. Every method is
 * static and no state is shared between calls.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.layer.LayerMetaItem;
import com.vellelia.myerp.billmeta.layer.LayerMetaLevel;
import com.vellelia.myerp.billmeta.layer.LayerMetaLinkedRelation;
import com.vellelia.myerp.billmeta.layer.type.ELayerDirection;
import com.vellelia.myerp.billmeta.layer.type.ELayerReferType;
import com.vellelia.myerp.billmeta.layer.type.ELayerShowType;
import com.vellelia.myerp.billmeta.layer.type.ELayerSourceType;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.common.ClobUtil;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.EDictRecStatus;
import com.vellelia.myerp.common.GenericTypeValidator;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VarUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Clob;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BillHelper {

	/**
	 * Returns null for null or empty input; otherwise each piece from StringUtil.splitHasNVL is
	 * looked up in HeadCol and added in order, so position i holds whatever Item returns for the
	 * i-th key.
	 */
	public static List<BillMetaField> GetFieldArrayFromStr(final String s, final BillMetaFieldCollection HeadCol) {
		if ((s == null) || (s.length() == 0)) {
			return null;
		}

		List<BillMetaField> result = new ArrayList<BillMetaField>();
		String[] elms = StringUtil.splitHasNVL(s, ";");
		int length = elms.length;
		for (int i = 0; i < length; i++) {
			result.add(HeadCol.Item(elms[i]));
		}
		return result;
	}

	/**
	 * Fills the caller's list instead of returning one; v is cleared first, so empty input leaves
	 * it empty, and s must be non-null because s.length() runs before any check.
	 */
	public static void GetFieldArrayFromStr(final String s, final BillMetaFieldCollection HeadCol,
			ArrayList<BillMetaField> v) {
		v.clear();

		if (s.length() == 0) {
			return;
		}

		String[] elms = StringUtil.splitHasNVL(s, ";");
		int length = elms.length;
		for (int i = 0; i < length; i++) {
			v.add(HeadCol.Item(elms[i]));
		}
	}

	/**
	 * Joins field keys with ';' and writes an empty slot for a null entry so positions survive a
	 * round trip: [A, null, B] builds ";A;;B", and dropping the leading ';' gives "A;;B". A null
	 * or empty list gives "".
	 */
	public static String GetFieldArrayStr(List<BillMetaField> v) {
		if (v == null)
			return "";
		String ret = "";
		for (BillMetaField fld : v) {
			if (fld != null)
				ret += ";" + fld.Key;
			else
				ret += ";";
		}
		if (ret.length() > 0)
			ret = ret.substring(1);
		return ret;
	}

	/**
	 * String.split drops trailing empty strings, so "a;b;;" yields [a, b] while "a;;b" keeps the
	 * empty middle entry.
	 */
	public static void GetStringArrayFromStr(final String s, ArrayList<String> v) {
		v.clear();

		if ((s == null) || (s.length() == 0)) {
			return;
		}
		String[] elms = s.split(";");
		int length = elms.length;
		for (int i = 0; i < length; i++) {
			v.add(elms[i]);
		}
	}

	/**
	 * A string made only of separators, such as ";;", splits to a zero-length array, so this
	 * returns null rather than an empty list.
	 */
	public static ArrayList<String> GetStringArrayListFromStr(final String s) {
		if ((s == null) || (s.length() == 0)) {
			return null;
		}

		String[] elms = s.split(";");
		int length = elms.length;
		if (length == 0)
			return null;
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < length; i++) {
			result.add(elms[i]);
		}
		return result;
	}

	/**
	 * Each element is interned, so equal keys parsed from different strings share one String
	 * instance.
	 */
	public static void GetInternStringArrayFromStr(final String s, ArrayList<String> v) {
		v.clear();
		if ((s == null) || (s.length() == 0)) {
			return;
		}
		String[] elms = s.split(";");
		int length = elms.length;
		for (int i = 0; i < length; i++) {
			v.add(elms[i].intern());
		}
	}

	public static ArrayList<String> GetInternStringArrayFromStr(final String s) {
		if ((s == null) || (s.length() == 0)) {
			return null;
		}
		String[] elms = s.split(";");
		int length = elms.length;
		if (length == 0)
			return null;
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < length; i++) {
			result.add(elms[i].intern());
		}
		return result;
	}

	/**
	 * ParseStr is a regular expression for String.split, so characters such as "|" or "." must be
	 * escaped; every element is upper-cased with the default locale. s must be non-null.
	 */
	public static void GetStringArrayFromStr(final String s, ArrayList<String> v, final String ParseStr) {
		v.clear();
		if (s.length() == 0)
			return;
		String[] elms = s.split(ParseStr);
		int length = elms.length;
		for (int i = 0; i < length; i++) {
			v.add(elms[i].toUpperCase());
		}
	}

	/**
	 * Returns null for an empty string and throws on null.
	 */
	public static String[] GetStringArrayFromStr(final String s) {
		if (s.length() == 0) {
			return null;
		}
		String[] v;
		v = s.split(";");
		return v;

	}

	public static String[] GetInternStringsFromStr(final String s) {
		if (s.length() == 0) {
			return null;
		}
		String[] v = s.split(";");
		int length = v.length;
		for (int i = 0; i < length; i++) {
			v[i] = v[i].intern();
		}
		return v;
	}

	public static String GetStringArrayStr(String[] v) {
		return StringUtil.join(v, ";");
	}
	
	public static String GetStringArrayStr(ArrayList<String> v) {
		return StringUtil.join(v, ";");
	}

	public static String GetStringArrayBoolean(ArrayList<Boolean> v) {
		return StringUtil.join(v, ";");
	}

	/**
	 * A null array returns null, not "". A true element writes "True", while false or null writes
	 * "False", and the trailing ';' is trimmed: [true, null] gives "True;False".
	 */
	public static String GetStringArrayBoolean(Boolean[] v) {
		String sReturn = "";
		if (v == null)
			return null;
		for (Boolean s : v) {
			if (s != null && s)
				sReturn = sReturn + "True;";
			else
				sReturn = sReturn + "False;";
		}
		if (sReturn.length() != 0)
			sReturn = sReturn.substring(0, sReturn.length() - 1);
		return sReturn;
	}

	/**
	 * Float.parseFloat throws NumberFormatException on a non-numeric piece, leaving v holding only
	 * the elements parsed before it.
	 */
	public static void GetFloatArrayFromStr(final String s, ArrayList<Float> v) {
		v.clear();
		if (s.length() == 0)
			return;
		String[] elms = StringUtil.split(s, ";");
		int length = elms.length;
		for (int i = 0; i < length; i++) {
			v.add(Float.parseFloat(elms[i]));
		}
	}

	public static String GetFloatArrayStr(ArrayList<Float> v) {
		return StringUtil.join(v, ";");
	}

	/**
	 * Values of 1 or more, or below 0, are truncated toward zero by intValue (2.7 writes "2", -1.5
	 * writes "-1"), while values in [0, 1) keep their Float text, so 0.5 writes "0.5" and 0 writes
	 * "0.0".
	 */
	public static String GetIntArrayStr(ArrayList<Float> v) {
		int count = v.size();
		String str = "";
		for (int i = 0; i < count; i++) {
			if (i != 0)
				str += ";";
			if ((v.get(i) >= 1) || (v.get(i) < 0))
				str += v.get(i).intValue();
			else
				str += v.get(i);

		}
		return str;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case, so "1" or "yes" become false.
	 */
	public static Boolean[] GetBooleansFromStr(String s) {
		if (s.length() == 0) {
			return null;
		}
		String[] elms = s.split(";");
		int length = elms.length;
		Boolean[] ret = new Boolean[length];
		for (int i = 0; i < length; i++) {
			ret[i] = Boolean.parseBoolean(elms[i]);
		}
		return ret;
	}

	public static void GetBooleanArrayFromStr(String str, ArrayList<Boolean> v) {
		v.clear();
		if (str.length() == 0)
			return;
		String[] elms = str.split(";");
		int length = elms.length;
		for (int i = 0; i < length; i++)
			v.add(Boolean.parseBoolean(elms[i]));
	}

	public static String GetIntegerArrayStr(ArrayList<Integer> v) {
		return StringUtil.join(v, ";");
	}

	public static String GetIntegerArrayStr(Integer[] v) {
		return StringUtil.join(v, ";");
	}

	/**
	 * Unlike the other parsers here, blank or null input gives an empty array rather than null.
	 */
	public static int[] getIntArrayFromStr(String str) {
		if (StringUtil.isBlankOrNull(str)) {
			return new int[0];
		}
		String[] elms = str.split(";");
		int len = elms.length;
		int[] result = new int[len];
		for (int i = 0; i < len; i++) {
			result[i] = VarUtil.toInt(elms[i]);
		}
		return result;
	}

	public static void GetIntegerArrayFromStr(String str, ArrayList<Integer> v) {
		v.clear();
		if (str.length() == 0)
			return;
		String[] elms = str.split(";");
		int length = elms.length;
		for (int i = 0; i < length; i++)
			v.add(VarUtil.toInt(elms[i]));
	}

	public static Integer[] GetIntegersFromStr(String str) {
		if (str.length() == 0)
			return null;
		String[] elms = str.split(";");
		int length = elms.length;
		Integer[] result = new Integer[length];
		for (int l = 0; l < length; l++)
			result[l] = VarUtil.toInt(elms[l]);
		return result;
	}

	/**
	 * Each piece is split at its first '=' only when that '=' comes before any '(': "Qty=Sum(A)"
	 * gives target "Qty" and trigger "Sum(A)", while "Sum(A=B)" has '(' first and becomes a
	 * trigger with an empty target. Only the split branch trims and interns both parts.
	 */
	public static TBillFieldTrigger[] GetTBillFieldtriggerArrayFromStr(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		String[] elms = s.split(";");
		int lCount = elms.length;
		if (lCount == 0)
			return null;
		TBillFieldTrigger trigger;
		TBillFieldTrigger[] triggers = new TBillFieldTrigger[lCount];
		for (int l = 0; l < lCount; l++) {
			trigger = new TBillFieldTrigger();
			triggers[l] = trigger;
			int j = elms[l].indexOf("=", 0);
			int k = elms[l].indexOf("(", 0);
			if (j > -1 && (k == -1 || k > j)) {
				trigger.TgtFldKey = elms[l].substring(0, j).trim().intern();
				trigger.Trigger = elms[l].substring(j + 1, elms[l].length()).trim().intern();
			} else {
				trigger.TgtFldKey = "";
				trigger.Trigger = elms[l].intern();
			}
		}
		return triggers;
	}

	/**
	 * Every trigger is written as key=trigger, even with an empty key: "=Sum(A)" parses back to an
	 * empty target and "Sum(A)" because its '=' sits at index 0, before '('. A null or empty array
	 * gives null.
	 */
	public static String GetTBillFieldtriggerArrayStr(TBillFieldTrigger[] Triggers) {
		if (Triggers == null || Triggers.length == 0)
			return null;
		String s = "";
		for (int i = 0, count = Triggers.length; i < count; i++) {
			s = s + ";" + Triggers[i].TgtFldKey + "=" + Triggers[i].Trigger;
		}
		return s.substring(1);
	}

	/**
	 * 获取 scale 对应的数字格式，例如 #0、#0.00、#0.000
	 * 
	 * @param lDeScale
	 * @return 格式字符串
	 */
	public static String getScaleFormat(int lDeScale) {

		// For lDeScale 2 the loop builds "00" and returns "#0.00"; for 0 or a negative scale the
		// loop does not run and the result is "#0".
		String f0 = "";
		for (int i = 0; i < lDeScale; i++) {
			f0 += "0";
		}
		return "#0" + (f0.length() > 0 ? "." + f0 : "");
	}

	/**
	 * 有些需要Object做到可自由格式的转换
	 * 
	 * @param v
	 * @return Object
	 */
	public static Object ConvertValue(Object v, BillMetaField oFld) {
		// Passing false means an empty date string is sent to VarUtil.toDate instead of being kept
		// as "".
		return ConvertValue(v, oFld, false);
	}

	/**
	 * 有些需要Object做到可自由格式的转换
	 * 
	 * @param v
	 * @return Object
	 */
	public static Object ConvertValue(Object v, BillMetaField oFld, boolean trans2UI) {
		// Item-property fields are converted as their ItemPropFldType; field types matched by no
		// branch below are returned unchanged.
		if (oFld == null)
			return null;
		EBillFieldType eFldType = oFld.FieldType;
		EBillFieldType eItemPropFldType = oFld.ItemPropFldType();
		int lDeScale = oFld.DecScale;
		String sFormat = getScaleFormat(lDeScale);

		// 类型转换配置
		if (eFldType == EBillFieldType.ebftItemProp) {
			eFldType = eItemPropFldType;
		}

		// Null or non-numeric input becomes Integer 0, not a Double. Other values are rounded to
		// DecScale digits; Locale.ROOT symbols keep '.' as the separator so Double.parseDouble can
		// read the text back. Example: 2.5 with DecScale 0 gives "3" under HALF_UP, but "2" when
		// the mode is null and DecimalFormat keeps its HALF_EVEN default.
		if (eFldType == EBillFieldType.ebftPrice || eFldType == EBillFieldType.ebftDecimal
				|| eFldType == EBillFieldType.ebftAmount || eFldType == EBillFieldType.ebftMoney) {

			if (v == null || !isNumeric(v)) {
				v = 0;
			} else {
				Double d = VarUtil.toDouble(v);
				// The zero branch also turns -0.0 into 0.0, so the format cannot produce "-0".
				if (d.isNaN())
					d = (double) 0;
				else if (d == 0)
					d = (double) 0;
				double value = d;
				DecimalFormat df = new DecimalFormat(sFormat, DecimalFormatSymbols.getInstance(Locale.ROOT));
				RoundingMode mode = getMetaFieldRoundingMode(oFld);
				if (mode != null) {
					df.setRoundingMode(mode);
				}
				try {
					v = Double.parseDouble(df.format(value));
				} catch (NumberFormatException e) {
					throw e;
				}

			}
		} else if (eFldType == EBillFieldType.ebftInt || eFldType == EBillFieldType.ebftBillType
				|| eFldType == EBillFieldType.ebftSelect || eFldType == EBillFieldType.ebftRowNo
				|| eFldType == EBillFieldType.ebftBillID || eFldType == EBillFieldType.ebftBillDtlID) {
			// Integer-like types: null gives 0, an EDictRecStatus gives its integer, numeric or
			// boolean text goes through parInteger ("3.9" gives 3, "True" gives 1), and anything
			// else gives 0.
			if (v == null)
				return 0;
			if (v instanceof EDictRecStatus)
				return ((EDictRecStatus) v).toInteger();
			if (isNumeric(v) || isBoolean(v)) {
				v = parInteger(v).intValue();
			} else {
				v = 0;
			}

		} else if (eFldType == EBillFieldType.ebftStatus) {
			// A blank or non-numeric status is treated as LNG_STATUS_DELETE.
			if (StringUtil.isBlankOrNull(v)) {
				v = DataConstant.LNG_STATUS_DELETE;
			} else if (v instanceof EDictRecStatus) {
				v = ((EDictRecStatus) v).toInteger();
			} else if (StringUtil.isNumeric(v)) {
				v = VarUtil.toInt(v);
			} else {
				v = DataConstant.LNG_STATUS_DELETE;
			}
		} else if (eFldType == EBillFieldType.ebftItemID || eFldType == EBillFieldType.ebftDynamicItemID) {
			// Null, a blank string, or any value whose text parses as true gives -1. Otherwise
			// parInteger decides: text "false" gives 0, while a string that is neither numeric nor
			// boolean gives null.
			if (v == null)
				return -1;

			if (v instanceof String) {
				if (StringUtil.isBlankOrNull(v))
					return -1;
			}

			if (Boolean.parseBoolean(v.toString())) {
				return -1;
			}
			if (v instanceof Integer[]) {
				DebugUtil.asert(false);
				return v;
			}

			v = parInteger(v);

			return v;

		} else if (eFldType == EBillFieldType.ebftMultiItemID) {
			// Null gives an empty Integer[]; a non-empty string has ';' turned into ',' before
			// splitting, so "1;2,3" converts element by element to [1, 2, 3]; a Double gives one
			// int, not an array; an Integer[], "" and other values are returned as they are.
			if (v == null)
				return new Integer[0];
			else if ((v instanceof String) && v.toString().length() > 0) {
				String sTempValue = StringUtil.replaceAll((String) v, ";", ",");
				return VarUtil.toIntArray(StringUtil.split(sTempValue, ","));
			} else if (v instanceof Integer[]) {
				if (((Integer[]) v).length == 0) {
				}
			} else if (v instanceof Double) {
				return VarUtil.toInt(v);
			}

		} else if (eFldType == EBillFieldType.ebftVarchar || eFldType == EBillFieldType.ebftAttachment
				|| eFldType == EBillFieldType.ebftMtlExProp || eFldType == EBillFieldType.ebftGTree) {
			if (v instanceof Double) {
				// BigDecimal.valueOf uses the double's shortest decimal form. So 5.0 becomes the Integer
				// 5, shown below as "5", while 0.1 stays "0.1".
				BigDecimal b = BigDecimal.valueOf((double) v);
				int bValue = b.intValue();
				if (VarUtil.toDouble(v) == bValue) {
					v = bValue;
				} else {
					v = b.stripTrailingZeros().toPlainString();
				}
			}
			// An Object[] is joined with ';' and a Clob is read into a String; if that read
			// throws, the stack trace is printed and v stays the Clob. Other values become their
			// toString text, and null becomes "".
			if (v != null && v instanceof Object[]) {
				v = StringUtil.join((Object[]) v, ";");
			} else if (v != null && (v instanceof Clob)) {
				try {
					v = ClobUtil.clob2String((Clob) v);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				v = (v == null) ? "" : v.toString();
			}
		} else if (eFldType == EBillFieldType.ebftBool) {
			// Null counts as false. "True" or "False" in any case parse directly; other numeric
			// values are true when nonzero, so "2" gives true and "0" false, and anything else is
			// false.
			if (v == null)
				v = false;
			if (isBoolean(v)) {
				if (v.toString().equalsIgnoreCase("True") || v.toString().equalsIgnoreCase("False")) {
					v = Boolean.valueOf(v.toString());
				} else {
					v = (VarUtil.toDouble(v) != 0);
				}
			} else
				v = false;
		} else if (eFldType == EBillFieldType.ebftDate) {
			// With trans2UI set, an empty string is kept as "" for display; otherwise the value is
			// converted to a Date, then formatted as yyyyMMdd and parsed back, which drops the
			// time of day.
			if (trans2UI) {
				if (v != null && v instanceof String && ((String) v).isEmpty()) {
					return "";
				}
			}
			v = VarUtil.toDate(v);
			if (v != null)
				v = DateUtil.getDate(DateUtil.format(v, "yyyyMMdd"), "yyyyMMdd");
		} else if (eFldType == EBillFieldType.ebftTimeStamp) {
			v = VarUtil.toTimestamp(v);
		} else if (eFldType == EBillFieldType.ebftCluster) {
			v = VarUtil.toInt(v);
		} else if (eFldType == EBillFieldType.ebftDateInt) {

			// An empty string returns "" rather than 0. A dashed string that StringUtil.isDate
			// accepts, or a Date object, is rewritten as eight-digit yyyyMMdd text, which
			// parInteger then turns into an Integer; null gives 0, and values neither numeric nor
			// boolean give 0.
			if (v != null && v instanceof String) {
				// 针对空值单独处理一下
				if (((String) v).isEmpty()) {
					return "";
				}
				String s = (String) v;
				if (s.indexOf("-") >= 0) {
					if (StringUtil.isDate(s)) {
						Date dv = GenericTypeValidator.formatDate(s, null);
						v = DateUtil.format(dv, "yyyyMMdd");
					}
				}
			}

			if (v instanceof Date) {
				v = DateUtil.format((Date) v, "yyyyMMdd");
			}

			if (v == null)
				return 0;
			v = (isNumeric(v) || isBoolean(v)) ? parInteger(v) : 0;
		}
		return v;
	}

	/**
	 * Only "down", "celling", "halfeven" and "halfup" give a mode, matched ignoring case. Any other text
	 * returns null, and the caller then leaves the format's default. RoundingMode must not be
	 * null. "halfeven", every field's default, rounds half up like "halfup".
	 */
	public static RoundingMode getMetaFieldRoundingMode(BillMetaField oFld) {
		RoundingMode mode = null;
		if (oFld.RoundingMode.equalsIgnoreCase("down"))
			mode = RoundingMode.DOWN;
		else if (oFld.RoundingMode.equalsIgnoreCase("celling"))
			mode = RoundingMode.CEILING;
		else if (oFld.RoundingMode.equalsIgnoreCase("halfeven") || oFld.RoundingMode.equalsIgnoreCase("halfup"))
			mode = RoundingMode.HALF_UP;
		return mode;
	}

	/**
	 * Numeric values also count as boolean, so callers that check isBoolean accept "1" as well as
	 * "True".
	 */
	public static boolean isBoolean(Object v) {
		if (v == null)
			return false;
		return isNumeric(v) || v.toString().equalsIgnoreCase("True") || v.toString().equalsIgnoreCase("False");
	}

	public static boolean isNumeric(Object v) {
		return StringUtil.isNumeric(v);
	}

	/**
	 * A numeric string with '.' after its first character is parsed as a Double and truncated, so
	 * "3.9" gives 3 and "-2.5" gives -2; ".5" goes to VarUtil.toInt instead. A string that is
	 * neither numeric nor boolean gives null, while null or an unlisted type such as Float throws
	 * RuntimeException.
	 */
	public static Integer parInteger(Object v) {
		if (v instanceof String) {
			if (isNumeric(v)) {
				if (((String) v).indexOf(".") > 0) {
					return new Double((String) v).intValue();
				} else {
					return VarUtil.toInt((String) v);
				}
			} else if (isBoolean(v)) {
				String str = (String) v;
				if (str.equalsIgnoreCase("True"))
					return 1;
				else
					return 0;
			} else {
				return null;
			}
		} else if (v instanceof Boolean) {
			return (Boolean) v ? 1 : 0;
		} else if (v instanceof Double) {
			return ((Double) v).intValue();
		} else if (v instanceof BigDecimal) {
			return ((BigDecimal) v).intValue();
		} else if (v instanceof Long) {
			return ((Long) v).intValue();
		} else if (v instanceof Short) {
			return ((Short) v).intValue();
		} else if (v instanceof Integer) {
			return (Integer) v;
		} else {
			throw new RuntimeException("类型转化错误");
		}
	}

	/**
	 * Returns the element count and sets refaLongs only when it is above zero; with no elements
	 * the reference keeps its previous value.
	 */
	public static Integer getLongArrayFromStr(String s, RefParameter<Integer[]> refaLongs) {
		String[] parts = StringUtil.split(s, ";");
		Integer size = parts.length;
		if (size == 0) {
			return 0;
		}
		Integer[] aLongs = new Integer[size];
		for (Integer l = 0; l < size; l++) {
			aLongs[l] = VarUtil.toInt(parts[(int) l]);
		}
		refaLongs.setValue(aLongs);
		return size;
	}

	public static String[] SplitSemicolonParse(String t) {
		return StringUtil.splitVB(t, ";");
	}

	/**
	 * Matches the simple or class-qualified name ignoring case, and checks only the parameter
	 * count, not the types. getMethods lists public and inherited methods in no set order, so
	 * among overloads with the same arity any one may be returned; null means no match.
	 */
	public static Method getMethod(Class<?> cls, String methodName, Object[] paras) {
		String clsName = cls.getName();
		Method[] methods = cls.getMethods();
		for (int index = 0; index < methods.length; index++) {
			Method method = methods[index];
			Class<?>[] parameterTypes = method.getParameterTypes();
			String name = method.getName();
			String longName = clsName + "." + name;
			if ((name.equalsIgnoreCase(methodName) || longName.equalsIgnoreCase(methodName))
					&& parameterTypes.length == paras.length) {
				return method;
			}
		}
		return null;
	}

	/**
	 * Only multi-dictionary tables give a layout; others give null. The first dictionary layer
	 * fills the root item at a fixed position, and each later layer gets a new item in its own
	 * level, attached as a child of the previous item, so the layers form one chain in
	 * MetaDicLayers iteration order. Example: the third layer has levelIndex 2, its level starts
	 * at X 300 and its item at X 335.
	 */
	public static LayerMetaLinkedRelation MultiDict2LayerMeta(BillMetaLinkedTable metaTable) {
		if (metaTable.TableType == EBillTableType.ebttMultiDictionary) {
			LayerMetaLinkedRelation metaLayer = new LayerMetaLinkedRelation(metaTable.Key, metaTable.Caption);
			metaLayer.Direction = ELayerDirection.VERTICAL;
			metaLayer.Height = 800;
			metaLayer.Width = 150;
			LayerMetaItem rootLayerItem = metaLayer.getRootLayerItem();
			rootLayerItem.StartX = 35;
			rootLayerItem.StartY = 160;
			rootLayerItem.Height = 25;
			rootLayerItem.Width = 80;
			LayerMetaItem curLayerItem = rootLayerItem;
			LayerMetaItem preLayerItem = null;
			LayerMetaLevel level = null;
			int levelIndex = 1;
			for (BillMetaDictionaryLayer dicLayer : metaTable.MetaDicLayers.values()) {
				dicLayer2LayerItem(dicLayer, curLayerItem);
				if (curLayerItem != rootLayerItem) {
					level = new LayerMetaLevel();
					level.LevelIndex = levelIndex;
					curLayerItem.setLevelIndex(levelIndex);
					level.layerItems.Add(curLayerItem);
					preLayerItem.childLayerLevels.Add(level);
					level.Height = 800;
					level.Width = 150;
					level.StartX = 150 * levelIndex;
					curLayerItem.StartX = level.StartX + 35;
					curLayerItem.StartY = 160;
					curLayerItem.Height = 25;
					curLayerItem.Width = 80;
					levelIndex++;
				}
				preLayerItem = curLayerItem;
				curLayerItem = new LayerMetaItem();
			}

			return metaLayer;
		}
		return null;
	}

	/**
	 * PrimaryType 0 makes a dictionary source whose caption comes from the meta table named by
	 * PrimaryDef; any other value makes a constant source captioned with the layer key. ReferType
	 * 0 and 1 map to POINT and CONTAINED, anything else to NONE; show styles 1, 2 and 3 are
	 * mapped, and any other style leaves ShowType as it was.
	 */
	private static void dicLayer2LayerItem(BillMetaDictionaryLayer dicLayer, LayerMetaItem layerItem) {
		layerItem.Key = dicLayer.Key;
		if (dicLayer.PrimaryType == 0) {
			layerItem.SourceType = ELayerSourceType.DICT;
			layerItem.Caption = BillUIHelp.getMetaTable(dicLayer.PrimaryDef).Caption;
		} else {
			layerItem.SourceType = ELayerSourceType.CONST;
			layerItem.Caption = dicLayer.Key;
		}
		layerItem.DataSource = dicLayer.PrimaryDef;
		if (dicLayer.ReferType == 0) {
			layerItem.ReferType = ELayerReferType.POINT;
		} else if (dicLayer.ReferType == 1) {
			layerItem.ReferType = ELayerReferType.CONTAINED;
		} else {
			layerItem.ReferType = ELayerReferType.NONE;
		}
		layerItem.ReferField = dicLayer.RefFieldKey;
		if (dicLayer.getDicShowStyle() == 1) {
			layerItem.ShowType = ELayerShowType.NORMAL;
		} else if (dicLayer.getDicShowStyle() == 3) {
			layerItem.ShowType = ELayerShowType.NOTREE;
		} else if (dicLayer.getDicShowStyle() == 2) {
			layerItem.ShowType = ELayerShowType.PARTTREE;
		}
	}
}
