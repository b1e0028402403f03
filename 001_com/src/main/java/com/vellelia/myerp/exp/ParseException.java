package com.vellelia.myerp.exp;

/**
 * Error of the formula engine: a syntax error found by the Parser, or an error found while
 * checking or evaluating a tree. The code tells the kinds apart: 0 is an unknown function or
 * operator, 1 a wrong argument count, and -1 anything else (syntax errors included).
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code = -1;

	/**
	 * Used by the generated parser for syntax errors: currentToken is the last token consumed (its
	 * next token is the offending one), expectedTokenSequences the token kinds it would have
	 * accepted, and tokenImage the images of all kinds.
	 */
	public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
		super(syntaxMessage(currentToken, expectedTokenSequences, tokenImage));
	}

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}

	public ParseException(int code) {
		super();
		this.code = code;
	}

	public ParseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * For example: 表达式语法错误：第 1 行第 5 列 ")"，应为 "("、<NUMBER> ...
	 */
	private static String syntaxMessage(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
		StringBuilder expected = new StringBuilder();
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			if (i > 0) {
				expected.append("、");
			}
			for (int j = 0; j < expectedTokenSequences[i].length; j++) {
				if (j > 0) {
					expected.append(' ');
				}
				expected.append(tokenImage[expectedTokenSequences[i][j]]);
			}
		}
		Token tok = currentToken.next;
		String found = tok.kind == 0 ? tokenImage[0] : "\"" + tok.image + "\"";
		return "表达式语法错误：第 " + tok.beginLine + " 行第 " + tok.beginColumn + " 列 " + found + "，应为 " + expected;
	}
}
