/*
 * Supplies named formula functions for bill documents by dispatching through a table of small
 * handler objects. The constructor calls init, which fills a TreeMap from lower-case names to
 * ICommonFunctionImpl handlers; eval lower-cases the requested name, looks up the handler and
 * passes it the document and argument array. The handlers cover date arithmetic and formatting,
 * string building, reading a head-row field, cookies and the DSN from the request context, system
 * properties and random digits. Most handlers read paras by position without checking its length,
 * so callers must supply the expected argument count.
 */
package com.vellelia.myerp.om.BillOmEx;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.midproxy.MAP_C_ENV;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.om.ICommonFunction;
import com.vellelia.myerp.om.ICommonFunctionImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TreeMap;

public class BillOmExFormula implements ICommonFunction {

	/**
	 * Converts only the first argument with VariantConvertor.toString; any further arguments are
	 * ignored.
	 */
	private class CStrImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			Object oRet = null;
			oRet = VariantConvertor.toString(paras[0]);
			return oRet;
		}

	}

	/**
	 * Keys are always lower case so that eval's lower-cased lookup matches; being a TreeMap, it
	 * also hands getNames its keys in sorted order.
	 */
	private TreeMap<String, ICommonFunctionImpl> mapFuncImpl = new TreeMap<String, ICommonFunctionImpl>();

	/**
	 * The map must be filled before any eval call, or every lookup falls through to the
	 * unknown-function exception.
	 */
	public BillOmExFormula() {
		this.init();
	}

	/**
	 * Takes paras[0] as an interval code in text form, paras[1] as an integer amount and paras[2]
	 * as the base date, and returns DateUtil.dateAdd's result.
	 */
	private class DateAddImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			Date d = DateUtil.dateAdd(paras[0].toString(), VariantConvertor.toInt(paras[1]),
					VariantConvertor.toDate(paras[2]));
			return d;
		}

	}

	/**
	 * With exactly two arguments, formats paras[0] with the pattern in paras[1] and parses the
	 * text back into a Date; with any other count it returns the current moment, time of day
	 * included.
	 */
	private class DateImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			if (paras.length == 2) {
				return DateUtil.getDate(DateUtil.format(paras[0] + "", paras[1] + ""));
			}else{
				return new Date();
			}
		}

	}

	/**
	 * Integer-date counterpart of dateadd: the base in paras[2] is converted to int, and an int is
	 * returned.
	 */
	private class DateIntAddImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			int d = DateUtil.dateIntAdd(paras[0].toString(), VariantConvertor.toInt(paras[1]),
					VariantConvertor.toInt(paras[2]));
			return d;
		}

	}

	private class DateIntImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			Calendar cale = Calendar.getInstance();

			// Calendar.MONTH is zero-based, hence the +1; for example, year Y, MONTH 2 and day 5
			// give Y*10000 + 3*100 + 5, a yyyyMMdd integer ending in 0305.
			int result = cale.get(Calendar.YEAR) * 10000 + (cale.get(Calendar.MONTH) + 1) * 100
					+ cale.get(Calendar.DATE);
			return result;
		}

	}

	private class ExcludeFilterImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			// Both arguments are converted to strings before being handed to
			// ModCommonFormula.pExcludeFilter.
			return ModCommonFormula.pExcludeFilter(VariantConvertor.toString(paras[0]),
					VariantConvertor.toString(paras[1]));
		}

	}

	/**
	 * Returns "label,value" pairs joined by ";", listing either years or year-months around the
	 * current date.
	 */
	private class GenDateDropItemsImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			Date date = DateUtil.getCurrDate();
			Calendar cale = Calendar.getInstance();
			cale.setTime(date);
			int year = cale.get(Calendar.YEAR);
			int before = VariantConvertor.toInt(paras[0]);
			int after = VariantConvertor.toInt(paras[1]);
			// When the third argument is missing, type 0 (year mode) is used; when the fourth is
			// missing, the separator is empty.
			int type = 0;
			if (paras.length > 2) {
				type = VariantConvertor.toInt(paras[2]);
			}
			String sp = "";
			if (paras.length > 3) {
				sp = VariantConvertor.toString(paras[3]);
			}
			String sDropItems = "";
			if (type == 1) {
				// Month mode turns yyyyMM into a linear month count, moves it back by before and
				// forward by after+1, converts both bounds back to yyyyMM, and lists the months
				// DateUtil.getMonthBetween returns.
				int curYearMonth = VariantConvertor.toInt(DateUtil.format(date, "yyyyMM"));
				int fMonth = DateUtil.FMonthToLMonth(curYearMonth);
				int lbMonth = fMonth - before;
				int laMonth = fMonth + after + 1;
				int beforeYearMonth = DateUtil.LMonthToFMonth(lbMonth);
				int afterYearMonth = DateUtil.LMonthToFMonth(laMonth);
				Integer[] allMonth = DateUtil.getMonthBetween(beforeYearMonth, afterYearMonth);
				for (int i = 0; i < allMonth.length; i++) {
					sDropItems += ";" + getYearMonthBySp(allMonth[i], sp) + "," + allMonth[i];
				}
			} else {
				// Year mode: with before=2 and after=1 the loop runs i = -2..1, giving four items,
				// each with the year as both label and value.
				for (int i = before * -1; i <= after; i++) {
					sDropItems += ";" + (year + i) + "," + (year + i);
				}
			}
			// Drops the ";" that the first item carried; the string stays empty when nothing was
			// generated, for example when before plus after is negative in year mode.
			if (sDropItems.length() > 0) {
				sDropItems = StringUtil.mid(sDropItems, 1);
			}
			return sDropItems;
		}

		/**
		 * Inserts sp after the first four characters, so 200007 with "-" becomes "2000-07"; null
		 * or text shorter than four characters comes back in converted form only.
		 */
		private String getYearMonthBySp(Integer yearMonth, String sp) {
			String sYearMonth = VariantConvertor.toString(yearMonth);
			if (yearMonth == null || sYearMonth.length() < 4) {
				return sYearMonth;
			}
			String year = StringUtil.left(sYearMonth, 4);
			String month = StringUtil.right(sYearMonth, sYearMonth.length() - 4);
			return year + sp + month;
		}

	}

	private class GetDaysByMonthImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			Date date = null;
			// A blank argument falls back to the current date; otherwise hyphens are added to
			// six-character yyyyMM and eight-character yyyyMMdd values, and any other length is
			// parsed as given.
			if (StringUtil.isBlankOrNull(paras[0])) {
				date = DateUtil.getCurrDate();
			} else {
				String dateValue = paras[0].toString();
				if (dateValue.length() == 6) {
					dateValue = dateValue.substring(0, 4) + '-' + dateValue.substring(4);
					date = DateUtil.getDate(dateValue);
				} else if (dateValue.length() == 8) {
					dateValue = dateValue.substring(0, 4) + '-' + dateValue.substring(4, 6) + '-'
							+ dateValue.substring(6);
					date = DateUtil.getDate(dateValue);
				} else {
					date = DateUtil.getDate(dateValue);
				}
			}

			Calendar cale = Calendar.getInstance();
			cale.setTime(date);
			// Gives the real length of that month, for example 28 or 29 for February depending on
			// the year.
			return cale.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

	}

	private class GetFrostImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			BillMetaField oFld = null;
			BillMetaLinkedTable metaTable = doc.getMetaTable();
			// paras[0] is cast to String and used as the metadata field name; the value is read
			// from the field's DB column in the head row set.
			oFld = metaTable.MetaFields.Item((String) paras[0]);
			BKRowSet rstHead = doc.rstHead();
			if (rstHead != null) {
				// Converts the column value to boolean, defaulting to false; a document without a
				// head row set also yields false.
				return VariantConvertor.toShallowBoolean(rstHead.bkGetObject(oFld.DBColumnName), false);
			} else {
				return false;
			}
		}

	}

	private class GetMonthFirstDayImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			// With no arguments, falls back to the current date instead of indexing paras.
			Date date = (paras.length > 0 ? DateUtil.getDate(paras[0].toString()) : DateUtil.getCurrDate());
			Calendar cale = Calendar.getInstance();
			cale.setTime(date);
			return DateUtil.getFirstDateInMonth(cale.get(Calendar.YEAR), cale.get(Calendar.MONTH) + 1);
		}
	}

	private class GetMonthLastDayImpl implements ICommonFunctionImpl {

		@Override
		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {

			Date date = null;
			// Unlike GetMonthFirstDayImpl, this reads paras[0] before any length check, so it
			// needs at least one argument; a blank value means the current date.
			if (StringUtil.isBlankOrNull(paras[0])) {
				date = DateUtil.getCurrDate();
			} else {
				date = DateUtil.getDate(paras[0].toString());
			}
			Calendar cale = Calendar.getInstance();
			cale.setTime(date);
			return DateUtil.getLastDateInMonth(cale.get(Calendar.YEAR), cale.get(Calendar.MONTH) + 1);
		}

	}

	private class StringImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			int nCount = VariantConvertor.toInt(paras[0]);
			String sValue = VariantConvertor.toString(paras[1]);
			String sRet = "";
			// Appends paras[1] nCount times: (3, "ab") gives "ababab", and a count of zero or less
			// gives "".
			for (int i = 0; i < nCount; i++) {
				sRet = sRet + sValue;
			}
			return sRet;
		}

	}

	private class SysPropertyImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			// Concatenation turns a null argument into the key "null" rather than failing.
			String key = paras[0] + "";
			return System.getProperty(key);
		}

	}

	private class TrimImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			Object oRet = null;
			// StringBuilder.append renders null as "null", so a null argument returns "null"
			// instead of throwing.
			oRet = (new StringBuilder()).append(paras[0]).toString().trim();
			return oRet;
		}

	}

	public class CookieSetValueImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			// Writes the cookie through the current request context from ContextUtil and always
			// reports true.
			IContext context = ContextUtil.getContext();
			String key = VarUtil.toString(paras[0]);
			String val = VarUtil.toString(paras[1]);
			context.setCookie(key, val);
			return true;
		}

	}

	public class CookieValueImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			IContext context = ContextUtil.getContext();
			String key = VarUtil.toString(paras[0]);
			String def = VarUtil.toString(paras[1]);
			String val = context.getCookie(key);
			// Falls back to the caller's default in paras[1] when the cookie is null or blank.
			return StringUtil.isBlankOrNull(val) ? def : val;
		}

	}

	public class GetWebDSNImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			IContext context = ContextUtil.getContext();
			String def = VarUtil.toString(paras[0]);
			// The DSN is found by the context's DSN session ID in MAP_C_ENV; paras[0] is returned
			// when that lookup is blank.
			String DSNSessionID = (ContextUtil.getDSNSessionID(context));

			String val = MAP_C_ENV.getDSN(DSNSessionID);

			return StringUtil.isBlankOrNull(val) ? def : val;
		}

	}

	public class RandomNumImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			Random r = new Random();

			String sRet = "";
			// With a count, builds that many independent digits 0-9, so leading zeros can occur;
			// without arguments, returns one full-range nextInt as text, which may be negative.
			if (paras.length > 0) {

				int nCount = VariantConvertor.toInt(paras[0]);
				for (int i = 0; i < nCount; i++) {
					sRet = sRet + r.nextInt(10);
				}
				return sRet;
			}
			sRet = sRet + r.nextInt();
			return sRet;
		}

	}

	public class SetTableDsnImpl implements ICommonFunctionImpl {

		public Object eval(BillDocument doc, String f, Object[] paras) throws Throwable {
			String sDSN = VariantConvertor.toString(paras[0]);
			BillMetaLinkedTable metaTable = doc.getMetaTable();
			// Sets the DSN on the metadata table returned by doc.getMetaTable, then always returns
			// true.
			metaTable.setDSN(sDSN);
			return true;
		}

	}

	public void init() {
		mapFuncImpl.put("sysproperty", new SysPropertyImpl());
		mapFuncImpl.put("dateadd", new DateAddImpl());
		mapFuncImpl.put("dateintadd", new DateIntAddImpl());
		mapFuncImpl.put("getfrost", new GetFrostImpl());
		mapFuncImpl.put("cstr", new CStrImpl());
		mapFuncImpl.put("trim", new TrimImpl());
		mapFuncImpl.put("string", new StringImpl());
		mapFuncImpl.put("date", new DateImpl());
		mapFuncImpl.put("dateint", new DateIntImpl());
		mapFuncImpl.put("getdaysbymonth", new GetDaysByMonthImpl());
		mapFuncImpl.put("excludefilter", new ExcludeFilterImpl());

		// Mixed-case names are lower-cased here so they match eval's lower-cased lookup.
		mapFuncImpl.put("GetMonthFirstDay".toLowerCase(), new GetMonthFirstDayImpl());
		mapFuncImpl.put("GetMonthLastDay".toLowerCase(), new GetMonthLastDayImpl());
		mapFuncImpl.put("GenDateDropItems".toLowerCase(), new GenDateDropItemsImpl());
		mapFuncImpl.put("SetTableDsn".toLowerCase(), new SetTableDsnImpl());
		// 增加获取随机数字
		mapFuncImpl.put("RandomNum".toLowerCase(), new RandomNumImpl());

		mapFuncImpl.put("getwebdsn", new GetWebDSNImpl());
		mapFuncImpl.put("cookievalue", new CookieValueImpl());
		mapFuncImpl.put("cookiesetvalue", new CookieSetValueImpl());
	}

	public Object eval(BillDocument doc, String f, Object[] paras)
			throws Throwable {
		// Lower-casing makes names case-insensitive; handlers receive the lower-cased name, and an
		// unregistered name raises a RuntimeException.
		f = f.toLowerCase();
		ICommonFunctionImpl oImpl = this.mapFuncImpl.get(f);
		if (oImpl == null) {
			throw new RuntimeException("unkown function:" + f);
		}
		return oImpl.eval(doc, f, paras);
	}

	public String[] getNames() {
		// Returns the registered names in lower case and sorted order, as kept by the TreeMap.
		return mapFuncImpl.keySet().toArray(new String[] {});
	}

}
