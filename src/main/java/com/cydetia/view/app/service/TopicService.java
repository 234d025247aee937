package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.feed.model.TopicPreset;

import java.util.List;

/**
 * Topic presets (the kinds of feeds the user may write) of a community.
 */
public interface TopicService {

	/** All presets the current user may write into, from the server. */
	void getTopicPresetAll(String communityID, DataCallbackHandler<Void, Void, List<TopicPreset>> handler);
}
