/*
 * Shows one feed's rich detail page in a WebView, with a bottom bar for commenting, favoriting and
 * praising the feed. processLogic takes the feed from the launching intent, or fetches it by ID,
 * then configures the WebView and loads a detail URL built from the feed and community IDs. Two
 * JavaScript bridges, "injs" and "dj", let the page report its description and share parameters
 * and open native read, praise and comment lists. Native actions push their results back to the
 * page as javascript: URLs. Each change is recorded in broadcastTypeList and sent as one "feed"
 * broadcast when the fragment is destroyed, while share-menu actions arrive through
 * ShareUtils.IShare.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.favorite.service.FavoriteService;
import com.cydetia.view.common.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.common.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.common.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.common.webview.model.WebViewUserAgent;
import com.cydetia.view.common.webview.model.js.JSFeedParam;
import com.cydetia.view.common.webview.model.js.JSReturnParam;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.webview.util.DefaultWebViewClient;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.view.MWebView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushDetailFragment extends BaseFragment implements ShareUtils.IShare {

    public static String TAG               = PushDetailFragment.class.getSimpleName();

    /**
     * The feed being shown. It is null until the intent supplies it or getFeed returns, so most
     * handlers check it before use.
     */
    private MFeed mFeed;
    /**
     * Set once in processLogic, either from the intent's feed or from the "feedID" extra, and used
     * to build webUrl and to fetch the feed.
     */
    private String mFeedID;
    private FeedService feedService;
    /**
     * Change types to report in exit(). Adds and removes are paired so favorite toggles cancel
     * out: favorite gives [feed_favorite], unfavorite gives [feed_favorite_cancel], and favoriting
     * again gives [feed_favorite]. "feed_praise" is added on every praise click, so it can appear
     * several times.
     */
    private List<String> broadcastTypeList = new ArrayList<String>();
    /**
     * Detail page URL, built once in processLogic. It is passed to DefaultWebViewClient and is
     * also the data of a forwarded card.
     */
    private String webUrl;
    /**
     * Filled by the WebChromeClient with the loaded page's title.
     */
    private String webTitle;
    /**
     * Community the page belongs to. The dj bridge ignores any page call whose community ID
     * differs from it.
     */
    private String communityID;
    /**
     * Filled by the injs bridge with the page's meta description, or with an empty string when the
     * page has none.
     */
    private String webDesc;

    private MWebView web_wv;
    private CommentReceiver commentReceiver;
    private TextView bottom_comment_text;
    private IconView bottom_praise_icon;
    private IconView bottom_fav_icon;
    private View bottom;
    private View push_content;
    private View web_error;
    private ProgressBar web_pb;

    @SuppressLint("HandlerLeak")
    private Handler            handler            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    JSReturnParam param = (JSReturnParam) msg.obj;
                    // A null or empty param is skipped, so no blank URL is loaded.
                    if (param != null && !param.isEmpty()) {
                        web_wv.loadUrl(param.toString());
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected int getContentView() {
        return R.layout.activity_push_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        feedService = new FeedService(mContext);
        // The receiver listens for the "comment" action so the page's comment count can update. It
        // is unregistered in onDestroy, which keeps each registration paired with one
        // unregistration.
        commentReceiver = new CommentReceiver();
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("comment");
        mContext.registerReceiver(commentReceiver, msgFilter);
    }

    @Override
    protected void findView() {
        bottom = findViewById(R.id.bottom);
        push_content = findViewById(R.id.push_content);
        web_wv = (MWebView) findViewById(R.id.web_wv);
        web_error = push_content.findViewById(R.id.web_error);
        // The error overlay consumes every touch event, so taps on it do not reach the WebView
        // beneath it.
        web_error.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
        web_pb = (ProgressBar) findViewById(R.id.web_pb);
        // Kept invisible until onPageFinished, so a half-loaded page is never shown. The progress
        // bar covers the wait.
        web_wv.setVisibility(View.INVISIBLE);
        bottom_comment_text = (TextView) findViewById(R.id.bottom_comment_text);
        bottom_fav_icon = (IconView) findViewById(R.id.bottom_fav_icon);
        bottom_praise_icon = (IconView) findViewById(R.id.bottom_praise_icon);
    }

    @Override
    protected void setListener() {
        bottom_comment_text.setOnClickListener(this);
        web_wv.setOnScrollListener(new MWebView.OnScrollListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only vertical jumps of more than 10 px toggle the bar. For example, t=120 and
                // oldt=100 gives a difference of 20 and hides it, while small jitters of 10 px or
                // less leave it as it is.
                if((t - oldt) > 10){
                    bottom.setVisibility(View.GONE);
                }else if((oldt - t) > 10){
                    bottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.bottom_comment_text:
                if (mFeed != null) {
                    Intent commentIntent = new Intent(mContext, CommentActivity.class);
                    commentIntent.putExtra("CATEGORY", CommentActivity.CATEGORY_COMMENT);
                    commentIntent.putExtra("mFeed", mFeed);
                    mContext.startActivity(commentIntent);
                }
                break;
            case R.id.bottom_fav_icon:
                if (mFeed != null) {
                    FavoriteService favorite = ServiceFactory.getFavoriteService(mContext);
                    // A collection status of 1 means the feed is already favorited, so the click
                    // cancels it. A null status or any other value adds a favorite.
                    if (mFeed.getCollStatus() != null
                            && 1 == mFeed.getCollStatus()
                                    .intValue()) {
                        // Shows a progress dialog while the request runs. onHandleFinal hides it
                        // whether the request succeeds or fails.
                        progressShow(
                                mContext.getResources().getString(R.string.push_detail_unfavorite),
                                true);
                        favorite.cancel(mFeed, "1",
                                DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, Integer>() {

                                    @Override
                                    public void onSuccess(Integer result) {
                                        // Local state changes only after the server succeeds. The
                                        // returned integer becomes the new collection count, and
                                        // the icon switches to gray.
                                        mFeed.setCollStatus(0);
                                        mFeed.setCollectionNum(result);
                                        bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
                                        // Records the cancel and drops a pending favorite, so
                                        // exit() reports only the latest favorite state.
                                        broadcastTypeList.add("feed_favorite_cancel");
                                        broadcastTypeList.remove("feed_favorite");
                                        // Writes the updated feed to the cached feed list for the
                                        // current community, so other screens see the new status.
                                        ServiceFactory.getFeedService(mContext).updateFeed(
                                                DJCacheUtil.readCommunityID(), mFeed);
                                        
                                        super.onSuccess(result);
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        // On failure the feed and icon are left unchanged, and
                                        // only a toast is shown.
                                        showShortToast(mContext.getResources().getString(
                                                R.string.push_detail_unfavorite_failed));
                                        super.onError(e);
                                    }

                                    @Override
                                    public void onHandleFinal() {
                                        progressHide();
                                        super.onHandleFinal();
                                    }

                                });
                    } else {
                        progressShow(
                                mContext.getResources().getString(R.string.processing_collecting),
                                true);
                        MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");
                        favorite.add(mFeed, "1", DJCacheUtil.readCommunityID(),
                                new DefaultDataCallbackHandler<Void, Void, Integer>() {

                                    @Override
                                    public void onSuccess(Integer result) {
                                        // Mirrors the cancel branch: status 1, count taken from
                                        // the server, and the icon turned orange.
                                        mFeed.setCollStatus(1);
                                        mFeed.setCollectionNum(result);
                                        bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
                                        // Removes any pending cancel before recording the
                                        // favorite, so the two types never both stay in the list.
                                        broadcastTypeList.remove("feed_favorite_cancel");
                                        broadcastTypeList.add("feed_favorite");
                                        ServiceFactory.getFeedService(mContext).updateFeed(
                                                DJCacheUtil.readCommunityID(), mFeed);
                                        super.onSuccess(result);
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        showShortToast(mContext.getResources().getString(
                                                R.string.push_detail_favorite_failed));
                                        super.onError(e);
                                    }

                                    @Override
                                    public void onHandleFinal() {
                                        progressHide();
                                        super.onHandleFinal();
                                    }

                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        // 判断来源（类型跳转）
        Intent intent = mActivity.getIntent();
        // The feed object may come ready-made in the intent. That path lets the bottom bar be set
        // up at once, with no network call.
        mFeed = (MFeed) intent.getSerializableExtra("mFeed");
        // 获取Feed参数
        if (mFeed != null) {
            mFeedID = mFeed.getFeedID();
            communityID = mFeed.getCommunityID();
            setupFeed();
        } else {
            // Without a feed extra, only an ID is known. The community comes from the cache, and
            // the feed loads asynchronously while the page loads in parallel.
            mFeedID = intent.getStringExtra("feedID");
            communityID = DJCacheUtil.readCommunityID();
            getFeed();
        }
        // The URL depends only on the feed ID and community ID, so the page can start loading
        // before getFeed returns.
        webUrl = Configuration.getRichFeedDetailUrl(mContext, mFeedID, communityID);
        // Settings, bridges and clients must be installed before loadUrl, or the first page would
        // load without the JavaScript interfaces.
        settingWebView();
        web_wv.loadUrl(webUrl);
    }

    /**
     * Fetches the feed asynchronously and applies it through setupFeed. Only success is handled
     * here, so on failure the bottom bar stays as laid out. The retry button also calls this.
     */
    public void getFeed() {
        ServiceFactory.getFeedService(mContext).getFeed(mFeedID, communityID, new DefaultDataCallbackHandler<Void, Void, MFeed>() {
            @Override
            public void onSuccess(MFeed result) {
                mFeed = result;
                setupFeed();
            }
        });

    }
    /**
     * Applies mFeed to the bottom bar. A null feed hides the bar. Otherwise the comment entry is
     * shown only when commenting is allowed, and the favorite and praise controls are colored from
     * the feed's state.
     */
    private void setupFeed() {
        if (mFeed == null) {
            bottom.setVisibility(View.GONE);
        } else {
            if (mFeed.isCanComment()) {
                bottom_comment_text.setVisibility(View.VISIBLE);
            } else {
                bottom_comment_text.setVisibility(View.INVISIBLE);
            }

            bottom.setVisibility(View.VISIBLE);

            bottom_comment_text.setOnClickListener(this);
            // The favorite icon gets its listener only here, so favoriting works only after a feed
            // is present.
            bottom_fav_icon.setOnClickListener(this);
            bottom_fav_icon.setTextColor(getResources().getColor(mFeed.getCollStatus() != null
                    && mFeed.getCollStatus() == 1 ? R.color.color_ff8833 : R.color.color_666666));
            // Passes the field explicitly because setPraise is also called by the praise listener
            // with that listener's own feed reference.
            setPraise(mFeed);
        }
    }
    @Override
    public String getPageID() {
        return "FeedDetail";
    }

    @Override
    public String getTagName() {
        return "Rich";
    }

    /**
     * setDisplayZoomControls exists only from API 11. Keeping it in a separate annotated method
     * lets the version check in settingWebView guard the call.
     */
    @TargetApi(11)
    private void hiddenZoomControls(WebSettings webSettings) {
        webSettings.setDisplayZoomControls(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void settingWebView() {
        WebSettings webSettings = web_wv.getSettings();
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            hiddenZoomControls(webSettings);
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network, so the detail page always shows current
        // praise and comment data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDatabaseEnabled(true);
        // Appends the app's user-agent text to the default string, so the server can tell requests
        // from this app apart.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + new WebViewUserAgent(mContext));
        // Downloads are handed to whichever app handles ACTION_VIEW for the URL. The WebView then
        // steps back in its history instead of staying on the download link.
        web_wv.setDownloadListener(new DownloadListener() {
            @Override

            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                web_wv.goBack();
            }
        });
        // The "injs" bridge is called by the two scripts injected in onPageFinished. Each script
        // reports an empty string when its element is missing.
        web_wv.addJavascriptInterface(new DefaultInJavaScript(mContext) {

            @Override
            @JavascriptInterface
            public void getWebDesc(String summary) {
                webDesc = summary;
            }

            @Override
            @JavascriptInterface
            public void getWebParam(String webParamJson) {
                // The share parameters are stored only when the host is a DetailActivity. An empty
                // JSON string clears the stored value instead of parsing it.
                if (mActivity instanceof DetailActivity) {
                    if (StringUtil.isNotEmpty(webParamJson)) {
                        ((DetailActivity) mActivity).getShareUtils().webParam = JSONUtil.parseJSON(webParamJson,
                                WebViewCydeTiaParam.class);

                    } else {
                        ((DetailActivity) mActivity).getShareUtils().webParam = null;
                    }

                }

            }
        }, "injs");
        // The "dj" bridge lets the page open native lists. getSupportMethod names the three page
        // methods the bridge handles.
        web_wv.addJavascriptInterface(new DJJavascriptImpl(mActivity, web_wv) {


            @JavascriptInterface
            @Override
            public void showReadListIn(JSFeedParam feed) {
                // Page calls for a different community are ignored, so a list is opened only for
                // the feed this fragment shows.
                if (false == communityID.equals(feed.getCommunityID())) {
                    return;
                }
                // Feed阅读量列表
                if (mFeed != null) {
                    // Opens the read list only once mFeed is loaded, because the activity needs
                    // the whole feed object.
                    Intent intent = new Intent();
                    intent.setClass(mContext, FeedReadActionActivity.class);
                    intent.putExtra("feed", mFeed);
                    startActivity(intent);
                }
            }

            @JavascriptInterface
            @Override
            public void showPraiseListIn(JSFeedParam feed) {
                if (false == communityID.equals(feed.getCommunityID())) {
                    return;
                }
                if (feed != null) {
                    // The feed ID comes from the page, so the list can open even before mFeed has
                    // loaded.
                    Intent intent = new Intent();
                    intent.setClass(mContext, PraisePersonListActivity.class);
                    intent.putExtra("feedID", feed.getFeedID());

                    // The known praise people and count are passed only when the loaded feed
                    // carries praise data.
                    if (mFeed != null && mFeed.getPraise() != null) {
                        intent.putExtra("personList",
                                (Serializable) mFeed.getPraise().getPersonList());
                        intent.putExtra("praiseCount", mFeed.getPraise().getCount());
                    }
                    startActivity(intent);
                }

            }

            @JavascriptInterface
            @Override
            public void showCommentListIn(JSFeedParam feed) {

                if (false == communityID.equals(feed.getCommunityID())) {
                    return;
                }
                // Like the read list, the comment list needs the full mFeed and does nothing until
                // it is loaded.
                if (mFeed != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CommentListActivity.class);
                    intent.putExtra("mFeed", mFeed);
                    startActivity(intent);
                }

            }

            @Override
            public Collection<String> getSupportMethod() {
                Set<String> set = new HashSet<String>();
                set.add("showCommentList");
                set.add("showPraiseList");
                set.add("showReadList");
                return set;
            }

        }, "dj");

        // The client receives the start URL, the error view and this listener. Its retry listener
        // is installed separately below.
        DefaultWebViewClient webviewClient = new DefaultWebViewClient(web_wv, webUrl, true,
                new DefaultWebViewClient.IWebClientListener() {

                    @Override
                    public void onPageStarted(String url) {
                        web_pb.setVisibility(View.VISIBLE);
                        // Clears the previous page's share parameters at each page start.
                        // onPageFinished then reads the new page's values, so a stale value never
                        // outlives its page.
                        if (mActivity instanceof DetailActivity) {
                            ((DetailActivity) mActivity).getShareUtils().webParam = null;
                        }
                    }

                    @Override
                    public void onPageFinished() {

                        // Reads the page's meta description. If the element is missing, the catch
                        // block still calls the bridge with an empty string.
                        web_wv.loadUrl("javascript:try{window.injs.getWebDesc(document.getElementsByName('description')[0].content);}catch(e){window.injs.getWebDesc('');}");
                        // Reads the text of the element named cydetiaAppParamJson. An empty result
                        // makes getWebParam clear the stored share parameters.
                        web_wv.loadUrl("javascript:try{window.injs.getWebParam(document.getElementsByName('cydetiaAppParamJson')[0].text);}catch(e){window.injs.getWebParam('');}");
                        // The page is revealed and the progress bar hidden only after both scripts
                        // have been queued.
                        web_wv.setVisibility(View.VISIBLE);
                        web_pb.setVisibility(View.GONE);

                    }

                    @Override
                    public void windowGoBack() {
                    }

                    @Override
                    public void onOpenUrlWithNewTab(String url) {
                        Intent webIntent = new Intent(mContext, WebActivity.class);
                        webIntent.putExtra("web_url", url);
                        startActivity(webIntent);
                    }

                }, web_error, mContext);
        web_wv.setWebViewClient(webviewClient);
        webviewClient.setRetryClickListener(new DefaultWebViewClient.IRetryClickListener() {

            @Override
            public void onRetryClicked() {
                // Retry re-fetches the feed data through getFeed.
                getFeed();
            }
        });
        web_wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Keeps the latest document title reported by the page.
                webTitle = title;
                super.onReceivedTitle(view, title);
            }
        });
    }


    /**
     * Colors the praise icon pink when the current user has praised, and gray otherwise. Each call
     * installs a new listener bound to the given feed. When the feed has no praise data, no
     * listener is set.
     */
    private void setPraise(MFeed mFeed) {
        MFeedAction praise = mFeed.getPraise();
        if (praise != null) {
            bottom_praise_icon.setOnClickListener(new PraiseOnClickListener(mFeed));
            if (praise.isOperated()) {
                bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
            } else {
                bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_666666));
            }
        }
    }

    /**
     * Toggles praise on the given feed optimistically. It changes local state and redraws first,
     * then calls the server. On success it updates the cache and tells the page. On failure it
     * only shows a toast and keeps the local change.
     */
    class PraiseOnClickListener implements View.OnClickListener {
        private MFeed feed;

        public PraiseOnClickListener(MFeed feed) {
            this.feed = feed;
        }

        @Override
        public void onClick(View v) {
            if (feed.getPraise() != null) {
                boolean isPraise = false;
                // The new state is the inverse of the current one. For example, a count of 5 that
                // is not yet praised becomes praised with a count of 6, and clicking again returns
                // it to 5.
                if (!feed.getPraise().isOperated()) {
                    isPraise = true;
                }
                feed.getPraise().setOperated(isPraise);
                feed.getPraise().setCount(
                        isPraise ? feed.getPraise().getCount() + 1 : feed.getPraise().getCount() - 1);
                if (isPraise) {
                    MActionPerson actionPerson = new MActionPerson();
                    actionPerson.setPersonID(DJCacheUtil.readPersonID());
                    actionPerson.setPersonName(DJCacheUtil.read("personName"));
                    // Puts the current user at the front of the praise list, so the page and list
                    // views show the newest praiser first.
                    feed.getPraise().getPersonList().add(0, actionPerson);
                } else {
                    if (null != feed.getPraise().getPersonList()) {
                        // Removes only the first entry whose person ID matches the cached user, so
                        // one praise is undone per click.
                        for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
                            MActionPerson actionPerson = feed.getPraise().getPersonList().get(i);
                            if (null != actionPerson
                                    && DJCacheUtil.readPersonID().equals(actionPerson.getPersonID())) {
                                feed.getPraise().getPersonList().remove(i);
                                break;
                            }
                        }
                    }

                }
                // Added on both praise and unpraise, so exit() tells listeners that the praise
                // data changed.
                broadcastTypeList.add("feed_praise");

                // Redraws the icon from the updated state and replaces this listener with one
                // bound to the same feed.
                setPraise(feed);

                FeedService feedService = new FeedService(mContext);
                if (isPraise) {
                    MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
                    feedService.insertPraise(DJCacheUtil.readToken(), feed.getFeedID(),
                            DJCacheUtil.readCommunityID(), new IDataCallback() {

                                @Override
                                public void onSuccess(Object data, boolean showError) {
                                    ServiceFactory.getFeedService(mContext).updateFeed(
                                            DJCacheUtil.readCommunityID(), feed);
                                    // Tells the page to add one praise after the server confirms
                                    // it.
                                    web_wv.loadUrl("javascript:web.feedPraise(1);");
                                }

                                @Override
                                public void onRequestError(Object data, boolean showError) {
                                    DJToastUtil.showMessage(mContext, mContext.getResources()
                                            .getString(R.string.push_detail_praise_failed));
                                }

                                @Override
                                public void onNoNetwork(String msg, boolean showError) {
                                    // A no-network failure uses a separate message from request
                                    // and local errors.
                                    DJToastUtil.showMessage(mContext, mContext.getResources()
                                            .getString(R.string.push_detail_praise_failed2));
                                }

                                @Override
                                public void onLocaleError(String msg, boolean showError) {
                                    DJToastUtil.showMessage(mContext, mContext.getResources()
                                            .getString(R.string.push_detail_praise_failed));
                                }
                            });

                } else {
                    feedService.deletePraise(DJCacheUtil.readToken(), feed.getFeedID(),
                            DJCacheUtil.readCommunityID(), new IDataCallback() {

                                @Override
                                public void onSuccess(Object data, boolean showError) {
                                    ServiceFactory.getFeedService(mContext).updateFeed(
                                            DJCacheUtil.readCommunityID(), feed);
                                    // Tells the page to remove one praise after the server
                                    // confirms the removal.
                                    web_wv.loadUrl("javascript:web.feedPraise(-1);");
                                }

                                @Override
                                public void onRequestError(Object data, boolean showError) {
                                    DJToastUtil.showMessage(mContext, mContext.getResources()
                                            .getString(R.string.push_detail_praise_failed));
                                }

                                @Override
                                public void onNoNetwork(String msg, boolean showError) {
                                    DJToastUtil.showMessage(mContext, mContext.getResources()
                                            .getString(R.string.push_detail_praise_failed2));
                                }

                                @Override
                                public void onLocaleError(String msg, boolean showError) {
                                    DJToastUtil.showMessage(mContext, mContext.getResources()
                                            .getString(R.string.push_detail_praise_failed));
                                }
                            });
                }
            } else {
                DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_no_praise));
            }
        }
    }

    /**
     * Reacts to "comment" broadcasts. A type of "message_send_success" makes the page add one
     * comment to its count.
     */
    private class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("comment".equals(action)) {
                String type = intent.getStringExtra("type");
                if ("message_send_success".equals(type)) {
                    web_wv.loadUrl("javascript:web.feedComment(1);");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before exit(), and the field is cleared, so a second call
        // cannot unregister it again.
        if (commentReceiver != null) {
            mContext.unregisterReceiver(commentReceiver);
            commentReceiver = null;
        }
        // Sends the collected changes while mFeed still holds its final state.
        exit();
        super.onDestroy();
    }

    /**
     * Sends one "feed" broadcast with every recorded change type and the current feed. Nothing is
     * sent when no change was recorded.
     */
    public void exit() {
        if (!broadcastTypeList.isEmpty()) {
            Intent msgIntent = new Intent();
            msgIntent.setAction("feed");
            msgIntent.putExtra("type", (Serializable) broadcastTypeList);
            msgIntent.putExtra("feed", mFeed);
            mContext.sendBroadcast(msgIntent);
        }
    }

    @Override
    public void getShareMessage(final ShareUtils shareUtils, int platformType) {
        // 微信分享
        progressShow(mContext.getResources().getString(R.string.processing_loading), false);
        final ShareManager shareManager = new ShareManager();
        shareManager.shareWeixin(mContext, DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(), mFeed, new ShareManager.OnShareListener(){

            @Override
            public void onPrepare(String url, String title, String description, Bitmap bitmap, String imageUrl) {
                progressHide();
                
                ShareMessage shareMessage = new ShareMessage();
                // When the feed or its text is missing, the title and description stay unset, and
                // only the URL and image are shared.
                if (mFeed != null && mFeed.getText() != null) {
                    shareMessage.setTitle(mFeed.getText().getTitle());
                    shareMessage.setDescription(mFeed.getText().getSummary());
                }
                shareMessage.setUrl(url);
                shareMessage.setImageUrl(imageUrl);
                shareUtils.shareMessage(bitmap, shareMessage);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                progressHide();
                DJToastUtil.showMessage(mContext, errorMessage);
            }
        });
    }

    @Override
    public void shareOperate(int index) {
        switch (index) {
            case ShareUtils.RESULT_REFRESH:
                // 刷新
                final String url = web_wv.getUrl();
                // Loading empty HTML before reloading clears the visible page first. A blank
                // current URL makes refresh do nothing.
                if (!StringUtil.isBlank(url)) {
                    web_wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    web_wv.loadUrl(url);
                }
                break;
            case ShareUtils.RESULT_FORWARD:
                // 转发
                if (StringUtil.isEmpty(webUrl)) {
                    return;
                }
                MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedFWD");
                Intent newIntent = new Intent(mContext, NewActivity.class);
                TransformCard transformCard = new TransformCard();
                transformCard.setType(TransformCard.TYPE_WEB);
                // The title and description are filled only when the feed text is available, so a
                // card can be forwarded with just the URL.
                if (mFeed != null && mFeed.getText() != null) {
                    transformCard.setTitle(mFeed.getText().getTitle());
                    transformCard.setDesc(mFeed.getText().getSummary());
                }
                transformCard.setData(webUrl);
                newIntent.putExtra("from", NewActivity.FROM_TRANSFORM);
                newIntent.putExtra("transformCard", transformCard);
                startActivity(newIntent);
                break;
            case ShareUtils.RESULT_DELETE:
                // 删除
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showHintToast(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.prompt_nologin));
                    return;
                }
                // A missing feed is reported as already deleted, and no request is sent.
                if (mFeed == null) {
                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_deleted));
                    return;
                }
                // Asks for confirmation first. The cancel button only dismisses the dialog.
                showConfirmPrompt(mContext.getResources()
                        .getString(R.string.alert_title_propmpt),
                        mContext.getResources().getString(
                                R.string.prompt_push_detail),
                        mContext.getResources().getString(
                                R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }, mContext.getResources()
                        .getString(R.string.btn_submit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                progressShow(mContext.getResources()
                                        .getString(
                                                R.string.processing_deleting),
                                        false);
                                feedService
                                        .deleteFeed(
                                                DJCacheUtil.readToken(),
                                                mFeed.getFeedID(),
                                                DJCacheUtil.readCommunityID(),
                                                new IDataCallback() {

                                                    @Override
                                                    public void onSuccess(
                                                            Object data,
                                                            boolean showError) {
                                                        progressHide();
                                                        // On success the feed is removed from the local
                                                        // cache for the current community.
                                                        ServiceFactory
                                                                .getFeedService(
                                                                        mContext)
                                                                .removeFeed(
                                                                        DJCacheUtil
                                                                                .readCommunityID(),
                                                                        mFeed.getFeedID());
                                                        // Clears earlier change types, so listeners receive
                                                        // only the deletion.
                                                        broadcastTypeList
                                                                .clear();
                                                        broadcastTypeList
                                                                .add("feed_delete");
                                                        // Finishing the activity leads to this fragment's
                                                        // onDestroy, where exit() sends the deletion
                                                        // broadcast.
                                                        mActivity.finish();
                                                    }

                                                    @Override
                                                    public void onRequestError(
                                                            Object data,
                                                            boolean showError) {
                                                        progressHide();
                                                        // A message is shown only when the callback asks for
                                                        // it. The server's MError text is preferred, with a
                                                        // generic failure message as fallback.
                                                        if (showError) {
                                                            if (data instanceof MError) {
                                                                MError errorVo = (MError) data;
                                                                showShortToast(errorVo
                                                                        .getErrorMessage());
                                                            } else {
                                                                showShortToast(mContext
                                                                        .getResources()
                                                                        .getString(
                                                                                R.string.tips_get_failed));
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onNoNetwork(
                                                            String msg,
                                                            boolean showError) {
                                                        progressHide();
                                                        showShortToast(msg);
                                                    }

                                                    @Override
                                                    public void onLocaleError(
                                                            String msg,
                                                            boolean showError) {
                                                        progressHide();
                                                        showShortToast(msg);
                                                    }
                                                });
                            }
                        });
                break;
            case ShareUtils.RESULT_TIPOFF:
                // 举报
                if (mFeed == null) {
                    ToastUtil.showMessage(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.push_detail_deleted));
                    return;
                }
                Intent tipoffIntent = new Intent(mContext, WebActivity.class);
                tipoffIntent.putExtra("category", WebActivity.CATEGORY_TIPOFF);
                tipoffIntent.putExtra(
                        "web_url",
                        Configuration.getWebUrl(mContext, R.string.url_gototipoff));
                tipoffIntent.putExtra("title", mContext.getResources()
                        .getString(R.string.btn_tipoff));
                // The tip-off parameters carry the feed ID and the message type "1" to the tip-off
                // web page.
                TipoffParam tipoffParam = new TipoffParam();
                tipoffParam.setTipoffedMsgID(mFeed.getFeedID());
                tipoffParam.setTipoffedMsgType("1");
                tipoffIntent.putExtra("tipoff", tipoffParam);
                startActivity(tipoffIntent);
                break;
            default:
                break;
        }
    }

}
