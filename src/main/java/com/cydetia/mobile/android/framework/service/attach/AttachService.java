/*
 * Declares callback versions of the uploads that AttachProviderHttpImpl performs directly: file
 * and avatar uploads yield a String, a log upload yields a Boolean.
 */
package com.cydetia.mobile.android.framework.service.attach;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.io.File;

public interface AttachService {

    void uploadFile(String filePath, DataCallbackHandler<Void, Void, String> dataCallbackHandler);

    void uploadAvatar(String filePath, DataCallbackHandler<Void, Void, String> dataCallbackHandler);

    void uploadLog(File file, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler);
}
