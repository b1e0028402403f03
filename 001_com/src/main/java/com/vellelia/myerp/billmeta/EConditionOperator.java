/*
 * Defines the condition operators as fourteen shared instances, each paired with an int code:
 * comparisons take 0 to 9 and the logical connectives take 101 to 104. paras turns a code and
 * parse turns a name into the matching shared instance, toString gives the name back, and
 * getSQLString gives the SQL text placed between operands. isRelation separates the connectives
 * from the other operators.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EConditionOperator extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public EConditionOperator(int value) {
		set(value);
	}

	/**
	 * Matching is by reference, so only the shared constants below have names; an instance built
	 * separately with the public constructor, even with value 0, reaches the exception.
	 */
	public String toString() {
		if (this == ecoEqual) {
			return "Equal";
		} else if (this == ecoEqualAbove) {
			return "EqualAbove";
		} else if (this == ecoEqualLess) {
			return "EqualLess";
		} else if (this == ecoAbove) {
			return "Above";
		} else if (this == ecoLess) {
			return "Less";
		} else if (this == ecoNotEqual) {
			return "NotEqual";
		} else if (this == ecoLike) {
			return "Like";
		} else if (this == ecoIn) {
			return "In";
		} else if (this == ecoBetween) {
			return "Between";
		} else if (this == ecoAnd) {
			return "And";
		} else if (this == ecoOr) {
			return "Or";
		} else if (this == ecoAndNot) {
			return "AndNot";
		} else if (this == ecoOrNot) {
			return "OrNot";
		} else if (this == ecoCustom) {
			return "Custom";
		} else {
			throw new RuntimeException("未知类型");
		}
	}

	/**
	 * Returns the shared instance for a code, so paras(101) gives ecoAnd; codes with no case, such
	 * as 10 or 100, leave the switch and throw.
	 */
	public static EConditionOperator paras(int m) {
		switch (m) {
		case ecoConstEqual:
			return ecoEqual;
		case ecoConstEqualAbove:
			return ecoEqualAbove;
		case ecoConstEqualLess:
			return ecoEqualLess;
		case ecoConstAbove:
			return ecoAbove;
		case ecoConstLess:
			return ecoLess;
		case ecoConstNotEqual:
			return ecoNotEqual;
		case ecoConstLike:
			return ecoLike;
		case ecoConstIn:
			return ecoIn;
		case ecoConstBetween:
			return ecoBetween;
		case ecoConstCustom:
			return ecoCustom;
		case ecoConstAnd:
			return ecoAnd;
		case ecoConstOr:
			return ecoOr;
		case ecoConstAndNot:
			return ecoAndNot;
		case ecoConstOrNot:
			return ecoOrNot;
		}

		throw new RuntimeException("未知类型" + m);
	}

	/**
	 * Matches the names toString produces, ignoring case, so parse(op.toString()) returns op
	 * itself; str must not be null since it is dereferenced, and unknown text throws.
	 */
	public static EConditionOperator parse(String str) {
		if (str.equalsIgnoreCase("Equal")) {
			return ecoEqual;
		} else if (str.equalsIgnoreCase("EqualAbove")) {
			return ecoEqualAbove;
		} else if (str.equalsIgnoreCase("EqualLess")) {
			return ecoEqualLess;
		} else if (str.equalsIgnoreCase("Above")) {
			return ecoAbove;
		} else if (str.equalsIgnoreCase("Less")) {
			return ecoLess;
		} else if (str.equalsIgnoreCase("NotEqual")) {
			return ecoNotEqual;
		} else if (str.equalsIgnoreCase("Like")) {
			return ecoLike;
		} else if (str.equalsIgnoreCase("In")) {
			return ecoIn;
		} else if (str.equalsIgnoreCase("Between")) {
			return ecoBetween;
		} else if (str.equalsIgnoreCase("And")) {
			return ecoAnd;
		} else if (str.equalsIgnoreCase("Or")) {
			return ecoOr;
		} else if (str.equalsIgnoreCase("AndNot")) {
			return ecoAndNot;
		} else if (str.equalsIgnoreCase("OrNot")) {
			return ecoOrNot;
		} else if (str.equalsIgnoreCase("Custom")) {
			return ecoCustom;
		} else {
			throw new RuntimeException("未知类型" + str);
		}
	}

	/**
	 * True only for the four connectives And, Or, AndNot and OrNot; Custom and the comparisons
	 * give false.
	 */
	public boolean isRelation() {
		if (this == ecoAnd || this == ecoOr || this == ecoAndNot || this == ecoOrNot) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Symbol operators come back bare while word operators are padded with spaces, so plain
	 * concatenation such as "qty" + " between " + "1 and 5" keeps the words apart. Custom yields "
	 * and ", and an instance that is not one of the shared constants gets null.
	 */
	public String getSQLString() {
		if (this == ecoEqual) {
			return "=";
		} else if (this == ecoEqualAbove) {
			return ">=";
		} else if (this == ecoEqualLess) {
			return "<=";
		} else if (this == ecoAbove) {
			return ">";
		} else if (this == ecoLess) {
			return "<";
		} else if (this == ecoNotEqual) {
			return "!=";
		} else if (this == ecoBetween) {
			return " between ";
		} else if (this == ecoLike) {
			return " like ";
		} else if (this == ecoIn) {
			return " in ";
		} else if (this == ecoAnd) {
			return " and ";
		} else if (this == ecoOr) {
			return " or ";
		} else if (this == ecoAndNot) {
			return " and not ";
		} else if (this == ecoOrNot) {
			return " or not ";
		} else if (this == ecoCustom) {
			return " and ";
		} else {
			return null;
		}
	}

	/**
	 * Each int code is declared next to the shared instance holding it; a new pair left out of
	 * paras, parse, toString and getSQLString could not be looked up and would throw from
	 * toString.
	 */
	public static final int ecoConstEqual = 0;
	public static final EConditionOperator ecoEqual = new EConditionOperator(0);
	public static final int ecoConstEqualAbove = 1;
	public static final EConditionOperator ecoEqualAbove = new EConditionOperator(1);
	public static final int ecoConstEqualLess = 2;
	public static final EConditionOperator ecoEqualLess = new EConditionOperator(2);
	public static final int ecoConstAbove = 3;
	public static final EConditionOperator ecoAbove = new EConditionOperator(3);
	public static final int ecoConstLess = 4;
	public static final EConditionOperator ecoLess = new EConditionOperator(4);
	public static final int ecoConstNotEqual = 5;
	public static final EConditionOperator ecoNotEqual = new EConditionOperator(5);
	public static final int ecoConstLike = 6;
	public static final EConditionOperator ecoLike = new EConditionOperator(6);
	public static final int ecoConstIn = 7;
	public static final EConditionOperator ecoIn = new EConditionOperator(7);
	public static final int ecoConstBetween = 8;
	public static final EConditionOperator ecoBetween = new EConditionOperator(8);
	public static final int ecoConstCustom = 9;
	public static final EConditionOperator ecoCustom = new EConditionOperator(9);
	/**
	 * The connectives start at 101, leaving a gap after 9, so codes from 10 to 100 are not
	 * operators and paras rejects them.
	 */
	public static final int ecoConstAnd = 101;
	public static final EConditionOperator ecoAnd = new EConditionOperator(ecoConstAnd);
	public static final int ecoConstOr = 102;
	public static final EConditionOperator ecoOr = new EConditionOperator(ecoConstOr);
	public static final int ecoConstAndNot = 103;
	public static final EConditionOperator ecoAndNot = new EConditionOperator(ecoConstAndNot);
	public static final int ecoConstOrNot = 104;
	public static final EConditionOperator ecoOrNot = new EConditionOperator(ecoConstOrNot);
}
