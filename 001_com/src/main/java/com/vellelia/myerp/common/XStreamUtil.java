/*
 * Converts objects to and from XStream XML, and to and from JSON with json-lib. Reading XML
 * rejects null or very short input, then builds a new XStream for each call, using the given class
 * loader when there is one.
 */
package com.vellelia.myerp.common;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;

import net.sf.json.JSONObject;

public class XStreamUtil {

	private static int XSTREAM_MIN_LEN = 4;

	public final static String toXStream(Serializable obj) {
		XStream x = new XStream();
		return x.toXML(obj);
	}

	public final static Object fromXStream(String xml) {
		return fromXStream(xml, null);
	}

	public final static Object fromXStream(String xml, ClassLoader cl) {
		// Null input, or input under four characters, is logged and gives null without reaching
		// the parser.
		if (xml == null || xml.length() < XSTREAM_MIN_LEN) {
			DebugUtil.debug("loadObject from xstream ["+xml+"]: XML is too short to load object from it"); //$NON-NLS-1$
			return null;
		}
	
		XStream x = new XStream();
		// XStream's default allow-list of standard types, plus this product's own classes.
		x.allowTypesByWildcard(new String[] { "com.vellelia.myerp.**" });
		if (cl != null) {
			x.setClassLoader(cl);
		}
		return x.fromXML(xml);
	}
	
	public final static Object fromJson(String json, Class<?> targetType) {
		JSONObject jsonObject = JSONObject.fromObject(json);
		return JSONObject.toBean(jsonObject, targetType); 
	}  
	    
	public final static String toJson(Object obj) {
		JSONObject newObj = new JSONObject();
		// For example, obj "a" gives {" ":"a"}; cutting the five-character prefix {" ": and the
		// closing brace leaves "a".
		String tempKey = " ";
		newObj.put(tempKey, obj);
		String json = newObj.toString();
		// 去掉临时键的前缀
		return json.substring(tempKey.length()+4, json.length()-1);
	}	

}
