package com.cydetia.view.common.net;

import android.content.Context;
import android.os.AsyncTask;

import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Voice clips of feeds and comments, kept in the download sound folder under their file ID.
 */
public class SoundDownloadUtil {

	private static final String TAG = "SoundDownloadUtil";

	/** The answer of a download started by loadSound, on the main thread. */
	public interface ISoundCallback {
		void onSoundLoaded(String path);

		void onSoundError();
	}

	/**
	 * The local path of the clip if it is already kept; else "" and the clip is downloaded, then
	 * the callback hears its path (or the error). Never both.
	 */
	public static String loadSound(Context context, String accessToken, String communityID, String fileID,
			ISoundCallback callback) {
		File file;
		try {
			file = soundFile(fileID);
		} catch (RuntimeException e) {
			Logger.E(TAG, e);
			if (callback != null) {
				callback.onSoundError();
			}
			return "";
		}
		if (file != null && file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}
		if (file == null) {
			if (callback != null) {
				callback.onSoundError();
			}
			return "";
		}
		new DownloadTask(UrlUtil.getFileDownloadUrl(context, accessToken, communityID, fileID), file, callback).execute();
		return "";
	}

	/** Where the clip with this file ID is kept; null for an empty ID. */
	public static File soundFile(String fileID) {
		if (fileID == null || fileID.trim().length() == 0) {
			return null;
		}
		return new File(FileUtil.getDownloadSoundFolder(), fileID.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	private static class DownloadTask extends AsyncTask<Void, Void, Boolean> {
		private final String url;
		private final File target;
		private final ISoundCallback callback;

		DownloadTask(String url, File target, ISoundCallback callback) {
			this.url = url;
			this.target = target;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			File part = new File(target.getAbsolutePath() + ".part");
			HttpURLConnection conn = null;
			try {
				conn = HttpClientFactory.getConnection(url);
				if (conn.getResponseCode() != 200) {
					return false;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				return part.length() > 0 && (part.renameTo(target) || target.exists());
			} catch (Exception e) {
				Logger.E(TAG, e);
				return false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				part.delete();
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (callback == null) {
				return;
			}
			if (Boolean.TRUE.equals(ok)) {
				callback.onSoundLoaded(target.getAbsolutePath());
			} else {
				callback.onSoundError();
			}
		}
	}
}
