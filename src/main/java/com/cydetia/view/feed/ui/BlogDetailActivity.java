/*
 * Shows a single blog post: the blog header comes from BlogService and the body is loaded into a
 * WebView from the returned blog URL. loadLayout reads the cached token, community ID and intent
 * extras, findView configures the views, and processLogic starts loadPage. On success, loadPage
 * fills the publisher header and scope row, sets the title and loads the page. Only then does it
 * attach the top-right listener that opens the ShareUtils panel. The panel calls back into
 * getShareMessage and shareOperate, which both read the mBlog loaded here; failures show a
 * notification panel with a retry button.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.provider.BlogService;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 博客详情
 */
public class BlogDetailActivity extends BaseTopActivity implements ShareUtils.IShare, StartActivityForResultDelegate {
	/**
	 * Notification panel, shown for request errors, lack of network and a null (no-permission)
	 * result; hidden at the start of every load.
	 */
	private RelativeLayout	notification_rl;															// 提示布局
	private TextView	notification_tv;														// 通知提示信息
	private View		button_reload;														// 点击重新刷新
	private RelativeLayout	blog_detail;                                                    // 博客详情布局
	private FeedHeaderView	publishView;											    	// 发布者信息
	private WebView			web_wv;															// 博客详情展示
	private ProgressBar		web_pb;															// 博客加载进度
	
	/**
	 * The token, community ID and blog ID are read once in loadLayout and reused unchanged by
	 * every loadPage call, including retries.
	 */
	private String			mAccessToken;														// 用户token
	private String			mCommunityID;														// 社区ID
	/**
	 * Also sent as sourceID for links opened from the page and as the tipped-off message ID.
	 */
	private String			mBlogID;															// 博客ID;
	private String			mFeedID;															// feedID
	private Intent			mIntent;															// 意图
	/**
	 * Stays null until a load returns a non-null result; shareOperate ignores share actions while
	 * it is null, and click listeners read it when clicked.
	 */
	private MBlog			mBlog;																// 博客对象
	/**
	 * Created in loadLayout and set up in findView; loadPage only ever switches isSupportTipoff to
	 * true, once the author is known.
	 */
	private ShareUtils		shareUtils;															// 分享操作工具
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_blog_detail);
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		mIntent = getIntent();
		mBlogID = mIntent.getStringExtra("mBlogID");
		mFeedID = mIntent.getStringExtra("feedID");
		shareUtils = new ShareUtils(this);
		shareUtils.setShareListener(this);
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void findView() {
		// Forwarding is offered at once; tip-off stays off until loadPage finds the author is
		// someone other than the cached user.
		shareUtils.isSupportForward = true;
		shareUtils.isSupportTipoff = false;
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_blog);
		topbarView.setRightIC(R.string.icon_operation_more);
		notification_rl = (RelativeLayout)findViewById(R.id.notification_rl);
		notification_tv = (TextView)findViewById(R.id.notification_tv);
		button_reload = findViewById(R.id.button_reload);
		blog_detail = (RelativeLayout)findViewById(R.id.blog_detail);
		publishView = (FeedHeaderView)findViewById(R.id.publishView);
		web_wv = (WebView)findViewById(R.id.web_wv);
		web_pb = (ProgressBar)findViewById(R.id.web_pb);
		
		WebSettings webSettings = web_wv.getSettings();
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(true);// 可以缩放
		webSettings.setBuiltInZoomControls(true);// 显示放大缩小 controller
		webSettings.setBlockNetworkImage(false);// 支持自动加载图片
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
		webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		web_wv.setInitialScale(50);// 100代表不缩放
		web_wv.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("web_url", url);
				intent.putExtra("sourceID", mBlogID);
				intent.putExtra("sourceType", "3");
				mContext.startActivity(intent);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				web_pb.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				web_pb.setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				web_pb.setVisibility(View.GONE);
			}
			
		});
		web_wv.setWebChromeClient(new WebChromeClient());
	}
	
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		button_reload.setOnClickListener(this);
	}
	
	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.button_reload:// 重新加载页面
				loadPage();
				break;
			case R.id.topbar_left:// 返回
				finish();
				break;
			case R.id.topbar_right:
			    // Any state other than ExpStateNo shows the hint toast and returns before the
			    // share panel can open.
			    if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){// 用户未登录
	                DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
	                return;
			    }
				shareUtils.showShare(this);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void processLogic() {
		// First load; later loads come only from the reload button.
		loadPage();
	}
	
	/**
	 * 加载页面
	 */
	private void loadPage() {
		web_pb.setVisibility(View.VISIBLE);
		notification_rl.setVisibility(View.GONE);
		blog_detail.setVisibility(View.GONE);
		BlogService blogService = new BlogService(mContext);
		blogService.getBlog(mAccessToken, mBlogID, mCommunityID, new IDataCallback() {
			
			@Override
			public void onSuccess(Object result, boolean showToast) {
				web_pb.setVisibility(View.GONE);
				// A null result is treated as "no permission": the notice is shown with the reload
				// button hidden, so the user cannot retry from this screen.
				if (result != null) {
					blog_detail.setVisibility(View.VISIBLE);
					mBlog = (MBlog)result;
					// Header fields are set only when the value is non-empty; otherwise the
					// layout's existing text stays.
					if (!StringUtil.isEmpty(mBlog.getPersonName())) {
						publishView.getPublishAuthor().setText(mBlog.getPersonName());
					}
					// Blank tag names hide the tag view. Otherwise tapping it opens the
					// "shareInfo" intent with the tag name as the "tagName" extra.
					if (!StringUtil.isBlank(mBlog.getTagNames())) {
						publishView.getTagName().setText(mBlog.getTagNames());
						publishView.getTagName().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent data = new Intent();
								data.putExtra("tagName", mBlog.getTagNames());
								IntentUtil.openIntent(mContext, data, "shareInfo");
							}
						});
					}
					else {
						publishView.getTagName().setVisibility(View.GONE);
					}
					if (!StringUtil.isEmpty(mBlog.getPublishTime())) {
						// The publish time is shown relative to the current moment, not as an
						// absolute date.
						publishView.getPublishTime().setText(DateUtil.getRelativeTime(new Date(), mBlog.getPublishTime()));
					}
					// The default head image is set first, so it remains when there is no person
					// ID and shows until the avatar request finishes.
					publishView.getUserHead().setImageResource(R.drawable.user_head_def);
					if (!StringUtil.isEmpty(mBlog.getPersonID())) {
						// Tip-off is enabled only for other people's blogs, by comparing with the
						// person ID cached for the current user.
						if (!mBlog.getPersonID().equals(DJCacheUtil.readPersonID())) {
							shareUtils.isSupportTipoff = true;
						}
						publishView.getUserHead().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PersonActivity.class);
								intent.putExtra("personID", mBlog.getPersonID());
								mContext.startActivity(intent);
							}
						});
						imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mBlog.getPersonID(), "1"),
							publishView.getUserHead(), defaultOptions);
					}
					// Scope row: empty rangeType hides it; "1" is specific persons, "2" is a
					// group, and any other value is shown as public.
					if (StringUtil.isEmpty(mBlog.getRangeType())) {
						publishView.getScopeLL().setVisibility(View.GONE);
					}
					else {
						publishView.getScopeLL().setVisibility(View.VISIBLE);
						if ("1".equals(mBlog.getRangeType())) {// 指定人员
							publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_persons));
							publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
							publishView.getScopeIV().setText(R.string.icon_limit);
							if (!StringUtil.isEmpty(mBlog.getToPersonIDs()) && !StringUtil.isEmpty(mBlog.getToPersonNames())) {
								// IDs and names are parallel ";"-separated lists. The label counts
								// IDs only: "a;b;c" gives 3 followed by the blog_person text.
								// Java's split drops trailing empty parts, so "a;b;" counts 2.
								final String[] personIds = mBlog.getToPersonIDs().split(";");
								final String[] personNames = mBlog.getToPersonNames().split(";");
								publishView.getScopeName().setText(
									personIds.length + BlogDetailActivity.this.getResources().getString(R.string.blog_person));
								publishView.getScopeLL().setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										List<KeyValue<String, String>> personList = new ArrayList<KeyValue<String, String>>();
										for (int i = 0; i < personIds.length; i++) {
											KeyValue<String, String> person = new KeyValue<String, String>();
											person.key = personIds[i];
											// Names are matched to IDs by position. With IDs
											// "a;b;c" and names "A;B", person c gets an empty
											// name, and any extra names beyond the ID count are
											// ignored.
											if (i < personNames.length) {
												person.value = personNames[i];
											}
											else {
												person.value = "";
											}
											personList.add(person);
										}
										IntentUtil.openPersonList(mContext, mFeedID, false, personList);
									}
								});
							}
						}
						else if ("2".equals(mBlog.getRangeType())) {// 群组
							// The group name is shown as returned, and tapping the row opens that
							// group by its ID.
							publishView.getScopeName().setText(mBlog.getToGroupName());
							publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_group));
							publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_group));
							publishView.getScopeIV().setText(R.string.icon_group);
							publishView.getScopeLL().setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {// 跳转到群界面
									IntentUtil.openFeedGroup(mContext, mBlog.getToGroupID());
								}
							});
						}
						else {
							publishView.getScopeName().setText(BlogDetailActivity.this.getResources().getString(R.string.blog_public));
							publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_public));
							publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_public));
							publishView.getScopeIV().setText(R.string.icon_public);
							// The listener is cleared so that the public scope has no click
							// action.
							publishView.getScopeLL().setOnClickListener(null);
						}
					}
					// Without a title, the generic blog string replaces the title set in findView.
					if (StringUtil.isEmpty(mBlog.getTitle())) {
						topbarView.setTitle(BlogDetailActivity.this.getResources().getString(R.string.blog_blog));
					}
					else {
						topbarView.setTitle(mBlog.getTitle());
					}
					// With an empty URL the WebView stays empty, while the header remains visible.
					if (!StringUtil.isEmpty(mBlog.getBlogUrl())) {
						web_wv.loadUrl(mBlog.getBlogUrl());
					}
					// Registered only here, so the share panel can be opened only once mBlog holds
					// a loaded blog.
					topbarView.setRightClickListener(BlogDetailActivity.this);
				}
				else {
					notification_rl.setVisibility(View.VISIBLE);
					notification_tv.setText(BlogDetailActivity.this.getResources().getString(R.string.blog_no_permission));
					button_reload.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onRequestError(Object result, boolean showToast) {
				web_pb.setVisibility(View.GONE);
				notification_rl.setVisibility(View.VISIBLE);
				notification_tv.setText(BlogDetailActivity.this.getResources().getString(R.string.blog_refresh));
				button_reload.setVisibility(View.VISIBLE);
				blog_detail.setVisibility(View.GONE);
				if (showToast) {
					showErrorToast(BlogDetailActivity.this.getResources().getString(R.string.blog_update));
				}
			}
			
			@Override
			public void onNoNetwork(String msg, boolean showToast) {
				web_pb.setVisibility(View.GONE);
				notification_rl.setVisibility(View.VISIBLE);
				notification_tv.setText(BlogDetailActivity.this.getResources().getString(R.string.blog_refresh));
				button_reload.setVisibility(View.VISIBLE);
				blog_detail.setVisibility(View.GONE);
				showErrorToast(msg);
			}
			
			@Override
			public void onLocaleError(String msg, boolean showToast) {
				web_pb.setVisibility(View.GONE);
				notification_rl.setVisibility(View.VISIBLE);
				notification_tv.setText(BlogDetailActivity.this.getResources().getString(R.string.blog_refresh));
				button_reload.setVisibility(View.VISIBLE);
				blog_detail.setVisibility(View.GONE);
				showErrorToast(msg);
			}
		});
	}

    @Override
    public void getShareMessage(final ShareUtils shareUtils, final int platformType) {
        progressShow(BlogDetailActivity.this.getResources().getString(R.string.processing_loading), false);
        ShareManager shareManager = new ShareManager();
        shareManager.shareWeixin(mContext, mAccessToken, mCommunityID, mBlog, new ShareManager.OnShareListener() {
            @Override
            public void onPrepare(String wxURL, String wxTitle, String wxDescription, Bitmap wxBitmap,
                                  String wxImageUrl) {
                progressHide();
                ShareMessage shareMessage = new ShareMessage();
                // For platform type 2 the description is used as the title as well; every other
                // platform gets the prepared title.
                if (platformType == 2) {
                    shareMessage.setTitle(wxDescription);
                } else {
                    shareMessage.setTitle(wxTitle);
                }
                shareMessage.setDescription(wxDescription);
                shareMessage.setUrl(wxURL);
                shareMessage.setImageUrl(wxImageUrl);
                shareMessage.setWxType("feed");
                // ShareUtils sends the prepared bitmap together with the message, which is tagged
                // with the "feed" type.
                shareUtils.shareMessage(wxBitmap, shareMessage);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                progressHide();
                DJToastUtil.showMessage(mContext, errorMessage);
            }
        });
    }

    @Override
    public void shareOperate(int type) {
        if (mBlog == null) {
            return;
        }
        switch (type) {
            case ShareUtils.RESULT_TIPOFF:// 举报
                // 跳转到举报的网页界面
                Intent tipoffIntent = new Intent(mContext, WebActivity.class);
                tipoffIntent.putExtra("category", WebActivity.CATEGORY_TIPOFF);
                tipoffIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
                tipoffIntent.putExtra("title", BlogDetailActivity.this.getResources().getString(R.string.btn_tipoff));
                TipoffParam tipoffParam = new TipoffParam();
                // Type "3" matches the sourceType sent for links opened from the blog page.
                tipoffParam.setTipoffedMsgID(mBlogID);
                tipoffParam.setTipoffedMsgType("3");
                tipoffIntent.putExtra("tipoff", tipoffParam);
                startActivity(tipoffIntent);
                break;
            case ShareUtils.RESULT_FORWARD:
                // 跳转到动态发送界面
                Intent newIntent = new Intent(mContext, NewActivity.class);
                // The forward card packs blog fields into generic slots: pic holds the tag names,
                // title the author name, desc the blog title and data the blog ID.
                TransformCard transformCard = new TransformCard();
                transformCard.setType(TransformCard.TYPE_BLOG);
                transformCard.setPic(mBlog.getTagNames());
                transformCard.setTitle(mBlog.getPersonName());
                transformCard.setDesc(mBlog.getTitle());
                transformCard.setData(mBlog.getBlogID());
                newIntent.putExtra("from", NewActivity.FROM_TRANSFORM);// 重分享
                newIntent.putExtra("transformCard", transformCard);
                startActivity(newIntent);
                break;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ShareUtils sees every activity result before the base class handles it.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public String getPageID() {
        // Fixed identifier for this screen, the same whichever blog is shown.
        return "BlogDetail";
    }
}
