package com.cydetia.view.common.provider;

import android.content.Context;
import android.os.AsyncTask;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.other.model.FileBean;

import java.io.File;
import java.util.List;

/**
 * Uploads the attachments of a feed or comment one after the other. Each FileBean gets the file
 * ID the server gave it and isSuccess; the callback gets the same list back: onSuccess when all
 * went up, else the first failure (no network, a missing local file, or the server's error).
 */
public class FileUploadService {

	private final Context mContext;

	public FileUploadService(Context context) {
		this.mContext = context;
	}

	/** from is where the upload comes from (the composer's code); storing the files does not need it. */
	public void uploadFile(String accessToken, String communityID, int from, final List<FileBean> fileList,
			final IFileUploadCallback callback) {
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				HttpApi api = new HttpApi(mContext);
				for (FileBean bean : fileList) {
					if (bean.isSuccess && bean.fileID != null && bean.fileID.length() > 0) {
						continue; // went up on an earlier try
					}
					bean.isSuccess = false;
					File file = bean.filePath == null ? null : new File(bean.filePath);
					if (file == null || !file.isFile()) {
						return new LocalError("no file " + bean.filePath);
					}
					try {
						String fileID = (String) HttpApi.parse(api.upload(R.string.file_upload, file), String.class);
						if (fileID == null || fileID.length() == 0) {
							return new MError(ErrorCode.e9000.code(), ErrorCode.e9000.desc());
						}
						bean.fileID = fileID;
						bean.isSuccess = true;
					} catch (AppException e) {
						if (e.getErrorCode() == ErrorCode.e8000.code()) {
							return new NoNetwork(e.getMessage());
						}
						return new MError(e.getErrorCode(), e.getMessage());
					} catch (RuntimeException e) {
						return e;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object error) {
				if (callback == null) {
					return;
				}
				if (error == null) {
					callback.onSuccess(fileList, false);
				} else if (error instanceof NoNetwork) {
					callback.onNoNetwork(fileList, ((NoNetwork) error).message, true);
				} else if (error instanceof LocalError) {
					callback.onLocaleError(fileList, ((LocalError) error).message, true);
				} else {
					callback.onUploadError(fileList, error, true);
				}
			}
		}.execute();
	}

	private static final class NoNetwork {
		final String message;

		NoNetwork(String message) {
			this.message = message;
		}
	}

	private static final class LocalError {
		final String message;

		LocalError(String message) {
			this.message = message;
		}
	}
}
