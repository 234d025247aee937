package com.cydetia.view.common.provider;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.common.net.UrlUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Blocking calls to the server endpoints named by string resources (their value is the path):
 * the answer's JSON as text or parsed into the given type. An empty or "null" answer parses to
 * null. Errors come as AppException (the server's code for its MError answers).
 */
public class HttpApi extends BaseHttpProvider {

	public HttpApi(Context context) {
		super(context);
	}

	public String get(int urlRes, Map<String, ?> params) throws AppException {
		return requestGet(UrlUtil.getUrl(mContext, urlRes), params);
	}

	public String post(int urlRes, Map<String, ?> params) throws AppException {
		return requestPost(UrlUtil.getUrl(mContext, urlRes), params);
	}

	public String upload(int urlRes, File file) throws AppException {
		return requestUpload(UrlUtil.getUrl(mContext, urlRes), file);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(int urlRes, Map<String, ?> params, Type type) throws AppException {
		return (T) parse(get(urlRes, params), type);
	}

	@SuppressWarnings("unchecked")
	public <T> T post(int urlRes, Map<String, ?> params, Type type) throws AppException {
		return (T) parse(post(urlRes, params), type);
	}

	static Object parse(String json, Type type) {
		if (json == null || json.trim().length() == 0 || "null".equals(json.trim())) {
			return null;
		}
		return JSONUtil.parseJSON(json, type);
	}
}
