/*
 * Holds the settings for applying a rule to an object: string keys and names, an EnumRuleStyle and
 * an Integer rule ID. Each has a getter and setter that store and return the value as given, with
 * no checks and no derived state.
 */
package com.vellelia.myerp.billmeta;

public class TypeObjectRuleApplication {

	private String objectKey;

	public void setObjectKey(String sKey)
	{
		this.objectKey = sKey;
	}
	public String getObjectKey()
	{
		return this.objectKey;
	}

	private String objectCodeFieldKey;
	public void setObjectCodeFieldKey(String sCodeFieldKey) {
		this.objectCodeFieldKey = sCodeFieldKey;
	}
	public String getObjectCodeFieldKey()
	{
		return this.objectCodeFieldKey;
	}

	private EnumRuleStyle objectRuleStyle;
	public void setObjectRuleStyle(EnumRuleStyle sRuleStyle) {
		this.objectRuleStyle = sRuleStyle;
	}
	public EnumRuleStyle getObjectRuleStyle()
	{
		return this.objectRuleStyle;
	}

	private String typeRuleTypeFieldKey;
	public void setTypeRuleTypeFieldKey(String sRuleTypeFieldKey) {
		this.typeRuleTypeFieldKey = sRuleTypeFieldKey;
	}
	public String getTypeRuleTypeFieldKey()
	{
		return this.typeRuleTypeFieldKey;
	}

	private String typeRuleTypeTableName;
	public void setTypeRuleTypeTableName(String sTypeTableName) {
		this.typeRuleTypeTableName = sTypeTableName;
	}
	public String getTypeRuleTypeTableName()
	{
		return this.typeRuleTypeTableName;
	}

	private String typeRuleTypeFieldName;
	public void setTypeRuleTypeFieldName(String sRuleTypeFieldName) {
		this.typeRuleTypeFieldName = sRuleTypeFieldName;
	}
	public String getTypeRuleTypeFieldName()
	{
		return this.typeRuleTypeFieldName;
	}

	private String typeRuleIDFieldName;
	public void setTypeRuleIDFieldName(String sRuleIDFieldName) {
		this.typeRuleIDFieldName = sRuleIDFieldName;
	}
	public String getTypeRuleIDFieldName()
	{
		return this.typeRuleIDFieldName;
	}

	/**
	 * Boxed Integer: the default is 0, but setDirectRuleID accepts null, and a caller that unboxes
	 * a null value gets a NullPointerException.
	 */
	private Integer directRuleID;
	public void setDirectRuleID(Integer lRuleId) {
		this.directRuleID = lRuleId;
	}
	public Integer getDirectRuleID()
	{
		return this.directRuleID;
	}

	{

		// This instance initializer runs before any constructor body, so every new object starts
		// with empty strings, a null rule style and a rule ID of 0 instead of nulls; the setters
		// can still put null back.
		this.objectKey = "";
		this.objectCodeFieldKey = "";
		this.objectRuleStyle = null;
		this.typeRuleTypeFieldKey = "";
		this.typeRuleTypeTableName = "";
		this.typeRuleTypeFieldName = "";
		this.typeRuleIDFieldName = "";
		this.directRuleID = 0;

	}

}
