package com.cydetia.view.common.webview.manager.def;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.common.webview.model.js.JSFeedParam;
import com.cydetia.view.common.webview.model.js.JSReturnParam;
import com.cydetia.view.common.webview.model.js.JSWindowParam;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * The "dj" bridge: the calls a page may make into the app. A page calls
 * window.dj.call('showCommentList', '{"feedID":"f1","communityID":"c1"}') or the named method
 * directly (window.dj.showCommentList(json)); window.dj.supportMethods() lists what this screen
 * handles. Only methods in getSupportMethod() run; each runs on the main thread with its JSON
 * argument parsed, through the matching "...In" method, which screens override.
 */
public class DJJavascriptImpl {

	protected Activity mActivity;
	protected WebView mWebView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public DJJavascriptImpl(Activity activity, WebView webView) {
		this.mActivity = activity;
		this.mWebView = webView;
	}

	/** The method names this bridge answers; the window calls by default. */
	public Collection<String> getSupportMethod() {
		return new HashSet<String>(Arrays.asList("closeWindow", "openUrl", "setTitle", "getUserInfo"));
	}

	@JavascriptInterface
	public String supportMethods() {
		return new JSONArray(getSupportMethod()).toString();
	}

	@JavascriptInterface
	public void call(final String method, final String paramJson) {
		if (method == null || !getSupportMethod().contains(method)) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(method, paramJson);
			}
		});
	}

	@JavascriptInterface
	public void showCommentList(String paramJson) {
		call("showCommentList", paramJson);
	}

	@JavascriptInterface
	public void showPraiseList(String paramJson) {
		call("showPraiseList", paramJson);
	}

	@JavascriptInterface
	public void showReadList(String paramJson) {
		call("showReadList", paramJson);
	}

	@JavascriptInterface
	public void closeWindow(String paramJson) {
		call("closeWindow", paramJson);
	}

	@JavascriptInterface
	public void openUrl(String paramJson) {
		call("openUrl", paramJson);
	}

	@JavascriptInterface
	public void setTitle(String paramJson) {
		call("setTitle", paramJson);
	}

	@JavascriptInterface
	public void getUserInfo(String paramJson) {
		call("getUserInfo", paramJson);
	}

	private void dispatch(String method, String paramJson) {
		if ("showCommentList".equals(method) || "showPraiseList".equals(method)
				|| "showReadList".equals(method)) {
			JSFeedParam feed = parse(paramJson, JSFeedParam.class);
			if (feed == null) {
				return;
			}
			if ("showCommentList".equals(method)) {
				showCommentListIn(feed);
			} else if ("showPraiseList".equals(method)) {
				showPraiseListIn(feed);
			} else {
				showReadListIn(feed);
			}
			return;
		}
		JSWindowParam window = parse(paramJson, JSWindowParam.class);
		if (window == null) {
			window = new JSWindowParam();
		}
		if ("closeWindow".equals(method)) {
			closeWindowIn(window);
		} else if ("openUrl".equals(method)) {
			openUrlIn(window);
		} else if ("setTitle".equals(method)) {
			setTitleIn(window);
		} else if ("getUserInfo".equals(method)) {
			getUserInfoIn(window);
		}
	}

	private static <T> T parse(String json, Class<T> type) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			return JSONUtil.parseJSON(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public void showCommentListIn(JSFeedParam feed) {
	}

	public void showPraiseListIn(JSFeedParam feed) {
	}

	public void showReadListIn(JSFeedParam feed) {
	}

	/** Closes the hosting screen with the page's result code, if it gave one. */
	public void closeWindowIn(JSWindowParam param) {
		if (param.getResultCode() != null) {
			mActivity.setResult(param.getResultCode());
		}
		mActivity.finish();
	}

	/** Opens the URL in a new web screen. */
	public void openUrlIn(JSWindowParam param) {
		if (StringUtil.isEmpty(param.getUrl())) {
			return;
		}
		Intent intent = new Intent(mActivity, WebActivity.class);
		intent.putExtra("web_url", param.getUrl());
		intent.putExtra("title", param.getTitle());
		mActivity.startActivity(intent);
	}

	/** Screens with a title bar show the page's title. */
	public void setTitleIn(JSWindowParam param) {
		if (param.getTitle() != null) {
			mActivity.setTitle(param.getTitle());
		}
	}

	/** Answers the page's callback with the current person and community. */
	public void getUserInfoIn(JSWindowParam param) {
		try {
			JSONObject o = new JSONObject();
			o.put("personID", DJCacheUtil.readPersonID());
			o.put("personName", DJCacheUtil.read(DJCacheUtil.PERSON_NAME));
			o.put("communityID", DJCacheUtil.readCommunityID());
			returnToPage(new JSReturnParam(param.getCallback(), o.toString()));
		} catch (org.json.JSONException e) {
			// put() with String values does not fail.
		}
	}

	/** Calls the page's JS function with the answer; an answer without a function is dropped. */
	protected void returnToPage(final JSReturnParam param) {
		if (param == null || param.isEmpty() || mWebView == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(param.toString());
			}
		});
	}
}
