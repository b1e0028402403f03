/*
 * Holds an optional java.util.Date and converts it to and from text through DateUtil. Parsing
 * picks the pattern by input length. A parse failure leaves the value null. Comparisons answer
 * false whenever either side has no date, and an empty date prints as "".
 */
package com.vellelia.myerp.common.datatype;

import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.StringUtil;

import java.util.Date;

public class BKDate extends BKObject {
    public BKDate() {
        super();
    }

    public BKDate(Date date) {
        super(date);
    }

    public BKDate(String date) {
        setDate(date);
    }


    public void setDate(String dateStr) {
        // A blank or null string keeps the current value instead of clearing it.
        if (StringUtil.isBlankOrNull(dateStr)) {
            return;
        }
        Date d = null;
        try {
            // A date-only value has ten characters, so anything longer is read as "yyyy-MM-dd
            // HH:mm:ss".
            if (dateStr.length() > 10) {
                d = DateUtil.getDate(DateUtil.format(dateStr, "yyyy-MM-dd HH:mm:ss"));
            } else {
                d = DateUtil.getDate(DateUtil.format(dateStr, "yyyy-MM-dd"));
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached after a failed conversion too, so the value becomes null.
        setValue(d);
    }

    public void setDate(String value, String dateStyle) {
        // Unlike setDate(String), a blank value is not skipped; it goes to DateUtil.
        Date d = null;
        try {
            d = DateUtil.getDate(DateUtil.format(value, dateStyle));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setValue(d);
    }

    public void setValue(Date value) {
        super.setValue(value);
    }

    public Date getValue() {
        return (Date) super.getValue();
    }

    public boolean before(BKDate when) {
        Date value = getValue();

        // Missing dates on either side give false, so before and after can both be false without
        // the dates being equal.
        if (value == null)
            return false;
        if (when == null)
            return false;
        Date whenValue = when.getValue();
        if (whenValue == null)
            return false;

        return value.before(whenValue);
    }

    public boolean after(BKDate when) {
        Date value = getValue();
        if (value == null)
            return false;
        if (when == null)
            return false;
        Date whenValue = when.getValue();
        if (whenValue == null)
            return false;

        return value.after(whenValue);
    }

    public String toString() {
        return getStringValue();
    }

    public String getStringValue() {
        return getStringValue("yyyy-MM-dd");
    }

    public String getStringValue(String dateStyle) {
        Date value = getValue();
        // An empty date gives "", whereas BKObject.toString would give null.
        if (value == null)
            return "";
        return DateUtil.format(value, dateStyle);
    }
}
