/*
 * Implements TopicProvider over HTTP. Each method fills a parameter map, calls requestGet on a URL
 * from Configuration (requestPost in one case), and turns the returned JSON string into models
 * with JSONUtil. A Gson TypeToken is used where the result type is generic. publish, both
 * receive-free listing calls, hot, search and getHomeResource take the community ID from
 * DJCacheUtil.readCommunityID(); the other methods send the community ID they are given.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;
import com.rentedex.esn.entity.mainpage.MobileMainPage;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicProviderHttpImpl extends BaseHttpProvider implements TopicProvider {

	public TopicProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public List<TopicPreset> publish() throws AppException {
		Map<String, String> param = new HashMap<String, String>();

		param.put("communityID", DJCacheUtil.readCommunityID());

		String jsonData = requestGet(Configuration.getTopicPublish(this.mContext), param);

		// The anonymous TypeToken subclass keeps the List<TopicPreset> element type, which a plain
		// class literal would lose to erasure.
		Type typeToken = new TypeToken<List<TopicPreset>>() {
		}.getType();

		return (List<TopicPreset>) JSONUtil.parseJSON(jsonData, typeToken);
	}

	@Override
	public TopicPreset publish(String topicPresetID) throws AppException {
		Map<String, String> param = new HashMap<String, String>();

		param.put("topicPresetID", topicPresetID);
		param.put("communityID", DJCacheUtil.readCommunityID());

		String jsonData = requestGet(Configuration.getTopicPublishShow(this.mContext), param);

		// A single object, so the class literal is enough for parsing.
		return JSONUtil.parseJSON(jsonData, TopicPreset.class);
	}

	@Override
	public List<MPresetMenuMini> receive() throws AppException {
		Map<String, String> param = new HashMap<String, String>();

		param.put("communityID", DJCacheUtil.readCommunityID());

		String jsonData = requestGet(Configuration.getTopicReceive(this.mContext), param);

		// Same TypeToken technique as publish(), here for the receive menu list.
		Type typeToken = new TypeToken<List<MPresetMenuMini>>() {
		}.getType();

		return (List<MPresetMenuMini>) JSONUtil.parseJSON(jsonData, typeToken);

	}

	@Override
	public PresetMenu receive(String communityID, String menuID) throws AppException {
		Map<String, String> param = new HashMap<String, String>();

		param.put("menuID", menuID);
		param.put("communityID", communityID);

		String jsonData = requestGet(Configuration.getTopicReceiveShow(this.mContext), param);

		return JSONUtil.parseJSON(jsonData, PresetMenu.class);
	}

	@Override
	public MPresetMenuConfig getReceiveTopicPresetConfig(String communityID) {
		Map<String, String> param = new HashMap<String, String>();

		param.put("communityID", communityID);

		String jsonData = requestGet(Configuration.getTopicPresetConfig(this.mContext), param);

		Type typeToken = new TypeToken<MPresetMenuConfig>() {
		}.getType();

		return (MPresetMenuConfig) JSONUtil.parseJSON(jsonData, typeToken);
	}

	@Override
	public List<MTopic> hot(String groupId, Integer count) throws AppException {
		// The map holds Objects so the Integer count goes in unconverted; only a non-null count
		// and groupId are added, so a null leaves that key out.
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("communityID", DJCacheUtil.readCommunityID());

		if (count != null) {
			param.put("count", count);
		}

		if (groupId != null) {
			param.put("groupID", groupId);
		}

		String jsonData = requestGet(Configuration.getTopicHot(this.mContext), param);

		Type typeToken = new TypeToken<List<MTopic>>() {
		}.getType();

		return (List<MTopic>) JSONUtil.parseJSON(jsonData, typeToken);
	}

	@Override
	public List<MTopic> search(String groupId, String term) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("communityID", DJCacheUtil.readCommunityID());
		// term is put without a null check, unlike groupId.
		param.put("term", term);

		if (groupId != null) {
			param.put("groupID", groupId);
		}

		String jsonData = requestGet(Configuration.getTopicSearch(this.mContext), param);

		Type typeToken = new TypeToken<List<MTopic>>() {
		}.getType();

		return (List<MTopic>) JSONUtil.parseJSON(jsonData, typeToken);
	}

	@Override
	public MHomeResource getHomeTemplate(String communityID, Integer homeVersion) throws AppException {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("communityID", communityID);
		// homeVersion is sent as given, with no null check.
		param.put("homeVersion", homeVersion);

		String jsonData = requestGet(Configuration.getPortalHomeTemplate(this.mContext), param);

		Type typeToken = new TypeToken<MHomeResource>() {
		}.getType();

		return (MHomeResource) JSONUtil.parseJSON(jsonData, typeToken);

	}

	@Override
	public MobileMainPage getHomeResource(String communityID) throws AppException {

		Map<String, Object> param = new HashMap<String, Object>();

		// The query's community ID comes from DJCacheUtil, not from the communityID argument.
		param.put("communityID", DJCacheUtil.readCommunityID());

		String jsonData = requestGet(Configuration.getPortalHomeResource(this.mContext), param);

		Type typeToken = new TypeToken<MobileMainPage>() {
		}.getType();

		return (MobileMainPage) JSONUtil.parseJSON(jsonData, typeToken);

	}

	@Override
	public List<MPortalGroup> getPortalGroup(String communityID, Integer pageSize) throws AppException {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("communityID", communityID);
		param.put("pageSize", pageSize);

		String jsonData = requestGet(Configuration.getPortalHomeGroup(this.mContext), param);

		Type typeToken = new TypeToken<List<MPortalGroup>>() {
		}.getType();

		return (List<MPortalGroup>) JSONUtil.parseJSON(jsonData, typeToken);

	}

	/**
	 * Sends the same two parameters as receive(communityID, menuID) but to the URL from
	 * getTopicPresetReceive rather than getTopicReceiveShow.
	 */
	@Override
	public PresetMenu loadPresetMenuByID(String communityID, String menuID) throws AppException {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("communityID", communityID);
		param.put("menuID", menuID);

		String jsonData = requestGet(Configuration.getTopicPresetReceive(this.mContext), param);

		Type typeToken = new TypeToken<PresetMenu>() {
		}.getType();

		return (PresetMenu) JSONUtil.parseJSON(jsonData, typeToken);

	}

	@Override
	public MHomeUnReadObject getUnReadFeedCount(String communityID, MHomeUnReadObject source) throws AppException {

		Map<String, Object> param = new HashMap<String, Object>();

		param.put("communityID", communityID);
		// The only POST in this class; the source object goes into the map as is, leaving
		// requestPost to encode it.
		param.put("source", source);

		String jsonData = requestPost(Configuration.getPortalHomeUnread(this.mContext), param);

		Type typeToken = new TypeToken<MHomeUnReadObject>() {
		}.getType();

		return (MHomeUnReadObject) JSONUtil.parseJSON(jsonData, typeToken);

	}

	/**
	 * Parses the same List<TopicPreset> shape as publish(), but uses the given community ID and
	 * the preset-list URL.
	 */
	@Override
	public List<TopicPreset> getTopicPresetAll(String communityID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();

		param.put("communityID", communityID);

		String jsonData = requestGet(Configuration.getTopicPresetList(this.mContext), param);

		Type typeToken = new TypeToken<List<TopicPreset>>() {
		}.getType();

		return (List<TopicPreset>) JSONUtil.parseJSON(jsonData, typeToken);
	}

}
