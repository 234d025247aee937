package com.cydetia.view.main.callback;

/**
 * The end of a batch of file uploads. The files object is the list of FileBeans given, each
 * marked with its upload result (and the server's fileID when it succeeded).
 */
public interface IFileUploadCallback {

	/** Every file is on the server. */
	void onSuccess(Object files, boolean isRefresh);

	/** No network: nothing could be sent. */
	void onNoNetwork(Object files, String errorMessage, boolean isRefresh);

	/** A file could not be read or sent from this side. */
	void onLocaleError(Object files, String errorMessage, boolean isRefresh);

	/** The server refused a file: errorVo is its MError, or the exception. */
	void onUploadError(Object files, Object errorVo, boolean isRefresh);
}
