package com.vellelia.myerp.common;

/**
 * Global flags and constants. The flags are left for the host to set; nothing in this library
 * assigns them.
 */
public class DataConstant {

	/**
	 * True while running inside the new designer.
	 */
	public static boolean isNewDesigner = false;

	/**
	 * True when the server starts together with the application: timed-out sessions are then kept,
	 * and "\DSN..." paths are not prefixed with the config path.
	 */
	public static boolean STARTWITHAPP = false;

	public static boolean ISDEBUG = false;

	/**
	 * Separates the fields of the Env key and value strings and of the rowset status string, so no
	 * key or value may contain it. It is the same character BillCommon.getEnvValueNoError splits on.
	 */
	public static final String STR_SEPARATOR = "\u007f";

	/**
	 * Separator of ParaCollection's "k v ... end" string. It is one character that is literal as a
	 * regular expression, because ParaCollection passes it to String.split.
	 */
	public static final String STR_SEPARATOR3 = "\u007f";

	/**
	 * Separates keys and values in the DICTIONARY encoding of VBByteBuffer.
	 */
	public static final String SEPERATOR = "\u007f";

	/**
	 * Precision and scale of price columns in generated DDL, e.g. decimal(16,6).
	 */
	public static final int LNG_PRICE_PERCISION = 16;
	public static final int LNG_PRICE_SCALE = 6;

	/**
	 * Precision and scale of amount and money columns in generated DDL, e.g. decimal(16,2).
	 */
	public static final int LNG_MONEY_PERCISION = 16;
	public static final int LNG_MONEY_SCALE = 2;

	/**
	 * Status code of a deleted dictionary record, as EDictRecStatus.edrsDELETED.
	 */
	public static final int LNG_STATUS_DELETE = 2;

	/**
	 * Index of the amount field in an edge's source field keys; the first key is the focus field.
	 */
	public static final int LNG_IDX_AMOUNT = 0;

	/**
	 * Language used when an Env has none (2052 = simplified Chinese, as MAP_C_ENV sets).
	 */
	public static final Integer DEFAULT_LANGID = 2052;
}
