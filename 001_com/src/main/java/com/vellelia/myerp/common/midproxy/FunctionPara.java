/*
 * Holds one call parameter: its mode (IN, OUT or REF), a numeric type code, its value, and a flag
 * that separates "no value" from "value is null". getBinary writes the parameter into a
 * VBByteBuffer as a length-prefixed record, and setBinary reads such a record back. getParamClass
 * and getParamValue turn the type code and mode into the Java class and argument object used for
 * an in-process call. Array type codes are the element code plus TYPE_ARRAY.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.common.RefParameter;

/**
 * <P>
 * 功能说明：调用参数类 <br>
 * </P>
 */
public class FunctionPara {

	// ========================
	// Section 1: Constant
	// ========================

	// 参数模式--输入
	public static final byte IN = 0;

	// 参数模式--输出
	public static final byte OUT = 1;

	// 参数模式--引用
	public static final byte REF = 2;

	// 参数类型--未知
	public static final short TYPE_UNKNOWN = -1;

	// 参数类型--Empty
	public static final short TYPE_EMPTY = 0;

	// 参数类型--NULL
	public static final short TYPE_NULL = 1;

	// 参数类型--Integer
	public static final short TYPE_INTEGER = 3;

	// 参数类型--Long
	public static final short TYPE_LONG = 4;

	// 参数类型--BigDecimal
	public static final short TYPE_CURRENCY = 6;

	// 参数类型--Date
	public static final short TYPE_DATE = 7;

	// 参数类型--String
	public static final short TYPE_STRING = 8;

	// 参数类型--Object
	public static final short TYPE_OBJECT = 9;

	// 参数类型--Boolean
	public static final short TYPE_BOOLEAN = 11;

	// 参数类型--Variant(BKVariant)
	public static final short TYPE_VARIANT = 12;

	// 参数类型--Byte
	public static final short TYPE_BYTE = 17;

	// 参数类型--UserDefined
	public static final short TYPE_USERDEFINED = 36;

	// 参数类型--Timestamp
	public static final short TYPE_TIMESTAMP = 999;

	// 参数类型--标准类型数组标识
	public static final short TYPE_ARRAY = 0x2000;
	
	/**
	 * Equals 19. No switch in this class has a case for it, so toString reports it as Object and
	 * getParamClass gives Object.class in IN mode.
	 */
	public static final short TYPE_BKROWSET = 0x13;

	// ========================
	// Section 2: Variable
	// ========================

	// 参数模式
	private byte mode;

	// 参数类型
	private int type;

	/*
	 * 是否已经有值了,当Value为null时，此字段有用
	 */
	private boolean hasValue = false;

	// 参数值
	private Object value;

	// ========================
	// Section 3: Constructor
	// ========================
	
	private FunctionPara(){		
	}
	/**
	 * 构造函数
	 */
	protected FunctionPara(byte _mode, int _type) {
		// Leaves value unset and hasValue false, so getBinary writes no value bytes for this
		// parameter.
		mode = _mode;
		type = _type;
		hasValue = false;
	}

	/**
	 * 构造函数
	 */
	protected FunctionPara(byte _mode, int _type, Object _value) {
		// hasValue becomes true even when _value is null, so getBinary still serializes the null.
		mode = _mode;
		type = _type;
		hasValue = true;
		value = _value;
	}

	// ========================
	// Section 4: Method
	// ========================
	/**
	 * 生成boolean参数
	 */
	public static FunctionPara paraBoolean(byte _mode, Boolean value) {
		// A null Boolean still counts as having a value.
		return new FunctionPara(_mode, FunctionPara.TYPE_BOOLEAN, value);
	}

	public boolean isHasValue() {
		return this.hasValue;
	}

	// ========================
	// Section 5: GET / SET
	// ========================

	/**
	 * get参数模式
	 */
	public byte getMode() {
		return mode;
	}

	/**
	 * get参数类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 获得参数对应的java值
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * 设置参数对应的java值
	 */
	public void setValue(Object value) {
		// Passing null never clears hasValue; once a value has been set, the flag stays true.
		this.value = value;
		if (value != null) {
			this.hasValue = true;
		}
	}

	/**
	 * 获得参数的字节流
	 * 
	 * @param bb
	 *            与io无关的字节缓冲
	 */
	public void getBinary(VBByteBuffer bb, boolean isMid) throws Throwable {
		try {
			// Record layout is a length placeholder, the type int, the mode byte and then an
			// optional value; pos keeps the placeholder's offset so it can be filled in later.
			int pos = bb.getPosition();
			bb.putInt(0);
			bb.putInt(type);
			bb.putByte(mode);
			// With isMid true, the value is written for every mode except IN; with isMid false,
			// for every mode except OUT. REF values travel both ways.
			boolean isInWrite = isMid ? (mode != FunctionPara.IN) : (mode != FunctionPara.OUT);
			if (isInWrite && this.hasValue) {
				bb.putObject(value, isMid);
			}

			// Fills in the length after the fact; it excludes the length field itself. With no
			// value it covers only type and mode, which is why setBinary treats a length above 5
			// as "a value follows".
			int count = bb.getPosition();
			bb.setPosition(pos);
			bb.putInt(count - pos - 4);
			// Restores the end position so the next parameter is appended after this record rather
			// than over it.
			bb.setPosition(count);
		} catch (Throwable throwable) {
			throw throwable;
		}
	}

	/**
	 * 从字流中生成FunctionPara的静态函数
	 * 
	 * @param bb
	 *            与io无关的字节缓冲
	 */
	public static FunctionPara setBinary(VBByteBuffer bb) throws Throwable {
		try {
			// The private no-argument constructor lets the reader fill the fields straight from
			// the stream.
			FunctionPara param = new FunctionPara();
			int count = bb.getInt();
			param.type = bb.getInt();
			param.mode = (byte) bb.getByte();
			// A written null still has a nonzero value part, so it comes back with hasValue true
			// and value null.
			if (count > 5) {
				param.hasValue = true;
				param.value = bb.getObject();
			}
			return param;
		} catch (Throwable throwable) {
			throw throwable;
		}
	}

	/**
	 * Produces the tags used in the HTTP request debug log. For example, an IN String gives
	 * "<VBClass:String/><Mode:IN/>". TYPE_LONG has no case and shows as Object. Codes above
	 * TYPE_ARRAY with no case show as "Object[]_", while TYPE_ARRAY itself shows as Object.
	 */
	public String toString() {
		String temp = "<VBClass:";
		switch (type) {
		case TYPE_EMPTY:
			temp += "Empty";
			break;
		case TYPE_NULL:
			temp += "Null";
			break;
		case TYPE_INTEGER:
			temp += "Integer";
			break;
		case TYPE_CURRENCY:
			temp += "Currency";
			break;
		case TYPE_DATE:
			temp += "Date";
			break;
		case TYPE_STRING:
			temp += "String";
			break;
		case TYPE_OBJECT:
			temp += "Object";
			break;
		case TYPE_BOOLEAN:
			temp += "Boolean";
			break;
		case TYPE_VARIANT:
			temp += "Variant";
			break;
		case TYPE_BYTE:
			temp += "Byte";
			break;
		case TYPE_ARRAY + TYPE_INTEGER:
			temp += "Integer[]";
			break;
		case TYPE_ARRAY + TYPE_CURRENCY:
			temp += "Currency[]";
			break;
		case TYPE_ARRAY + TYPE_DATE:
			temp += "Date[]";
			break;
		case TYPE_ARRAY + TYPE_STRING:
			temp += "String[]";
			break;
		case TYPE_ARRAY + TYPE_OBJECT:
			temp += "Object[]";
			break;
		case TYPE_ARRAY + TYPE_BOOLEAN:
			temp += "Boolean[]";
			break;
		case TYPE_ARRAY + TYPE_VARIANT:
			temp += "Variant[]";
			break;
		case TYPE_ARRAY + TYPE_BYTE:
			temp += "Byte[]";
			break;
		default:
			if (type > TYPE_ARRAY)
				temp += "Object[]_";
			else
				temp += "Object";
		}
		temp += "/>";

		// A mode other than 0, 1 or 2 is reported as NULL.
		switch (mode) {
		case IN:
			temp += "<Mode:IN/>";
			break;
		case OUT:
			temp += "<Mode:OUT/>";
			break;
		case REF:
			temp += "<Mode:REF/>";
			break;
		default:
			temp += "<Mode:NULL/>";
		}
		return temp;
	}

	/**
	 * 获得参数的java类型
	 */
	public Class getParamClass() throws ClassNotFoundException {
		// For IN, each type maps to its value class. The byte array code maps to primitive byte[],
		// not Byte[].
		if (mode == FunctionPara.IN) {
			switch (type) {
			case TYPE_INTEGER:
				return java.lang.Integer.class;
			case TYPE_CURRENCY:
				return java.math.BigDecimal.class;
			case TYPE_DATE:
				return com.vellelia.myerp.common.datatype.BKDate.class;
			case TYPE_STRING:
				return java.lang.String.class;
			case TYPE_BOOLEAN:
				return java.lang.Boolean.class;
			case TYPE_VARIANT:
				return com.vellelia.myerp.common.datatype.BKVariant.class;
			case TYPE_BYTE:
				return java.lang.Byte.class;
			case TYPE_ARRAY + TYPE_INTEGER:
				return java.lang.Integer[].class;
			case TYPE_ARRAY + TYPE_CURRENCY:
				return java.math.BigDecimal[].class;
			case TYPE_ARRAY + TYPE_DATE:
				return com.vellelia.myerp.common.datatype.BKDate[].class;
			case TYPE_ARRAY + TYPE_STRING:
				return java.lang.String[].class;
			case TYPE_ARRAY + TYPE_BOOLEAN:
				return java.lang.Boolean[].class;
			case TYPE_ARRAY + TYPE_VARIANT:
				return com.vellelia.myerp.common.datatype.BKVariant[].class;
			case TYPE_ARRAY + TYPE_BYTE:
				return byte[].class;
			default:
				if (type > TYPE_ARRAY)
					return java.lang.Object[].class;
				else
					return java.lang.Object.class;
			}
		} else {
			// For OUT and REF, Date and Variant types (and their arrays) are passed as their own
			// classes. Every other type is wrapped in RefParameter, whose refValue carries the
			// value.
			switch (type) {
			case TYPE_DATE:
				return com.vellelia.myerp.common.datatype.BKDate.class;
			case TYPE_VARIANT:
				return com.vellelia.myerp.common.datatype.BKVariant.class;
			case TYPE_ARRAY + TYPE_DATE:
				return com.vellelia.myerp.common.datatype.BKDate[].class;
			case TYPE_ARRAY + TYPE_VARIANT:
				return com.vellelia.myerp.common.datatype.BKVariant[].class;
			default:
				return RefParameter.class;
			}
		}
	}

	/**
	 * 获得参数的java值 如果是in，则返回current值，否则返回ref值
	 */
	public Object getParamValue() throws Throwable {
		// Must agree with getParamClass: each object returned here is an instance of the class
		// that method gives for the same mode and type.
		if (mode == FunctionPara.IN) {
			return value;
		} else {
			com.vellelia.myerp.common.RefParameter ref = null;
			switch (type) {
			case TYPE_INTEGER:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			case TYPE_CURRENCY:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			case TYPE_DATE:
				// A missing Date value is replaced by a new BKDate so the callee receives an
				// object. The array cases get a zero-length array instead.
				return (value == null ? new com.vellelia.myerp.common.datatype.BKDate() : (com.vellelia.myerp.common.datatype.BKDate) value);
			case TYPE_STRING:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			case TYPE_BOOLEAN:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			case TYPE_VARIANT:
				return value == null ? new com.vellelia.myerp.common.datatype.BKVariant() : (com.vellelia.myerp.common.datatype.BKVariant) value;
			case TYPE_BYTE:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			case TYPE_ARRAY + TYPE_INTEGER:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			case TYPE_ARRAY + TYPE_CURRENCY:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			case TYPE_ARRAY + TYPE_DATE:
				return (value == null ? new com.vellelia.myerp.common.datatype.BKDate[0] : (com.vellelia.myerp.common.datatype.BKDate[]) value);
			case TYPE_ARRAY + TYPE_STRING:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			case TYPE_ARRAY + TYPE_BOOLEAN:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			case TYPE_ARRAY + TYPE_VARIANT:
				return value == null ? new com.vellelia.myerp.common.datatype.BKVariant[0] : (com.vellelia.myerp.common.datatype.BKVariant[]) value;
			case TYPE_ARRAY + TYPE_BYTE:
				ref = new com.vellelia.myerp.common.RefParameter();
				break;
			default:
				if (type > TYPE_ARRAY)
					ref = new com.vellelia.myerp.common.RefParameter();
				else
					ref = new com.vellelia.myerp.common.RefParameter();
			}
			// Every RefParameter branch builds the same wrapper. refValue is preset to the current
			// value, so REF carries its input, and OUT carries null unless a value was set.
			ref.refValue = value;
			return ref;
		}
	}

}
