package com.cydetia.view.other.context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: the framework's BaseApplication plus the image loader the screens use.
 */
public class GlobalApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
