package com.cydetia.mobile.android.framework.provider.attach;

import com.cydetia.android.base.exception.AppException;

import java.io.File;

public interface AttachProvider {

    /** @return the server's ID of the stored file */
    String uploadFile(String filePath) throws AppException;

    String uploadAvatar(String filePath) throws AppException;

    boolean uploadLog(File file) throws AppException;
}
