package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * An error the server answers instead of a result: {"errorCode", "errorMessage"}.
 * Callers test the code against null, so it is boxed (e.g. 2007 no permission, 2008 already
 * processed, 1003 bad token).
 */
public class MError implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer errorCode;
    private String errorMessage;

    public MError() {
    }

    public MError(Integer errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
