/*
 * loadLayout turns the extras into the URL to load, adding the tip-off fields and then the
 * session, and sets up the share menu; findView and setListener show and wire the right top-bar
 * button only for ordinary pages. processLogic configures the web view, registers the "injs" and
 * "dj" bridges, the page client and the chrome client, then loads the URL, so it needs web_wv from
 * findView and shareUtils from loadLayout. While pages load, the callbacks fill webTitle, webDesc
 * and the share helper's page parameters, the last cleared at each page start. Sharing, forwarding
 * and opening in a browser read those fields and the web view's current URL.
 */
package com.cydetia.view.common.webview.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.common.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.common.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.common.webview.model.WebViewUserAgent;
import com.cydetia.view.common.webview.model.js.JSWindowParam;
import com.cydetia.view.common.webview.util.DefaultWebViewClient;
import com.cydetia.view.common.webview.util.WebUrlUtil;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.view.MWebView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;

/**
 * A web page in a screen of its own.
 * <p>
 * Extras: "web_url" (the page), "title" (else the page's own title), "category" (what the page is
 * for: 0 or none = any page, with the share menu; others are the app's task pages such as 3
 * password, 9 profile, 14 tip-off, 18 phone binding, which end by the page calling closeWindow
 * with a result code), "tipoff" (a TipoffParam, sent to the page as tipoffedMsgID and
 * tipoffedMsgType). The app's own pages get the session as query parameters.
 * <p>
 * Back steps back in the page history first.
 */
public class WebActivity extends BaseTopActivity implements ShareUtils.IShare,
		StartActivityForResultDelegate {

	/**
	 * Default when the "category" extra is absent, and the only category whose right top-bar
	 * button is visible and listened to.
	 */
	public static final int CATEGORY_PAGE = 0;
	public static final int CATEGORY_TIPOFF = 14;

	private MWebView web_wv;
	private ProgressBar web_pb;
	private View web_error;
	private DefaultWebViewClient webViewClient;
	private ShareUtils shareUtils;

	private String webUrl;
	private String title;
	private int category;
	private String webTitle;
	private String webDesc;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_pullweb);
		Intent intent = getIntent();
		webUrl = intent.getStringExtra("web_url");
		title = intent.getStringExtra("title");
		category = intent.getIntExtra("category", CATEGORY_PAGE);
		// Null when no tip-off extra was given, in which case the URL is left as passed.
		TipoffParam tipoff = (TipoffParam) intent.getSerializableExtra("tipoff");
		if (tipoff != null) {
			// appendParam skips null values and keys already in the URL, e.g. ".../report" with ID
			// "f1" and type "1" becomes ".../report?tipoffedMsgID=f1&tipoffedMsgType=1"; the
			// session is added after these, joined with "&".
			webUrl = WebUrlUtil.appendParam(webUrl, "tipoffedMsgID", tipoff.getTipoffedMsgID());
			webUrl = WebUrlUtil.appendParam(webUrl, "tipoffedMsgType", tipoff.getTipoffedMsgType());
		}
		// Only the app's own pages get the token and community; a null or empty URL passes through
		// unchanged and is caught in processLogic.
		webUrl = WebUrlUtil.withSession(mContext, webUrl);
		shareUtils = new ShareUtils(this);
		shareUtils.setShareListener(this);
		// Share-menu options; refresh, browser and forward come back through shareOperate, and
		// tip-off is not offered on this screen.
		shareUtils.isSupportForward = true;
		shareUtils.isSupportTipoff = false;
		shareUtils.isSupportRefresh = true;
		shareUtils.isSupportBrowser = true;
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		if (!StringUtil.isEmpty(title)) {
			topbarView.setTitle(title);
		}
		topbarView.setRightIC(R.string.icon_operation_more);
		// Task pages (tip-off, binding, profile...) have nothing to share.
		topbarView.setRightICVisibility(category == CATEGORY_PAGE ? View.VISIBLE : View.GONE);
		web_wv = (MWebView) findViewById(R.id.web_wv);
		web_pb = (ProgressBar) findViewById(R.id.web_pb);
		web_error = findViewById(R.id.web_error);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		if (category == CATEGORY_PAGE) {
			topbarView.setRightClickListener(this);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			// webViewClient is only set in processLogic; on the first history entry its listener's
			// windowGoBack closes this screen.
			webViewClient.goBack();
			break;
		case R.id.topbar_right:
			shareUtils.showShare(this);
			break;
		default:
			break;
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void processLogic() {
		WebSettings settings = web_wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Appends the app marker to the default agent, e.g. "... esnapp/2.1 (21)".
		settings.setUserAgentString(settings.getUserAgentString() + new WebViewUserAgent(mContext));

		// Bridge methods are called on a thread of the web view, not the UI thread; these two only
		// store values, mirroring them into this screen and the share helper.
		web_wv.addJavascriptInterface(new DefaultInJavaScript(mContext) {
			@Override
			@JavascriptInterface
			public void getWebDesc(String summary) {
				super.getWebDesc(summary);
				webDesc = summary;
			}

			@Override
			@JavascriptInterface
			public void getWebParam(String webParamJson) {
				super.getWebParam(webParamJson);
				WebViewCydeTiaParam param = null;
				// Empty text or JSON that fails to parse with a RuntimeException leaves param
				// null, so the share helper gets no page parameters.
				if (StringUtil.isNotEmpty(webParamJson)) {
					try {
						param = JSONUtil.parseJSON(webParamJson, WebViewCydeTiaParam.class);
					} catch (RuntimeException e) {
						param = null;
					}
				}
				shareUtils.webParam = param;
			}
		}, "injs");
		// The "dj" bridge with only the title call changed: a non-null title replaces the top-bar
		// title, a null one is ignored.
		web_wv.addJavascriptInterface(new DJJavascriptImpl(this, web_wv) {
			@Override
			public void setTitleIn(JSWindowParam param) {
				if (param.getTitle() != null) {
					topbarView.setTitle(param.getTitle());
				}
			}
		}, "dj");

		// false keeps links inside this web view; the client itself calls onOpenUrlWithNewTab only
		// when that flag is true.
		webViewClient = new DefaultWebViewClient(web_wv, webUrl, false,
				new DefaultWebViewClient.IWebClientListener() {
					@Override
					public void onPageStarted(String url) {
						web_pb.setVisibility(View.VISIBLE);
						// Cleared so a share made while the next page loads does not carry the
						// previous page's parameters.
						shareUtils.webParam = null;
					}

					@Override
					public void onPageFinished() {
						web_pb.setVisibility(View.GONE);
						// Each script calls back into "injs"; when the page lacks the element,
						// indexing [0] gives undefined, reading from it throws, and the catch
						// hands over '' instead, so webDesc becomes "" and sharing falls back to
						// the title.
						web_wv.loadUrl("javascript:try{window.injs.getWebDesc(document.getElementsByName('description')[0].content);}catch(e){window.injs.getWebDesc('');}");
						web_wv.loadUrl("javascript:try{window.injs.getWebParam(document.getElementsByName('cydetiaAppParamJson')[0].text);}catch(e){window.injs.getWebParam('');}");
					}

					@Override
					public void windowGoBack() {
						// Reached when back is pressed on the first history entry, so the screen
						// closes.
						finish();
					}

					@Override
					public void onOpenUrlWithNewTab(String url) {
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("web_url", url);
						startActivity(intent);
					}
				}, web_error, mContext) {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Hidden here because the client marks the load failed and then skips
				// onPageFinished, which would otherwise hide the bar.
				web_pb.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
		web_wv.setWebViewClient(webViewClient);
		web_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// Kept even when a "title" extra is shown, since sharing prefers the page's own
				// title.
				webTitle = pageTitle;
				if (StringUtil.isEmpty(title) && !StringUtil.isEmpty(pageTitle)) {
					topbarView.setTitle(pageTitle);
				}
				super.onReceivedTitle(view, pageTitle);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				web_pb.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		// Without a URL nothing is loaded and the error view stays up.
		if (StringUtil.isEmpty(webUrl)) {
			web_pb.setVisibility(View.GONE);
			web_error.setVisibility(View.VISIBLE);
			return;
		}
		web_wv.loadUrl(webUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back steps back in the page history; on the first entry it falls through to the
		// base activity's handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && web_wv != null && web_wv.canGoBack()) {
			web_wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// web_wv is null if the view was never found.
		if (web_wv != null) {
			web_wv.stopLoading();
			web_wv.destroy();
		}
		super.onDestroy();
	}

	/** Shares the page as a link with its title and description. */
	@Override
	public void getShareMessage(ShareUtils util, int flag) {
		ShareMessage message = new ShareMessage();
		// The page's own title wins over the extra, e.g. page "News", extra "Help" gives "News";
		// both empty give "".
		String pageTitle = !StringUtil.isEmpty(webTitle) ? webTitle : title;
		message.setTitle(StringUtil.filterNull(pageTitle));
		// An empty description, as when the page has no meta description, falls back to the title.
		message.setDescription(!StringUtil.isEmpty(webDesc) ? webDesc : StringUtil.filterNull(pageTitle));
		message.setUrl(currentUrl());
		util.shareMessage(null, message);
	}

	@Override
	public void shareOperate(int flag) {
		switch (flag) {
		case ShareUtils.RESULT_REFRESH:
			web_wv.reload();
			break;
		case ShareUtils.RESULT_BROWSER:
			try {
				// A URL no installed app can view shows a toast instead of failing.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl())));
			} catch (ActivityNotFoundException e) {
				showShortToast(getResources().getString(R.string.intent_unfind_app));
			}
			break;
		case ShareUtils.RESULT_FORWARD:
			// The forward card carries the page title, a description that may be null or empty,
			// and the current URL as its data.
			TransformCard card = new TransformCard();
			card.setType(TransformCard.TYPE_WEB);
			card.setTitle(!StringUtil.isEmpty(webTitle) ? webTitle : title);
			card.setDesc(webDesc);
			card.setData(currentUrl());
			Intent intent = new Intent(mContext, NewActivity.class);
			intent.putExtra("from", NewActivity.FROM_TRANSFORM);
			intent.putExtra("transformCard", card);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The web view's current URL after any navigation, or the starting URL while the view reports
	 * none, e.g. before anything has loaded.
	 */
	private String currentUrl() {
		String url = web_wv.getUrl();
		return StringUtil.isEmpty(url) ? webUrl : url;
	}

	@Override
	public String getPageID() {
		return "Web";
	}
}
