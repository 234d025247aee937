/*
 * Sends a file through the inherited requestUpload to one of three paths, /attach/upload,
 * /attach/avatar or /attach/log, each under the host from BaseConfiguration.getServerHost.
 * JSONUtil then parses the JSON reply, as a String for files and avatars and as a Boolean for
 * logs.
 */
package com.cydetia.mobile.android.framework.provider.attach.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.attach.AttachProvider;

import java.io.File;

public class AttachProviderHttpImpl extends BaseHttpProvider implements AttachProvider {

    public AttachProviderHttpImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public String uploadFile(String filePath) throws AppException {
        return JSONUtil.parseJSON(requestUpload(BaseConfiguration.getServerHost(mContext) + "/attach/upload", new File(filePath)), String.class);
    }

    @Override
    public String uploadAvatar(String filePath) throws AppException {
        return JSONUtil.parseJSON(requestUpload(BaseConfiguration.getServerHost(mContext) + "/attach/avatar", new File(filePath)), String.class);
    }

    @Override
    public boolean uploadLog(File file) throws AppException {
        // Takes the File as given, where the other two methods build one from a path string
        // without checking that it exists.
        return JSONUtil.parseJSON(requestUpload(BaseConfiguration.getServerHost(mContext) + "/attach/log", file), Boolean.class);
    }
}
