/*
 * Holds single-letter String codes for key kinds. They are plain Strings, not AbstractEnum
 * instances, so compare them with equals.
 */
package com.vellelia.myerp.billmeta;

public class EnumKeyType { 
	public static final String eksNoneKey = "N"; //无键
	public static final String eksPrimaryKey = "P"; //主键
	public static final String eksForeignKey = "F"; //外键
	public static final String eksLogicKey = "L"; //逻辑键
	public static final String eksFullLogicKey = "G"; //组合逻辑键
	
	public static final String eksAllKey = "A"; //所有键

}
