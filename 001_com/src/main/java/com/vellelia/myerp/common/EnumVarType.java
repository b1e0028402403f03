/*
 * Closed set of data-type codes, each held by one shared instance. typeOf maps an int code to its
 * instance, and toString gives a lower-case name. parse maps such a name back while ignoring case,
 * so toString output always parses back to the same instance. The class itself creates only the
 * sixteen listed instances, because its constructors are private.
 */
package com.vellelia.myerp.common;

/**
 * 数据类型
 */
public class EnumVarType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	//========数字常量
	public static final int vtBoolean_V = 11;
	/**
	 * The codes are not contiguous: they run from 0 to 14 with 3 missing, then 17 and 36, so they
	 * cannot serve as gap-free array indexes.
	 */
	public static final int vtByte_V = 17;
	public static final int vtCurrency_V = 6;
	public static final int vtDataObject_V = 13;
	public static final int vtDate_V = 7;
	public static final int vtDecimal_V = 14;
	public static final int vtDouble_V = 5;
	public static final int vtEmpty_V = 0;
	public static final int vtError_V = 10;
	public static final int vtInteger_V = 2;
	public static final int vtNull_V = 1;
	public static final int vtObject_V = 9;
	public static final int vtSingle_V = 4;
	public static final int vtString_V = 8;
	public static final int vtUserDefinedType_V = 36;
	public static final int vtVariant_V = 12;

	/**
	 * 默认构造器
	 */
	private EnumVarType() {
	}

	/**
	 * 带参数实例化构造器
	 * 
	 * @param value 值
	 */
	private EnumVarType(int value) {
		this.value = value;
	}
	/**
	 * Returns the shared instance for a known code, so 8 gives vtString. An unknown code such as 3
	 * returns null rather than throwing, so callers must check the result before using it.
	 */
	public static EnumVarType typeOf(int type){

		switch(type){
		case vtBoolean_V:
			return vtBoolean;

		case vtByte_V:
			return vtByte;

		case vtCurrency_V:
			return vtCurrency;

		case vtDataObject_V:
			return vtDataObject;

		case vtDate_V:
			return vtDate;

		case vtDecimal_V:
			return vtDecimal;

		case vtDouble_V:
			return vtDouble;

		case vtEmpty_V:
			return vtEmpty;

		case vtError_V:
			return vtError;

		case vtInteger_V:
			return vtInteger;

		case vtNull_V:
			return vtNull;

		case vtObject_V:
			return vtObject;

		case vtSingle_V:
			return vtSingle;

		case vtString_V:
			return vtString;

		case vtUserDefinedType_V:
			return vtUserDefinedType;

		case vtVariant_V:
			return vtVariant;

		default:
			return null;
		}
	}
	/**
	 * 枚举对象
	 */
	public static final EnumVarType vtBoolean = new EnumVarType(vtBoolean_V);
	public static final EnumVarType vtByte = new EnumVarType(vtByte_V);
	public static final EnumVarType vtCurrency = new EnumVarType(vtCurrency_V);
	public static final EnumVarType vtDataObject = new EnumVarType(vtDataObject_V);
	public static final EnumVarType vtDate = new EnumVarType(vtDate_V);
	public static final EnumVarType vtDecimal = new EnumVarType(vtDecimal_V);
	public static final EnumVarType vtDouble = new EnumVarType(vtDouble_V);
	public static final EnumVarType vtEmpty = new EnumVarType(vtEmpty_V);
	public static final EnumVarType vtError = new EnumVarType(vtError_V);
	public static final EnumVarType vtInteger = new EnumVarType(vtInteger_V);
	public static final EnumVarType vtNull = new EnumVarType(vtNull_V);
	public static final EnumVarType vtObject = new EnumVarType(vtObject_V);
	public static final EnumVarType vtSingle = new EnumVarType(vtSingle_V);
	public static final EnumVarType vtString = new EnumVarType(vtString_V);
	public static final EnumVarType vtUserDefinedType = new EnumVarType(vtUserDefinedType_V);
	public static final EnumVarType vtVariant = new EnumVarType(vtVariant_V);
	/**
	 * 重载toString
	 *
	 * @return string表示
	 */
	@Override
	public String toString() {
		// Every instance the class builds carries one of the sixteen values, so the throwing
		// default branch is reached only by an instance holding some other value.
		switch(get()){
		case vtBoolean_V:
			return "boolean";

		case vtByte_V:
			return "byte";

		case vtCurrency_V:
			return "currency";

		case vtDataObject_V:
			return "dataobject";

		case vtDate_V:
			return "date";

		case vtDecimal_V:
			return "decimal";

		case vtDouble_V:
			return "double";

		case vtEmpty_V:
			return "empty";

		case vtError_V:
			return "error";

		case vtInteger_V:
			return "integer";

		case vtNull_V:
			return "null";

		case vtObject_V:
			return "object";

		case vtSingle_V:
			return "single";

		case vtString_V:
			return "string";

		case vtUserDefinedType_V:
			return "userdefinedtype";

		case vtVariant_V:
			return "variant";

		default:
			throw new RuntimeException("未知类型");
		}
	}
	/**
	 * parse string to EnumVarType
	 *
	 * @param str string format.
	 * @return EnumVarType
	 */
	public static EnumVarType parse(String str){
		// The literal is the receiver of equalsIgnoreCase, so a null str matches nothing and falls
		// through to the final throw instead of raising a NullPointerException. "STRING" and
		// "String" both give vtString.
		if("empty".equalsIgnoreCase(str)){
			return vtEmpty;
		}else if("null".equalsIgnoreCase(str)){
			return vtNull;
		}else if("single".equalsIgnoreCase(str)){
			return vtSingle;
		}else if("integer".equalsIgnoreCase(str)){
			return vtInteger;
		}else if("double".equalsIgnoreCase(str)){
			return vtDouble;
		}else if("currency".equalsIgnoreCase(str)){
			return vtCurrency;
		}else if("date".equalsIgnoreCase(str)){
			return vtDate;
		}else if("string".equalsIgnoreCase(str)){
			return vtString;
		}else if("object".equalsIgnoreCase(str)){
			return vtObject;
		}else if("error".equalsIgnoreCase(str)){
			return vtError;
		}else if("boolean".equalsIgnoreCase(str)){
			return vtBoolean;
		}else if("variant".equalsIgnoreCase(str)){
			return vtVariant;
		}else if("dataobject".equalsIgnoreCase(str)){
			return vtDataObject;
		}else if("decimal".equalsIgnoreCase(str)){
			return vtDecimal;
		}else if("byte".equalsIgnoreCase(str)){
			return vtByte;
		}else if("userdefinedtype".equalsIgnoreCase(str)){
			return vtUserDefinedType;
		}else{
			// Any name outside the sixteen throws a RuntimeException, unlike typeOf, which returns
			// null for an unknown code.
			throw new RuntimeException("未知行类型"+str);
		}
	}
}
