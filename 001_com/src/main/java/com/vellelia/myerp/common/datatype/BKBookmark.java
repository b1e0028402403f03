/*
 * Row bookmarks are integer positions wrapped in objects, shared through a cache so that valueOf
 * returns one instance per number. Special markers use Integer.MIN_VALUE and the next three values
 * up. The two fixed-row markers are separate instances on 0 and are recognised by identity.
 * Subtotal, hidden and detail copies are new, uncached instances carrying flags. Equality, hashing
 * and ordering look only at the number.
 */
package com.vellelia.myerp.common.datatype;

import java.util.HashMap;

public class BKBookmark implements Comparable<BKBookmark> {
    private BKBookmark() {

    }

    private BKBookmark(int i) {
        this.i = i;
    }

    /**
     * Holds every instance handed out by valueOf, keyed by number; the code shown never removes
     * entries.
     */
    private static HashMap<Integer, BKBookmark> cache = new HashMap<Integer, BKBookmark>();

    public synchronized static BKBookmark valueOf(int i) {

        if (!cache.containsKey(i)) {
            synchronized (cache) {
                if (!cache.containsKey(i)) {
                    cache.put(i, new BKBookmark(i));
                }
            }
        }
        return cache.get(i);
    }

    private int i;

    /**
     * Both fixed-row markers hold 0 and equal valueOf(0), but neither is the cached instance for
     * 0.
     */
    public static final BKBookmark FIXROW_BOOKMARK = new BKBookmark(0);
    public static final BKBookmark FIXROW_BOOKMARK_NOTSHOW = new BKBookmark(0);
    public static final BKBookmark NOTEXIST_BOOKMARK = valueOf(Integer.MIN_VALUE);
    public static final BKBookmark adBookmarkCurrent = valueOf(-2147483647);
    public static final BKBookmark adBookmarkFirst= valueOf(-2147483646);
    public static final BKBookmark adBookmarkLast = valueOf(-2147483645);


    /**
     * Chosen at compile time when the argument's static type is BKBookmark; null gives false.
     */
    public boolean equals(BKBookmark obj) {
        return obj == null ? false : obj.i == i;

    }

    public boolean equals(Object obj) {
        if (obj instanceof BKBookmark) {
            if (((BKBookmark) obj).i == this.i)
                return true;
            else
                return false;
        } else
            return false;
    }

    public int getI() {
        return i;
    }


    private static final String STR_FIXROW = "FixRow";

    public String toString() {
        // Identity check, so valueOf(0) and the not-shown fixed row both print "0".
        if (this == FIXROW_BOOKMARK)
            return STR_FIXROW;
        else
            return String.valueOf(i);
    }

    public static BKBookmark parseBookmark(String s) {
        // Reverses toString: "FixRow" gives the fixed-row marker, and a null string or non-number
        // throws.
        if (s.equals(STR_FIXROW))
            return FIXROW_BOOKMARK;
        else
            return valueOf(Integer.parseInt(s));
    }

    public int compareTo(BKBookmark o) {
        return Integer.valueOf(getI()).compareTo(Integer.valueOf(o.getI()));
    }

    public int hashCode() {
        return i;
    }

    public BKBookmark getNextBookmark() {
        // Integer.MAX_VALUE wraps to Integer.MIN_VALUE, which is NOTEXIST_BOOKMARK.
        return valueOf(i + 1);
    }

    private boolean isSubTotal = false;

    public boolean isSubTotal() {
        return isSubTotal;
    }

    private void setSubTotal(boolean isSubTotal) {
        this.isSubTotal = isSubTotal;
    }

    public BKBookmark getSubTotalBookmark() {
        // The flag does not affect equals or hashCode, so the copy still equals the plain
        // bookmark.
        BKBookmark result = new BKBookmark(i);
        result.setSubTotal(true);
        return result;

    }

    public BKBookmark getNotShowBookmark() {
        if (this == FIXROW_BOOKMARK || this == FIXROW_BOOKMARK_NOTSHOW)
            return FIXROW_BOOKMARK_NOTSHOW;
        // Copies the number and subtotal flag but not the detail flag.
        BKBookmark result = new BKBookmark(i);
        result.setSubTotal(isSubTotal());
        return result;
    }

    private boolean isDtlLineInView = false;

    public boolean isDtlLineInView() {
        return isDtlLineInView;
    }

    public void setDtlLineInView(boolean isDtlLineInView) {
        this.isDtlLineInView = isDtlLineInView;
    }

    public BKBookmark getNotShowDtlBookmark() {
        BKBookmark result = new BKBookmark(i);
        result.setSubTotal(isSubTotal());
        result.setDtlLineInView(true);
        return result;
    }
    public boolean isFixRow(){
    	// Identity only: valueOf(0) equals these markers yet is not a fixed row.
    	if(this == BKBookmark.FIXROW_BOOKMARK || this == BKBookmark.FIXROW_BOOKMARK_NOTSHOW){
    		return true;
    	}
    	return false;
    	
    }

}
