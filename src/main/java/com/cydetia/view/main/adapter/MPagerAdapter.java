package com.cydetia.view.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's pager adapters whose pages are plain views: a page's object is its view,
 * added to the pager by instantiateItem and removed again by destroyItem.
 */
public abstract class MPagerAdapter extends PagerAdapter {

	protected Context mContext;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions defaultOptions;

	public MPagerAdapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
