/*
 * Shows one attachment passed in the intent and lets the user download or open it. processLogic
 * fills in the name and size and calls showState, which labels the single button by whether the
 * local copy exists. A click opens that copy or starts download, whose background fetch writes to
 * a ".part" file and renames it into place; onSuccess then refreshes the state and opens it.
 * localFile derives the copy's path from the attachment's file ID and display name, so every step
 * finds the same file. Opening goes through AttachFileProvider with a read grant.
 */
package com.cydetia.view.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.base.BaseTopActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * One attached file: its name and size, a button to download it into the attachment folder and,
 * once there, to open it with an app that shows that kind of file. Extras: "accessToken",
 * "communityID", "mAttachment".
 */
public class FileActivity extends BaseTopActivity {

	private MAttachment mAttachment;
	private String mAccessToken;
	private String mCommunityID;

	private TextView attach_name;
	private TextView attach_size;
	private Button file_action;
	private ProgressBar file_progress;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_file);
		mAttachment = (MAttachment) getIntent().getSerializableExtra("mAttachment");
		mAccessToken = getIntent().getStringExtra("accessToken");
		mCommunityID = getIntent().getStringExtra("communityID");
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.file_action_download);
		attach_name = (TextView) findViewById(R.id.attach_name);
		attach_size = (TextView) findViewById(R.id.attach_size);
		file_action = (Button) findViewById(R.id.file_action);
		file_progress = (ProgressBar) findViewById(R.id.file_progress);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		file_action.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// A missing attachment, or one without a file ID, is shown as deleted and the button is
		// hidden, so localFile, which needs the file ID, is never reached.
		if (mAttachment == null || StringUtil.isEmpty(mAttachment.getFileID())) {
			attach_name.setText(R.string.file_deleted);
			attach_size.setText("");
			file_action.setVisibility(View.GONE);
			return;
		}
		attach_name.setText(displayName());
		Number size = mAttachment.getFileSize();
		// When the attachment carries no size, the size line stays empty.
		attach_size.setText(size == null ? "" : formatSize(size.longValue()));
		showState();
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.file_action:
			// Whether the local copy exists is checked at click time, not taken from the label, so
			// a copy removed since showState is downloaded again.
			if (localFile().isFile()) {
				openFile();
			} else {
				download();
			}
			break;
		default:
			break;
		}
	}

	private String displayName() {
		String name = StringUtil.filterNull(mAttachment.getFileName());
		String suffix = mAttachment.getFileSuffix();
		// The suffix is added unless the name already ends with it, compared without case:
		// "report" with suffix "PDF" gives "report.PDF", while "report.pdf" stays as it is.
		if (!StringUtil.isEmpty(suffix) && !name.toLowerCase().endsWith("." + suffix.toLowerCase())) {
			name = name + "." + suffix;
		}
		// The file ID is shown only when the name is empty and no suffix was added.
		return StringUtil.isEmpty(name) ? mAttachment.getFileID() : name;
	}

	/** Downloaded files are kept as "<fileID>_<name>", so equal names never clash. */
	private File localFile() {
		// Characters / \ : * ? " < > | become "_": file ID "42" with name "a/b:c.txt" gives
		// "42_a_b_c.txt".
		String name = displayName().replaceAll("[/\\\\:*?\"<>|]", "_");
		return new File(FileUtil.getDownloadAttachFolder(), mAttachment.getFileID() + "_" + name);
	}

	private void showState() {
		file_progress.setVisibility(View.GONE);
		file_action.setEnabled(true);
		file_action.setText(localFile().isFile() ? R.string.btn_check_content : R.string.file_action_download);
	}

	private void download() {
		// The button stays disabled until showState runs again in onSuccess or onError, so a
		// second tap cannot start another download to the same target.
		file_action.setEnabled(false);
		file_progress.setVisibility(View.VISIBLE);
		final File target = localFile();
		final String url = UrlUtil.getFileDownloadUrl(mContext, mAccessToken, mCommunityID,
				mAttachment.getFileID());
		new MAsyncTask<Void, Void, File>(new DefaultDataCallbackHandler<Void, Void, File>(errorHandler) {
			@Override
			public void onSuccess(File result) {
				showState();
				openFile();
				super.onSuccess(result);
			}

			@Override
			public void onError(AppException e) {
				// onError does not call super: the failure ends in this toast.
				showState();
				showShortToast(getResources().getString(R.string.base_feed_view_download_failed));
			}
		}, mContext) {
			@Override
			protected File doBackground(Void... params) {
				return fetch(url, target);
			}
		}.execute();
	}

	/** Downloads into a temporary file first, so a broken download never looks finished. */
	private static File fetch(String url, File target) {
		// The part file sits next to the target and is renamed into it only once the copy is
		// complete.
		File part = new File(target.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			// Creates the attachment folder on the first download.
			target.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails the download with code e9000 before the part file is
			// opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new AppException(ErrorCode.e9000.code(), "HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				// Copies in blocks of 8192 bytes until read stops returning data.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				// Both streams are closed even when the copy throws, and the output is closed
				// before the rename below.
				out.close();
				in.close();
			}
			// Only a successful rename creates the target, so showState and onClickEvent never
			// take a half-written file as downloaded.
			if (!part.renameTo(target)) {
				throw new IOException("cannot keep " + target);
			}
			return target;
		} catch (IOException e) {
			// On an I/O failure, including a failed rename, the part file is deleted and an
			// AppException with code e8000 is thrown; a null message becomes the text "null".
			part.delete();
			throw new AppException(ErrorCode.e8000.code(), String.valueOf(e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void openFile() {
		File file = localFile();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The viewer gets a content URI from AttachFileProvider, and permission to read it,
		// instead of a file path.
		Uri uri = AttachFileProvider.uriFor(mContext, file);
		intent.setDataAndType(uri, AttachFileProvider.mimeOf(file.getName()));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app handles this URI and type.
			showShortToast(getResources().getString(R.string.file_open_fail));
		}
	}

	/**
	 * Uses the largest unit that keeps the value at 1 or more, with two decimals: 1536 gives
	 * "1.50KB", 3 gives "3B", 5242880 gives "5.00MB".
	 */
	private static String formatSize(long bytes) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1048576) {
			return df.format(bytes / 1024.0) + "KB";
		} else if (bytes < 1073741824) {
			return df.format(bytes / 1048576.0) + "MB";
		}
		return df.format(bytes / 1073741824.0) + "GB";
	}

	@Override
	public String getPageID() {
		return "File";
	}
}
