package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.community.MCommunityComplete;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.provider.BaseService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.BaseParser;
import com.cydetia.view.other.parser.ErrorParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The current community with its switches (plaza, invite...), kept from the server's answer. The
 * first read in a run for a community also asks the server for a fresh copy, which later reads
 * see.
 */
public class ConfigManager {

	private static final String KEY_PREFIX = "community_config_";

	/** Communities asked for in this run. */
	private static final Set<String> loaded = new HashSet<String>();

	/** The kept config of the current community (null before the first answer). */
	public static MCommunityComplete readConfig(Context context) {
		String communityID = DJCacheUtil.readCommunityID();
		if (StringUtil.isEmpty(communityID)) {
			return null;
		}
		boolean first;
		synchronized (loaded) {
			first = loaded.add(communityID);
		}
		if (first) {
			loadConfig(context, null);
		}
		String json = CacheAppData.read(context, KEY_PREFIX + communityID);
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			return JSONUtil.parseJSON(json, MCommunityComplete.class);
		} catch (RuntimeException e) {
			Logger.E(ConfigManager.class.getSimpleName(), e);
			return null;
		}
	}

	/** Keeps the community's config. */
	public static void keepConfig(Context context, String communityID, MCommunityComplete config) {
		if (StringUtil.isEmpty(communityID)) {
			return;
		}
		if (config == null) {
			CacheAppData.remove(context, KEY_PREFIX + communityID);
		} else {
			CacheAppData.keep(context, KEY_PREFIX + communityID, JSONUtil.toJSON(config));
		}
	}

	/** Asks the server for the current community's config, keeps it and passes the answer on. */
	public static void loadConfig(final Context context, final IDataCallback callback) {
		final String communityID = DJCacheUtil.readCommunityID();
		RequestVo vo = new RequestVo();
		vo.context = context;
		vo.url = Configuration.getCommunityConfig(context);
		vo.isPost = false;
		vo.requestDataMap = new HashMap<String, String>();
		if (!StringUtil.isEmpty(communityID)) {
			vo.requestDataMap.put("communityID", communityID);
		}
		vo.parser = new BaseParser<MCommunityComplete>() {
			@Override
			public MCommunityComplete parseJSON(String json) {
				return JSONUtil.parseJSON(json, MCommunityComplete.class);
			}
		};
		vo.errorParser = new ErrorParser();
		new BaseService().getDataFromServer(context, vo, new IDataCallback() {
			@Override
			public void onSuccess(Object result, boolean defaultNotify) {
				if (result instanceof MCommunityComplete) {
					keepConfig(context, communityID, (MCommunityComplete) result);
				}
				if (callback != null) {
					callback.onSuccess(result, defaultNotify);
				}
			}

			@Override
			public void onRequestError(Object result, boolean defaultNotify) {
				forget(communityID);
				if (callback != null) {
					callback.onRequestError(result, defaultNotify);
				}
			}

			@Override
			public void onNoNetwork(String errorMessage, boolean defaultNotify) {
				forget(communityID);
				if (callback != null) {
					callback.onNoNetwork(errorMessage, defaultNotify);
				}
			}

			@Override
			public void onLocaleError(String errorMessage, boolean defaultNotify) {
				forget(communityID);
				if (callback != null) {
					callback.onLocaleError(errorMessage, defaultNotify);
				}
			}
		});
	}

	/** A failed load is tried again on the next read. */
	private static void forget(String communityID) {
		synchronized (loaded) {
			loaded.remove(communityID);
		}
	}
}
