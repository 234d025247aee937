package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the writing screens (a feed, a comment) share: the text box, up to nine pictures picked
 * from the gallery (copied into the upload folder, a tap on a thumbnail removes it), one voice
 * clip recorded with RecordActivity (a tap on it removes it), and the question before leaving
 * with something written. Subclasses send what has been written through UploadService.
 */
public abstract class BaseNewActivity extends BaseTopActivity {

	/**
	 * The chips of the persons picked as the audience, as the person picker last showed them; the
	 * picker shows them again when it reopens. Cleared when a writing screen closes.
	 */
	public static SpannableStringBuilder personChips;

	public static final int MAX_PICTURES = 9;
	protected static final int REQUEST_PICTURE = 0x101;
	protected static final int REQUEST_RECORD = 0x102;
	protected static final int REQUEST_SCOPE = 0x103;

	protected EditText content_et;
	private LinearLayout composer_pics;
	private View composer_add_pic;
	private View composer_add_voice;
	private TextView composer_voice;

	protected final List<String> picPaths = new ArrayList<String>();
	protected String soundPath;

	/** Looks up the shared views; subclasses call it from findView. */
	protected void findComposerView() {
		content_et = (EditText) findViewById(R.id.weibo_et);
		composer_pics = (LinearLayout) findViewById(R.id.composer_pics);
		composer_add_pic = findViewById(R.id.composer_add_pic);
		composer_add_voice = findViewById(R.id.composer_add_voice);
		composer_voice = (TextView) findViewById(R.id.composer_voice);
		composer_add_pic.setOnClickListener(this);
		composer_add_voice.setOnClickListener(this);
		composer_voice.setOnClickListener(this);
		showAttachments();
	}

	/** Handles the shared buttons; true when the view was one of them. */
	protected boolean onComposerClick(View v) {
		switch (v.getId()) {
		case R.id.composer_add_pic:
			if (picPaths.size() >= MAX_PICTURES) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.composer_pictures_full));
			} else {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				pick.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(Intent.createChooser(pick,
						getResources().getString(R.string.btn_album)), REQUEST_PICTURE);
			}
			return true;
		case R.id.composer_add_voice:
			startActivityForResult(new Intent(mContext, RecordActivity.class), REQUEST_RECORD);
			return true;
		case R.id.composer_voice:
			soundPath = null;
			showAttachments();
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			String path = copyPicture(data.getData());
			if (path != null) {
				picPaths.add(path);
				showAttachments();
			} else {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.attach_add_failed));
			}
		} else if (requestCode == REQUEST_RECORD && resultCode == Constants.RECORD_FINISH
				&& data != null && data.getStringExtra("recordPath") != null) {
			soundPath = data.getStringExtra("recordPath");
			showAttachments();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Copies a picked picture into the upload folder, where the upload service reads it. */
	private String copyPicture(Uri uri) {
		File folder = FileUtil.getUploadPictureFolder();
		if (folder == null) {
			return null;
		}
		folder.mkdirs();
		File target = new File(folder, "pic_" + System.currentTimeMillis() + "_" + picPaths.size() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return target.getPath();
		} catch (IOException e) {
			target.delete();
			return null;
		} catch (SecurityException e) {
			return null;
		}
	}

	/** Redraws the thumbnails and the voice clip. */
	protected void showAttachments() {
		if (composer_pics == null) {
			return;
		}
		composer_pics.removeAllViews();
		int size = DensityUtil.dip2px(mContext, 60);
		int margin = DensityUtil.dip2px(mContext, 5);
		for (final String path : picPaths) {
			ImageView thumb = new ImageView(mContext);
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = margin;
			imageLoader.displayImage(Uri.fromFile(new File(path)).toString(), thumb, defaultOptions);
			thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picPaths.remove(path);
					showAttachments();
				}
			});
			composer_pics.addView(thumb, lp);
		}
		composer_pics.setVisibility(picPaths.isEmpty() ? View.GONE : View.VISIBLE);
		if (soundPath == null) {
			composer_voice.setVisibility(View.GONE);
		} else {
			composer_voice.setVisibility(View.VISIBLE);
			composer_voice.setText(new File(soundPath).getName());
		}
		composer_add_voice.setEnabled(soundPath == null);
		composer_add_voice.setAlpha(soundPath == null ? 1f : 0.4f);
	}

	/** The files to upload: the pictures, then the voice clip. */
	protected List<FileBean> buildFileList() {
		List<FileBean> files = new ArrayList<FileBean>();
		for (String path : picPaths) {
			files.add(new FileBean(FileBean.FILE_TYPE_PICTURE, path));
		}
		if (soundPath != null) {
			files.add(new FileBean(FileBean.FILE_TYPE_SOUND, soundPath));
		}
		return files;
	}

	protected boolean hasAttachment() {
		return !picPaths.isEmpty() || soundPath != null;
	}

	/** The text written, trimmed. */
	protected String getContentText() {
		return content_et == null ? "" : content_et.getText().toString().trim();
	}

	/** True when leaving would lose something. */
	protected boolean hasDraft() {
		return getContentText().length() > 0 || hasAttachment();
	}

	/** Leaves at once when nothing is written, else after asking. */
	protected void confirmLeave() {
		if (!hasDraft()) {
			finish();
			return;
		}
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
				getResources().getString(R.string.prompt_give_up_editoria),
				getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getResources().getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmLeave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		personChips = null;
		super.onDestroy();
	}
}
