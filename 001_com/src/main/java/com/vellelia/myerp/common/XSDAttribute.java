/*
 * Plain holder for one XSD attribute's name, type, use, description and ordered enumeration
 * values.
 */
package com.vellelia.myerp.common;

import java.util.LinkedHashMap;

public class XSDAttribute {
	public String name;
	public String type;
	public String use;
	public String description;
	public LinkedHashMap<String, String> enumValueMap = new LinkedHashMap<String, String>();
}
