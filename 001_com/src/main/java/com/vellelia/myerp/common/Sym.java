/*
 * Assigns fixed int codes, 0 through 20, to symbol kinds that tag operations: end of input, error,
 * six comparisons, AND, OR, LIKE, both parentheses, column names, six literal kinds and a filter
 * clause.
 */
package com.vellelia.myerp.common;

/**
 * 标记类，用来标记操作
 *
 */
public class Sym {
    public final static int EOF = 0;
    public final static int error = 1;
    public final static int EQ = 2;
    public final static int NE = 3;
    public final static int GT = 4;
    public final static int GE = 5;
    public final static int LT = 6;
    public final static int LE = 7;
    public final static int AND = 8;
    public final static int OR = 9;
    public final static int LIKE = 10;
    public final static int LPAREN = 11;
    public final static int RPAREN = 12;
    public final static int STRING = 13;
    public final static int COLNAME = 14;
    public final static int INTEGER = 15;
    public final static int FLOAT = 16;
    public final static int DATE = 17;
    public final static int TIME = 18;
    public final static int TIMESTAMP = 19;
    public final static int FILTERCLAUSE = 20;
}
