/*
 * An unchecked exception for type mismatches, built from either a message or a causing exception.
 */
package com.vellelia.myerp.common.datatype;

public class TypeIncompatibleException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TypeIncompatibleException(String err) {
        super(err);
    }

    public TypeIncompatibleException(Exception ex) {
        super(ex);
    }
}
