package com.cydetia.view.other.parser;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.feed.model.TopicPreset;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic presets the user can write into; an empty answer gives an empty list.
 */
public class TopicPresetListParser extends BaseParser<List<TopicPreset>> {

	@Override
	@SuppressWarnings("unchecked")
	public List<TopicPreset> parseJSON(String json) {
		List<TopicPreset> list = (List<TopicPreset>) JSONUtil.parseJSON(json, new TypeToken<List<TopicPreset>>() {
		}.getType());
		return list == null ? new ArrayList<TopicPreset>() : list;
	}
}
