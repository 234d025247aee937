package com.cydetia.view.other.parser;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of topics (hot or found by a search); an empty answer gives an empty list.
 */
public class TopicListParser extends BaseParser<List<MTopic>> {

	@Override
	@SuppressWarnings("unchecked")
	public List<MTopic> parseJSON(String json) {
		List<MTopic> list = (List<MTopic>) JSONUtil.parseJSON(json, new TypeToken<List<MTopic>>() {
		}.getType());
		return list == null ? new ArrayList<MTopic>() : list;
	}
}
