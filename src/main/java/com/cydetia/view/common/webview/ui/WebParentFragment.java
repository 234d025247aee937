/*
 * initData picks the URL from the arguments or the web host and adds the session; findView hides
 * the back arrow until there is history to step back through. processLogic configures the web
 * view, registers a "dj" bridge whose close call rewinds the history and whose title call sets the
 * tab's title, and attaches a client that keeps links in the tab, then loads the URL. After each
 * page finishes without error the arrow's visibility follows canGoBack, and clicks on it only act
 * when there is history.
 */
package com.cydetia.view.common.webview.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.common.webview.model.WebViewUserAgent;
import com.cydetia.view.common.webview.model.js.JSWindowParam;
import com.cydetia.view.common.webview.util.DefaultWebViewClient;
import com.cydetia.view.common.webview.util.WebUrlUtil;
import com.cydetia.view.feed.view.MWebView;
import com.cydetia.view.main.base.BaseFragment;

/**
 * A web page as a main tab ("web", "serviceForm" and similar codes). Its arguments give the page:
 * "web_url" (or "href") and "title"; without a URL it shows the server's web home. Links stay in
 * the tab; the top-left arrow steps back in the page history. A forced refresh reloads.
 */
public class WebParentFragment extends BaseFragment {

	private MWebView web_wv;
	private ProgressBar web_pb;
	private View web_error;
	private View topbar_left;
	private TextView topTitleTV;
	private DefaultWebViewClient webViewClient;
	private String webUrl;
	private String title;

	@Override
	protected int getContentView() {
		return R.layout.fragment_webparent;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			webUrl = args.getString("web_url");
			// "web_url" wins; "href" is only read when "web_url" is missing or empty.
			if (StringUtil.isEmpty(webUrl)) {
				webUrl = args.getString("href");
			}
			title = args.getString("title");
		}
		// Covers both missing arguments and an empty URL; the web host then counts as an own page,
		// so the session is added right after.
		if (StringUtil.isEmpty(webUrl)) {
			webUrl = BaseConfiguration.getWebHost(mContext);
		}
		webUrl = WebUrlUtil.withSession(mContext, webUrl);
	}

	@Override
	protected void findView() {
		web_wv = (MWebView) findViewById(R.id.web_wv);
		web_pb = (ProgressBar) findViewById(R.id.web_pb);
		web_error = findViewById(R.id.web_error);
		topbar_left = findViewById(R.id.topbar_left);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		// INVISIBLE keeps the arrow's space in the layout, unlike GONE; onPageFinished shows it
		// once there is history.
		topbar_left.setVisibility(View.INVISIBLE);
		if (!StringUtil.isEmpty(title)) {
			topTitleTV.setText(title);
		}
	}

	@Override
	protected void setListener() {
		topbar_left.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		// On the first history entry a click does nothing.
		if (view.getId() == R.id.topbar_left && web_wv.canGoBack()) {
			web_wv.goBack();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void processLogic() {
		WebSettings settings = web_wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUserAgentString(settings.getUserAgentString() + new WebViewUserAgent(mContext));
		web_wv.addJavascriptInterface(new DJJavascriptImpl(mActivity, web_wv) {
			// closeWindow from the page rewinds to the first history entry instead of ending the
			// tab; the result code is ignored.
			@Override
			public void closeWindowIn(JSWindowParam param) {
				// A tab is not closed; going back to the start page is the nearest thing.
				while (web_wv.canGoBack()) {
					web_wv.goBack();
				}
			}

			@Override
			public void setTitleIn(JSWindowParam param) {
				if (param.getTitle() != null) {
					topTitleTV.setText(param.getTitle());
				}
			}
		}, "dj");
		// false keeps links inside the tab; the client calls onOpenUrlWithNewTab only when that
		// flag is true.
		webViewClient = new DefaultWebViewClient(web_wv, webUrl, false,
				new DefaultWebViewClient.IWebClientListener() {
					@Override
					public void onPageStarted(String url) {
						web_pb.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPageFinished() {
						web_pb.setVisibility(View.GONE);
						// The client calls this only for loads that did not fail, so after an
						// error the arrow keeps its previous state.
						topbar_left.setVisibility(web_wv.canGoBack() ? View.VISIBLE : View.INVISIBLE);
					}

					@Override
					public void windowGoBack() {
					}

					@Override
					public void onOpenUrlWithNewTab(String url) {
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("web_url", url);
						startActivity(intent);
					}
				}, web_error, mContext);
		web_wv.setWebViewClient(webViewClient);
		web_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (StringUtil.isEmpty(title) && !StringUtil.isEmpty(pageTitle)) {
					topTitleTV.setText(pageTitle);
				}
				super.onReceivedTitle(view, pageTitle);
			}
		});
		web_wv.loadUrl(webUrl);
	}

	@Override
	public void onForceRefresh() {
		// The null check covers a refresh before findView has run.
		if (web_wv != null) {
			web_wv.reload();
		}
		super.onForceRefresh();
	}

	@Override
	public void onDestroy() {
		if (web_wv != null) {
			web_wv.stopLoading();
			web_wv.destroy();
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "WebTab";
	}
}
