package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.CallbackTask;
import com.cydetia.view.common.provider.HttpApi;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed calls to the server answered through an IDataCallback (see CallbackTask): writing and
 * deleting feeds, praise, the feeds of a group or a person, the share page of a feed or blog.
 * The token given is sent as access_token; empty arguments are left out.
 */
public class FeedService {

	private final Context mContext;
	private final HttpApi api;

	public FeedService(Context context) {
		this.mContext = context;
		this.api = new HttpApi(context);
	}

	private static Map<String, Object> params(String accessToken, String communityID) {
		Map<String, Object> param = new HashMap<String, Object>();
		put(param, "access_token", accessToken);
		put(param, "communityID", communityID);
		return param;
	}

	private static void put(Map<String, Object> map, String key, Object value) {
		FeedProviderHttpImpl.put(map, key, value);
	}

	/**
	 * Publishes the feed (its JSON, with the IDs of its uploaded attachments) to the chosen
	 * audience: persons or groups (IDs, or the audience picker's JSON maps), none = public. pics maps the
	 * article's image placeholders to their file IDs. The callback gets an MReturnObject.
	 */
	public void insertFeed(String accessToken, final MFeed feed, String communityID, String atPersons,
			String persons, String groups, String categories, String topicPresetID, Map<String, String> pics,
			String sendNotice, IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		param.put("feed", JSONUtil.toJSON(feed));
		put(param, "atPersons", atPersons);
		put(param, "persons", persons);
		put(param, "groups", groups);
		put(param, "categories", categories);
		put(param, "topicPresetID", topicPresetID);
		if (pics != null && !pics.isEmpty()) {
			param.put("pics", JSONUtil.toJSON(pics));
		}
		put(param, "sendNotice", sendNotice);
		final String audience = persons;
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				MReturnObject result = api.post(R.string.feed_create, param, MReturnObject.class);
				rememberPersons(audience);
				return result;
			}
		});
	}

	/** The persons a feed went to (the picker's JSON map or list) become a recent pick. */
	private void rememberPersons(String persons) {
		if (persons == null) {
			return;
		}
		List<MContactPerson> picked = new ArrayList<MContactPerson>();
		try {
			JsonElement tree = JsonParser.parseString(persons);
			List<JsonElement> items = new ArrayList<JsonElement>();
			if (tree.isJsonObject()) {
				for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
					items.add(entry.getValue());
				}
			} else if (tree.isJsonArray()) {
				for (JsonElement item : tree.getAsJsonArray()) {
					items.add(item);
				}
			}
			for (JsonElement item : items) {
				if (item.isJsonObject()) {
					MContactPerson person = JSONUtil.parseJSON(item.toString(), MContactPerson.class);
					if (person != null && person.getpID() != null) {
						picked.add(person);
					}
				}
			}
		} catch (RuntimeException notJson) {
			return; // plain IDs carry no names to show
		}
		if (!picked.isEmpty()) {
			ServiceFactory.getRecentContactService(mContext).saveContactList(picked);
		}
	}

	/** Deletes the feed (its author only). */
	public void deleteFeed(String accessToken, String feedID, String communityID, IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "feedID", feedID);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.post(R.string.feed_destroy, param, Boolean.class);
			}
		});
	}

	/** Praises the feed as the current user. */
	public void insertPraise(String accessToken, String feedID, String communityID, IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "feedID", feedID);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.post(R.string.feed_praise_add, param, Boolean.class);
			}
		});
	}

	/** Takes the current user's praise back. */
	public void deletePraise(String accessToken, String feedID, String communityID, IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "feedID", feedID);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.post(R.string.feed_praise_cancel, param, Boolean.class);
			}
		});
	}

	/** One page of the persons who praised the feed, latest first: MPageObject of MActionPerson. */
	public void getPraisePerson(String accessToken, String feedID, String communityID, int page, int count,
			IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "feedID", feedID);
		param.put("page", page);
		param.put("count", count);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.get(R.string.feed_praise_person, param, new TypeToken<MPageObject<MActionPerson>>() {
				}.getType());
			}
		});
	}

	/**
	 * One page of a group's feeds, newest first, not newer than maxTime when given; category
	 * narrows them to feed types ("1,3,5,11,13"). The callback gets an MPageObject of MFeed.
	 */
	public void getGroupFeed(String accessToken, String communityID, String page, String pageSize, String category,
			String maxTime, String groupID, IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "page", page);
		put(param, "count", pageSize);
		put(param, "type", category);
		put(param, "maxTime", maxTime);
		put(param, "groupID", groupID);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.get(R.string.feed_group_timeline, param, FeedProviderHttpImpl.FEED_PAGE);
			}
		});
	}

	/**
	 * One page of the feeds a person wrote that the current user may see, newest first, not newer
	 * than queryTime when given; type narrows them to feed types. MPageObject of MFeed.
	 */
	public void getUserFeed(String accessToken, String personID, String communityID, int page, int pageSize,
			String type, String queryTime, IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "personID", personID);
		param.put("page", page);
		param.put("count", pageSize);
		put(param, "type", type);
		put(param, "maxTime", queryTime);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.get(R.string.feed_user_timeline, param, FeedProviderHttpImpl.FEED_PAGE);
			}
		});
	}

	/**
	 * The share page of a feed (requestType 1) or a blog (2): the callback gets the answer's JSON
	 * text, {"detailID": ...}.
	 */
	public void getSharePage(String accessToken, String communityID, String infoId, int requestType,
			IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "infoID", infoId);
		final int url = requestType == 1 ? R.string.feedShare : R.string.blogShare;
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				String json = api.post(url, param);
				return json == null || json.trim().length() == 0 || "null".equals(json.trim()) ? null : json;
			}
		});
	}
}
