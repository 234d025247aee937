package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * An error the server answers instead of a result.
 */
public class MError implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
