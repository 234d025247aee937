package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * Neither the SD card nor the app's own storage can be written.
 */
public class SDCardNoFoundException extends AppException {

    private static final long serialVersionUID = 1L;

    public SDCardNoFoundException() {
        super(ErrorCode.e3000);
    }
}
