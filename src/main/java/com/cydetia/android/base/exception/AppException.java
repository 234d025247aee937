package com.cydetia.android.base.exception;

/**
 * Unchecked: providers and background tasks throw it without declaring it; MAsyncTask hands it to
 * the task's error handler.
 */
public class AppException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public AppException(ErrorCode errorCode) {
        this(errorCode, null);
    }

    public AppException(ErrorCode errorCode, Throwable cause) {
        super(errorCode.content(), cause);
        this.errorCode = errorCode.code();
    }

    /** An error the server answered, with its own code and message. */
    public AppException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
