/*
 * Wraps throwables in unchecked exceptions so callers can rethrow them without declaring them. The
 * dealBKEx methods return an existing BKException unchanged and wrap anything else. The dealEx
 * methods leave any RuntimeException as it is. getRootCause follows the cause chain down to its
 * innermost throwable.
 */
package com.vellelia.myerp.exception;

import com.vellelia.myerp.common.DataConstant;

public class BKException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public static final BKException DERPRCATED = new BKException("@deprecated");

    public static BKException CodeErr() {
        return new BKException("BKException");
    }

    public BKException(String desc, Throwable ex) {
        super(desc, ex);
    }

    public BKException(String desc) {
        super(desc);
    }

    private BKException(Throwable ex) {
        super(ex);
    }

    public Throwable getRootCause() {
        return BKException.getRootCause(this);
    }

    public static Throwable getRootCause(Throwable cause) {
        // Follows getCause until it returns null, so a throwable with no cause is returned itself.
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    public static BKException dealBKEx(String description, Throwable ex) {
        if (ex instanceof BKException) {
            return (BKException) ex;
        } else {
            return new BKException(description, ex);
        }
    }

    public static RuntimeException dealBKEx(Throwable ex) {
        // When DataConstant.isNewDesigner is set, any RuntimeException passes through. Otherwise
        // only a BKException does; an IllegalStateException, for example, gets wrapped with its
        // toString as the message.
        if (DataConstant.isNewDesigner && ex instanceof RuntimeException) {
            return (RuntimeException) ex;
        }

        if (ex instanceof BKException) {
            return (BKException) ex;
        } else {
            return new BKException(ex);
        }
    }

    public static RuntimeException dealEx(String description, Throwable ex) {
        if (ex instanceof RuntimeException) {
            return (RuntimeException) ex;
        } else {
            return new RuntimeException(description, ex);
        }
    }

    public static RuntimeException dealEx(Throwable ex) {
        if (ex instanceof RuntimeException) {
            return (RuntimeException) ex;
        } else {
            return new RuntimeException(ex);
        }
    }
}
