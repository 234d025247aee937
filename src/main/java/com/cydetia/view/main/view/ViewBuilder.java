/*
 * Abstract base for builders that produce a view in buildView. It gives subclasses a shared skin
 * manager, the global image loader with cached RGB_565 display options, and the session token,
 * person id and community id.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.cydetia.view.common.skin.SkinManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ViewBuilder {

	abstract public View buildView(View view);

	protected Context mContext;
	protected SkinManager skinManager;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions defaultOptions;
	protected String mAccessToken;
	protected String mUserID;
	protected String mCommunityID;

	public ViewBuilder(Context context) {
		mContext = context;
		skinManager = SkinManager.getInstance(mContext);
		imageLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The session values are read once here, so a builder keeps the values from construction
		// time even if the cache changes later.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
	}
}
