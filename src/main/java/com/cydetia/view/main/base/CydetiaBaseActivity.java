package com.cydetia.view.main.base;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.SkinManager;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that draw their own top (a person page, the share sheet): the app, the
 * image loader and the theme, with no frame around the layout. BaseTopActivity adds the frame.
 */
public abstract class CydetiaBaseActivity extends BaseFragmentActivity {

	protected GlobalApplication mApplication;
	protected SkinManager skinManager;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions defaultOptions;

	/** Views painted with the theme colour in refreshTheme (filled by addCutomeViews). */
	protected List<CustomView> customViews = new ArrayList<CustomView>();

	private int themeVersion = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApplication = (GlobalApplication) getApplication();
		skinManager = SkinManager.getInstance(this);
		imageLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void refreshTheme() {
		themeVersion = ThemeEngine.getInstance().getVersion();
		for (CustomView customView : customViews) {
			customView.apply();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (themeVersion != -1 && themeVersion != ThemeEngine.getInstance().getVersion()) {
			refreshTheme();
		}
		if (canLog) {
			MLogger.onPageBegin(mContext, pageName());
		}
	}

	@Override
	protected void onPause() {
		if (canLog) {
			MLogger.onPageEnd(mContext, pageName());
		}
		super.onPause();
	}

	protected String pageName() {
		String id = getPageID();
		return id != null ? id : getClass().getSimpleName();
	}

	/** Turns the swipe-from-the-edge to close this screen on or off. */
	public void setSwipeBackEnable(boolean enable) {
		if (getSwipeBackLayout() != null) {
			getSwipeBackLayout().setEdgeTrackingEnabled(enable ? 1 : 0);
		}
	}

	public void showShortToast(String message) {
		DJToastUtil.showMessage(mContext, message);
	}

	public void showErrorToast(String message) {
		DJToastUtil.showErrorToast(mContext, message);
	}
}
