/*
 * Holds a numbering setting: start, step and current counters, a zero mode, a last-update date,
 * and a rule count with three rule arrays for type, length and character. Values are only stored
 * and returned, and nothing here computes a number. RuleCount and the three arrays are set
 * independently, so callers must keep their lengths consistent.
 */
package com.vellelia.myerp.billmeta;

import java.sql.Date;

public class TypeNoSetting {
	private Integer ID;
	private String Code;
	private String Name;
	private Integer StartPoint;
	private Integer StepPoint;
	private Integer CurPoint;
	private EnumZeroMode ZeroMode;
	/**
	 * Uses java.sql.Date, the JDBC date type, rather than java.util.Date.
	 */
	private Date LastUpdate;
	private Integer RuleCount;
	private EnumRuleType RuleType[];
	private Integer RuleLen[];
	private String RuleChar[];

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public Integer getCurPoint() {
		return CurPoint;
	}

	public void setCurPoint(Integer curPoint) {
		CurPoint = curPoint;
	}

	public Integer getID() {
		return ID;
	}

	public void setID(Integer id) {
		ID = id;
	}

	public Date getLastUpdate() {
		return LastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		LastUpdate = lastUpdate;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Integer getRuleCount() {
		return RuleCount;
	}

	public void setRuleCount(Integer ruleCount) {
		RuleCount = ruleCount;
	}

	public Integer getStartPoint() {
		return StartPoint;
	}

	public void setStartPoint(Integer startPoint) {
		StartPoint = startPoint;
	}

	public Integer getStepPoint() {
		return StepPoint;
	}

	public void setStepPoint(Integer stepPoint) {
		StepPoint = stepPoint;
	}

	public EnumZeroMode getZeroMode() {
		return ZeroMode;
	}

	public void setZeroMode(EnumZeroMode zeroMode) {
		ZeroMode = zeroMode;
	}

	/**
	 * The array getters and setters pass the array reference itself, so a caller's later changes
	 * to the array show through this object.
	 */
	public String[] getRuleChar() {
		return RuleChar;
	}

	public void setRuleChar(String[] ruleChar) {
		RuleChar = ruleChar;
	}
	public Integer[] getRuleLen() {
		return RuleLen;
	}

	public void setRuleLen(Integer[] ruleLen) {
		RuleLen = ruleLen;
	}
	public EnumRuleType[] getRuleType() {
		return RuleType;
	}

	public void setRuleType(EnumRuleType[] ruleType) {
		RuleType = ruleType;
	}

}
