/*
 * Fetches one blog from the server. The query map is built on the calling thread, and then a
 * request is handed to CallbackTask. Its run method calls HttpApi.get and decodes the reply into
 * MBlog for the callback.
 */
package com.cydetia.view.feed.provider;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.CallbackTask;
import com.cydetia.view.common.provider.HttpApi;
import com.cydetia.view.main.callback.IDataCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Blogs on the server, answered through an IDataCallback.
 */
public class BlogService {

	private final HttpApi api;

	public BlogService(Context context) {
		this.api = new HttpApi(context);
	}

	/** The blog (MBlog), or null when the current user may not read it. */
	public void getBlog(String accessToken, String blogID, String communityID, IDataCallback callback) {
		// Declared final so the anonymous Request below can capture it.
		final Map<String, Object> param = new HashMap<String, Object>();
		// The token is sent only when non-empty, so a null or empty token leaves access_token out
		// of the query.
		if (accessToken != null && accessToken.length() > 0) {
			param.put("access_token", accessToken);
		}
		// Only null is skipped here. An empty communityID is still sent.
		if (communityID != null) {
			param.put("communityID", communityID);
		}
		// Put unconditionally, so a null blogID enters the map as a key with a null value.
		param.put("blogID", blogID);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return api.get(R.string.blog_show, param, MBlog.class);
			}
		});
	}
}
