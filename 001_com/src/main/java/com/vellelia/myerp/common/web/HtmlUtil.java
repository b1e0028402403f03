package com.vellelia.myerp.common.web;

/**
 * Escapes text for HTML and XML attribute values, and back.
 */
public class HtmlUtil {

	/**
	 * Replaces &amp; &lt; &gt; &quot; and ' by their entities. Null gives "".
	 */
	public static String getSafeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reverses getSafeHtml (and also reads &amp;apos;). &amp;amp; is replaced last, so escaped entity
	 * text comes back as that text. Null gives null.
	 */
	public static String getUnSafeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
