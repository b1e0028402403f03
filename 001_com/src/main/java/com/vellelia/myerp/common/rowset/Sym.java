/*
 * Symbol id constants for the filter grammar, shared by the scanner and Parser within the package.
 * EOF and error match the ids Parser returns from EOF_sym and error_sym, and FILTERCLAUSE follows
 * the terminal ids at 20.
 */
package com.vellelia.myerp.common.rowset;

class Sym {
//non terminals
	static final int FILTERCLAUSE = 20;
//terminals
	static final int EOF = 0;
	static final int error = 1;
	static final int EQ = 2;
	static final int NE = 3;
	static final int GT = 4;
	static final int GE = 5;
	static final int LT = 6;
	static final int LE = 7;
	static final int AND = 8;
	static final int OR = 9;
	static final int LIKE = 10;
	static final int LPAREN = 11;
	static final int RPAREN = 12;
	static final int STRING = 13;
	static final int COLNAME = 14;
	static final int INTEGER = 15;
	static final int FLOAT = 16;
	static final int DATE = 17;
	static final int TIME = 18;
	static final int TIMESTAMP = 19;
}
