/*
 * Stores named parameters in insertion order and converts them to and from flat text. saveToString
 * joins each key and value with the separator and ends the text with an "end" marker, and
 * loadFromString strips that marker and splits the text back into pairs. After loading, every
 * value is a String.
 */
package com.vellelia.myerp.common;

import java.util.LinkedHashMap;

public class ParaCollection extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    private static final String STR_SEPERATOR = DataConstant.STR_SEPARATOR3;

    public static String saveToString(ParaCollection col) {

        String s = "";
        if (col != null)
            for (String key : col.keySet()) {
                s += key + STR_SEPERATOR + col.get(key) + STR_SEPERATOR;
            }
        if (s.length() > 0) {
            // Removes the last character of the trailing separator and appends "end", which
            // loadFromString strips before splitting.
            s = StringUtil.left(s, s.length() - 1) + "end";
        }
        return s;
    }

    public static ParaCollection loadFromString(String s) {
        ParaCollection paras = new ParaCollection();
        if (s == null || s.length() == 0)
            return paras;
        s = StringUtil.left(s, s.length() - 3);
        // split treats the separator as a regular expression. Limit -1 keeps trailing empty
        // strings, so an empty final value still forms a pair.
        String[] astr = s.split(STR_SEPERATOR, -1);
        // An unpaired last element is ignored. With five pieces, count is 4, and pairs come from
        // indexes 0-1 and 2-3.
        int count = astr.length - 1;
        for (int i = 0; i < count; i += 2) {
            paras.put(astr[i], astr[i + 1]);
        }
        return paras;
    }

    public void putBooleanPara(String key, boolean value) {
        put(key, value ? "true" : "false");
    }

    public boolean getBooleanPara(String key) {
        // A missing key gives null from get, so it reads as false.
        return "true".equalsIgnoreCase(get(key));
    }

    public boolean exists(String key) {
        return containsKey(key);
    }

    @Override
    public String get(Object key) {
        // Returns the stored value's toString, or null when the key is absent or mapped to null.
        Object obj = super.get(key);
        return obj == null ? null : super.get(key).toString();
    }

    public Object getObject(Object key) {
        return super.get(key);
    }

    public Object put(String key, String val) {
        return super.put(key, val);
    }

    public Object set(String key, Object value) {
        return put(key, value);
    }

}
