package com.cydetia.view.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.view.other.util.DJToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's list adapters: the context, the image loader with the app's display options,
 * and an error handler for the tasks the rows start (the one given, else one that hides the
 * progress dialog and passes the error to the screen's own handler, or shows it).
 */
public abstract class MBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions defaultOptions;
	protected ITaskHandler errorHandler;

	public MBaseAdapter(Context context) {
		this(context, null);
	}

	public MBaseAdapter(Context context, ITaskHandler handler) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		// RGB_565 halves the memory of each picture; the pictures lose only their transparency
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		errorHandler = handler != null ? handler : new ITaskHandler() {

			@Override
			public void handleFinal() {
				progressHide();
			}

			@Override
			public void handleError(AppException e) {
				progressHide();
				if (mContext instanceof BaseActivity) {
					((BaseActivity) mContext).errorHandler.handleError(e);
				} else {
					DJToastUtil.showMessage(mContext, ErrorCode.desc(e.getErrorCode()));
				}
			}
		};
	}

	/** Shows the app's progress dialog over the screen of this adapter's context. */
	public void progressShow(String msg, boolean isCancelable) {
		ProgressLoading.progressShow(mContext, msg, isCancelable);
	}

	public void progressShow(String msg) {
		progressShow(msg, true);
	}

	public void progressHide() {
		ProgressLoading.progressHide();
	}
}
