package com.cydetia.view.feed.provider;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.CallbackTask;
import com.cydetia.view.common.provider.HttpApi;
import com.cydetia.view.main.callback.IDataCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Comments on the server, answered through an IDataCallback: the comments of a feed, the comments
 * on the current user's feeds and replies to them, writing and deleting. sourceType 1 = feed.
 */
public class CommentService {

	private static final Type COMMENT_PAGE = new TypeToken<MPageObject<MComment>>() {
	}.getType();

	private final HttpApi api;

	public CommentService(Context context) {
		this.api = new HttpApi(context);
	}

	private static Map<String, Object> params(String accessToken, String communityID) {
		Map<String, Object> param = new HashMap<String, Object>();
		put(param, "access_token", accessToken);
		put(param, "communityID", communityID);
		return param;
	}

	private static void put(Map<String, Object> map, String key, Object value) {
		if (value != null && !(value instanceof String && ((String) value).length() == 0)) {
			map.put(key, value);
		}
	}

	/** One page of the comments of the source (a feed), newest first: MPageObject of MComment. */
	public void getComments(String accessToken, String communityID, String page, String count, String sourceID,
			String sourceType, IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "page", page);
		put(param, "count", count);
		put(param, "sourceID", sourceID);
		put(param, "sourceType", sourceType);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.get(R.string.get_comment, param, COMMENT_PAGE);
			}
		});
	}

	/** One page of the comments others made on the current user's feeds or replying to the user. */
	public void getCommentsToMe(String accessToken, Integer page, Integer count, Integer sourceType,
			String communityID, IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "page", page);
		put(param, "count", count);
		put(param, "sourceType", sourceType);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.get(R.string.comment_to_me, param, COMMENT_PAGE);
			}
		});
	}

	/** Deletes the comment (its author or the feed's author only). */
	public void deleteComment(String accessToken, String commentID, String objID, Integer sourceType,
			String communityID, IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		put(param, "commentID", commentID);
		put(param, "objID", objID);
		put(param, "sourceType", sourceType);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.post(R.string.destroy_comment, param, Boolean.class);
			}
		});
	}

	/**
	 * Writes the comment (its objID is the feed; toAuthorID set for a reply) with its uploaded
	 * attachments' IDs; atPersons are the mentioned persons (IDs or the picker's JSON). The
	 * callback gets an MReturnObject.
	 */
	public void insertComment(String accessToken, String communityID, String atPersons, MComment comment,
			IDataCallback callback) {
		final Map<String, Object> param = params(accessToken, communityID);
		param.put("comment", JSONUtil.toJSON(comment));
		put(param, "atPersons", atPersons);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.post(R.string.comment_create, param, MReturnObject.class);
			}
		});
	}
}
