package com.cydetia.view.other.context;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Application: the framework's BaseApplication plus the image loader the screens use.
 */
public class GlobalApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** Screens waiting for the end of a WeChat authorisation (see IWXBindListener). */
	private final List<IWXBindListener> wxListeners = new CopyOnWriteArrayList<IWXBindListener>();

	/** The topics the user can write into; loaded once from the local table, replaced on refresh. */
	private final List<TopicPreset> topicPresetList = new ArrayList<TopicPreset>();
	private String topicPresetOwner;

	public List<IWXBindListener> getWxListeners() {
		return wxListeners;
	}

	/**
	 * The topic presets of the logged-in person in the current community. The first read for a
	 * person and community fills the list from the local table (kept by the last server answer).
	 */
	public List<TopicPreset> getTopicPresetList() {
		String personID = DJCacheUtil.readPersonID();
		String communityID = DJCacheUtil.readCommunityID();
		String owner = personID + "_" + communityID;
		if (!owner.equals(topicPresetOwner)) {
			topicPresetOwner = owner;
			topicPresetList.clear();
			if (personID != null && communityID != null) {
				try {
					List<TopicPreset> cached = new TopicPresetDao(this).getTopicPresets(personID, communityID);
					if (cached != null) {
						topicPresetList.addAll(cached);
					}
				} catch (RuntimeException e) {
					Logger.E(GlobalApplication.class.getSimpleName(), e);
				}
			}
		}
		return topicPresetList;
	}

	/** Replaces the kept topic presets with the given ones (null entries dropped). */
	public void addTopicPresetList(List<TopicPreset> list) {
		topicPresetOwner = DJCacheUtil.readPersonID() + "_" + DJCacheUtil.readCommunityID();
		topicPresetList.clear();
		if (list != null) {
			for (TopicPreset preset : list) {
				if (preset != null) {
					topicPresetList.add(preset);
				}
			}
		}
	}

	/**
	 * Closes every open screen, then clears the kept data the type names (null: none) and what
	 * this Application holds for the user.
	 */
	public void exitApp(DJCacheUtil.ClearType clearType) {
		exitApp();
		if (clearType != null) {
			DJCacheUtil.clear(this, clearType);
			topicPresetList.clear();
			topicPresetOwner = null;
			wxListeners.clear();
		}
	}
}
