/*
 * Represents the supported database products as six shared instances built through a private
 * constructor. parse maps an int code to its instance and toString maps an instance back to a
 * product name.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumDBType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	private EnumDBType(int value) {
		set(value);
	}

	/**
	 * Switches on the held code; a code without a case leaves the initial empty string, so the
	 * result can be "".
	 */
	public String toString() {
		String leixing = "";
		switch (get()) {
		case edbtDB2_V:
			leixing = "DB2";
			break;
		case edbtOracle_V:
			leixing = "Oracle";
			break;
		case edbtSQLServer_V:
			leixing = "SQLServer";
			break;
		case edbtMySQL_V:
			leixing = "MySQL";
			break;
		case edbtSybase_V:
			leixing = "Sybase";
			break;
		}
		return leixing;
	}

	/**
	 * The Integer is unboxed by the switch, so null throws NullPointerException; codes outside 0
	 * to 5 return null.
	 */
	public static EnumDBType parse(Integer val) {
		switch (val) {
		case edbtDB2_V:
			return edbtDB2;
		case edbtOracle_V:
			return edbtOracle;
		case edbtDerby_V:
			return edbtDerby;
		case edbtMySQL_V:
			return edbtMySQL;
		case edbtSQLServer_V:
			return edbtSQLServer;
		case edbtSybase_V:
			return edbtSybase;
		default:
			return null;
		}
	}

	public static final int edbtDB2_V = 0;
	public static final int edbtOracle_V = 1;
	public static final int edbtSQLServer_V = 2;
	public static final int edbtMySQL_V = 3;
	public static final int edbtDerby_V = 4;
	public static final int edbtSybase_V = 5;

	public static final EnumDBType edbtDB2 = new EnumDBType(edbtDB2_V);
	public static final EnumDBType edbtOracle = new EnumDBType(edbtOracle_V);
	public static final EnumDBType edbtSQLServer = new EnumDBType(edbtSQLServer_V);
	public static final EnumDBType edbtMySQL = new EnumDBType(edbtMySQL_V);
	public static final EnumDBType edbtDerby = new EnumDBType(edbtDerby_V);
	public static final EnumDBType edbtSybase = new EnumDBType(edbtSybase_V);

}
