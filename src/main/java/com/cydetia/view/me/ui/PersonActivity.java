/*
 * Shows one person's profile header above a paged list of that person's feed items, and colors the
 * screen differently for the signed-in user than for anyone else. loadLayout reads cached IDs and
 * intent extras. processLogic builds the header, sets mCategory to 2 and starts the first refresh.
 * A refresh runs a profile fetch and a page-1 feed fetch. Load-more asks for later pages using the
 * query time saved from page 1. The feed callbacks, the scroll listener and the broadcast receiver
 * all work on the single mUserFeedList that the adapter displays, using curPage and lastTime to
 * track paging.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.ParallaxScollListView;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.view.PersonMessageView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.BlankView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * The person is the one in the personID extra. They count as the viewer themselves when that ID
 * equals the cached person ID.
 */
public class PersonActivity extends CydetiaBaseActivity {
	private TrackBackGroundButton contactButton;
	private LinearLayout topbar_left;
	private TextView topTitleTV;
	private ProgressBar topRightPB;
	private LinearLayout topbar_right;
	private ParallaxScollListView person_lv;
	private PersonMessageView messageView;
	private RelativeLayout bottomRL;
	private FeedService feedService;
	private String mAccessToken;// 接口参数
	private String mUserID;
	private String mPersonID;
	private String mCommunityID;// 社区id
	private ArrayList<MViewFeed> mUserFeedList;// 个人动态列表
	private FeedAdapter mShareFeedAdapter;
	/**
	 * Cleared and refilled with the one latest profile on each successful profile fetch, so it
	 * holds at most one entry.
	 */
	private ArrayList<MPersonCommon> mInfoList;
	private int mCategory;// 页面状态（2：个人动态）
	private MPersonCommon mPersonCommon;
	private String pName;
	private MessageReceiver messageReceiver;
	/**
	 * One-based index of the last feed page requested. Load-more raises it before sending the
	 * request and a failed load-more lowers it again.
	 */
	private Integer curPage;
	private Integer totalPage;
	private Long totalNumber;
	/**
	 * Query time from the latest successful refresh, sent as maxTime by every load-more. A refresh
	 * itself sends an empty maxTime.
	 */
	private String lastTime;
	private RelativeLayout topbarView;
	private BlankView mBlankView;
	private View web_error;
	private Button button_try_again;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person);
		// 设置不可滑动返回
		setSwipeBackEnable(false);
		// The adapter built in initData must exist before processLogic attaches it to the list.
		initData();
	}

	private void initData() {
		curPage = 1;
		feedService = new FeedService(mContext);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();

		// 获取用户信息
		Intent intent = getIntent();
		mPersonID = intent.getStringExtra("personID");
		pName = intent.getStringExtra("pName");
		mUserFeedList = new ArrayList<MViewFeed>();
		mInfoList = new ArrayList<MPersonCommon>();
		// The adapter wraps the same list instance that loadPage and MessageReceiver change.
		// Because of this, notifyDataSetChanged is enough to redraw after any change to it.
		mShareFeedAdapter = new FeedAdapter(mApplication, mContext, mUserFeedList, BaseFeedView.FEED_VIEW_PERSON_SHARE);
	}

	@Override
	protected void findView() {
		topbarView = (RelativeLayout) findViewById(R.id.topbarView);
		topbar_left = (LinearLayout) findViewById(R.id.topbar_left);
		topRightPB = (ProgressBar) findViewById(R.id.topRightPB);
		topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		person_lv = (ParallaxScollListView) findViewById(R.id.person_lv);
		bottomRL = (RelativeLayout) findViewById(R.id.bottom_rl);
		contactButton = (TrackBackGroundButton) findViewById(R.id.contactButton);
		// Load-more stays off until a feed response shows there are pages beyond the current one.
		person_lv.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		// 设置监听
		topbar_left.setOnClickListener(this);
		contactButton.setOnClickListener(this);

		// When the list is scrolled past the header (b is true), the bar shows the name and
		// becomes opaque. It uses orange for another person and the theme color for the viewer,
		// matching initHead. Otherwise the title is cleared and the bar turns transparent.
		person_lv.setOnTopScrollListener(new ParallaxScollListView.OnTopScrollListener() {
			@Override
			public void onTopScroll(boolean b) {
				if (b) {
					// 设置显示的title
					topTitleTV.setText(pName);
					if (!mUserID.equals(mPersonID)) {
						topbarView.setBackgroundColor(getResources().getColor(R.color.color_ff9318));
					} else {
						topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
					}
				} else {
					topTitleTV.setText(null);
					topbarView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}

			@Override
			public void onRefresh() {
				MLogger.onEvent(mContext, "PullDown", getPageID());
				topRightPB.setVisibility(View.VISIBLE);
				onRefreshActivity();
			}

			@Override
			public void onLoadMore() {
				// The pre-increment means curPage already holds the requested page when the
				// callback compares it with totalPage. Flag 3 makes the callbacks append results
				// and roll curPage back on failure. The page size and type filter match the
				// refresh call.
				loadPage(mCategory, mAccessToken, ++curPage, 20, "1,3,5,11,13", mPersonID,
					mCommunityID, lastTime, 3);
			}
		});
		topbar_right.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.contactButton:
			// Contact works only after the profile fetch has stored a profile with basic info.
			// Before that, the tap is ignored.
			if (mPersonCommon != null && mPersonCommon.getBasic() != null) {
				// When the IM switch is on, a private chat opens with the person ID converted to
				// an IM user ID. Otherwise IntentUtil.atSomeOne is handed the basic profile.
				if(Configuration.isSupport(mContext, R.string.im_switch)){
					RongIM.getInstance().startPrivateChat(this, IMUserUtil.convertPIDToIMUserID(mPersonID), pName);
				} else {
					IntentUtil.atSomeOne(mContext,mPersonCommon.getBasic());
				}
			}
			break;
		case R.id.topbar_left:
			finish();
			break;
		// Opens PersonDetailActivity with category 5 and the person ID. The name extra is added
		// only once a profile has been loaded.
		case R.id.space_rl:
			Intent intent = new Intent(mContext, PersonDetailActivity.class);
			intent.putExtra("mCategory", 5);
			intent.putExtra("personID", mPersonID);
			if (mPersonCommon != null && mPersonCommon.getBasic() != null) {
				intent.putExtra("pName", mPersonCommon.getBasic().getpName());
			}
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void processLogic() {
		// initHead creates messageView, so it must run before the sex, level and head views below
		// are used.
		initHead();
		// 隐藏性别按钮
		messageView.getSexView().setVisibility(View.GONE);
		// 隐藏等级按钮
		messageView.getLevelView().setVisibility(View.GONE);

		person_lv.setAdapter(mShareFeedAdapter);
		// Must be set before onRefreshActivity: loadPage requests nothing for any other category,
		// and its success callback drops results unless mCategory is 2.
		mCategory = 2; // 个人动态

		messageView.getHeadView().setCircleColor(getResources().getColor(R.color.color_35ffffff));
		onRefreshActivity();

		// 注册广播接收器
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");// 评论信息更新
		filter.addAction("group");// 群组信息更新
		filter.addAction("feedrange");
		// Registered on mContext and unregistered in onDestroy. It listens for feed edits, comment
		// and group updates, and range changes.
		mContext.registerReceiver(messageReceiver, filter);
	}

	/**
	 * The profile and feed requests are started one after the other, with no wait between them.
	 * Resetting curPage to 1 with flag 1 makes the feed callback replace the list instead of
	 * appending to it.
	 */
	public void onRefreshActivity() {
		initPersonMessage();//个人信息
		curPage = 1;
		loadPage(mCategory, mAccessToken, curPage, 20, "1,3,5,11,13", mPersonID,
				mCommunityID, "", 1);
	}
	
	@Override
	protected void refreshTheme() {
		// 联系按钮背景色切换
		contactButton.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		super.refreshTheme();
	}

	/**
	 * 获取个人信息
	 */
	private void initPersonMessage() {
		// The result is used only if it has basic info. Most of the header is filled only when the
		// count part is also present. onLoad runs first, so the spinner hides even when the result
		// is empty.
		ServiceFactory.getPersonService(mContext).findCommon(mPersonID, mCommunityID,
				new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(errorHandler) {
					@Override
					public void onSuccess(MPersonCommon result) {
						super.onSuccess(result);

						onLoad();

						if (result != null && result.getBasic() != null) {
							mPersonCommon = result;

							MPersonBasic basic = result.getBasic();
							mInfoList.clear();
							mInfoList.add(mPersonCommon);
							// Stores the server's name so the collapsed title bar shows it instead
							// of the intent extra.
							pName = basic.getpName();

							MPersonDynam dynam = mPersonCommon.getCount();
							if (dynam != null) {
								// 设置性别
								if (basic.getSex() != null) {
									messageView.getSexView().setVisibility(View.VISIBLE);
									// 设置性别图标
									int unicode = 0;
									// A sex value of 1 picks the male icon and the intro2 color.
									// Any other non-null value picks the female icon and the
									// intro3 color.
									if (basic.getSex() != null && basic.getSex() == 1)
										unicode = getResources().getIdentifier("icon_male", "string",
												mContext.getPackageName());// 男
									else
										unicode = getResources().getIdentifier("icon_female", "string",
												mContext.getPackageName());// 女
									// 设置性别背景色
									messageView.getSexView().setCirclePaintColor(
											basic.getSex() != null && basic.getSex() == 1 ? getResources().getColor(
													R.color.color_intro2_bg)
													: getResources().getColor(R.color.color_intro3_bg));
									messageView.getSexView().setText(unicode);
								}

								if (!StringUtil.isEmpty(basic.getDesc())) {
									messageView.getDescView().setText(basic.getDesc());// 介绍
								} else {
									messageView.getDescView().setText(
											getResources().getString(R.string.tips_no_introduction));// 无介绍
								}

								messageView.getNameView().setText(basic.getpName());// 用户名称
								if (!StringUtil.isEmpty(dynam.getLevel())) {
									messageView.getLevelView().setVisibility(View.VISIBLE);
									messageView.getLevelView().setText(dynam.getLevel());
								}

								if (dynam.getScore() != null) {
									Double score = dynam.getScore();
									Double allScore = dynam.getNextScore();

									// The progress is the score as a fraction of the next-level
									// score. For example, 30 and 120 give 0.25 and the text
									// "30/120".
									messageView.getIntegralView().setProgress((float) (score / allScore));
									messageView.getIntegralView().setText(score.intValue() + "/" + allScore.intValue());
								}
							}
						}
					}
				});
	}

	/**
	 * 初始化头部信息
	 */
	@SuppressWarnings("deprecation")
	private void initHead() {
		messageView = new PersonMessageView(mContext);
		messageView.getEditButton().setVisibility(View.INVISIBLE);
		bottomRL.setVisibility(View.GONE);
		// For another person, the edit button, the bottom contact bar and the space-view click are
		// enabled only after findContactPerson returns a non-null contact. The viewer's own page
		// enables them at once.
		if (null != mUserID && !mUserID.equals(mPersonID)) { // 他人
			getWindow().getDecorView().setBackgroundResource(R.color.color_ff9318);
			messageView.getBgView().setBackgroundResource(R.color.color_ff9318);
			ServiceFactory.getPersonService(mContext).findContactPerson(mPersonID, mCommunityID,
					new DefaultDataCallbackHandler<Void, Void, MContactPerson>() {
						@Override
						public void onSuccess(MContactPerson result) {
							if (result != null) {
								bottomRL.setVisibility(View.VISIBLE);// 添加联系人信息界面
								messageView.getEditButton().setVisibility(View.VISIBLE);
								messageView.getSpaceView().setOnClickListener(PersonActivity.this);
							}
							super.onSuccess(result);
						}
					});

		} else {
			messageView.getEditButton().setVisibility(View.VISIBLE);
			messageView.getSpaceView().setVisibility(View.VISIBLE);
			messageView.getSpaceView().setOnClickListener(this);
			getWindow().getDecorView().setBackgroundColor(
					ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
			messageView.getBgView().setBackgroundColor(
					ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		}

		// The header and its background view are handed to the list so that pulling down stretches
		// the background.
		person_lv.setParallaxImageView(messageView, messageView.getBgView());
		messageView.getHeadView().setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(mPersonID)) {
			imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mPersonID, "2"), messageView.getHeadView(),
					defaultOptions);
		}

		messageView.getNameView().setText(pName);
		// messageView is added as the first header. The blank and error views follow in a second
		// header, so they appear under the profile and above any feed rows.
		person_lv.addHeaderView(messageView);

		// 增加EmptyResultView
		LinearLayout headView_ll = (LinearLayout) View.inflate(mContext, R.layout.view_listview_head, null);

		mBlankView = new BlankView(mContext);
		mBlankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.blank_text_default);
		mBlankView.setVisibility(View.GONE);
		// Both placeholders share this padding so they sit in the same place under the header.
		mBlankView.setPadding(0, 100, 0, 60);

		web_error = View.inflate(mContext, R.layout.error_load_url, null);
		web_error.setPadding(0, 100, 0, 60);
		button_try_again = (Button) web_error.findViewById(R.id.button_try_again);
		// Retry repeats the full refresh, profile included, not just the feed page.
		button_try_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshActivity();
			}
		});
		web_error.setVisibility(View.GONE);

		headView_ll.addView(mBlankView);
		headView_ll.addView(web_error);
		person_lv.addHeaderView(headView_ll);

		// Header clicks go to onClickEvent, whose switch routes by view ID.
		headView_ll.setOnClickListener(this);
	}

	/**
	 * 刷新个人动态
	 * 
	 * @param accessToken
	 * @param page
	 * @param pageSize 每页条数
	 * @param type
	 */
	private void loadPage(int category, String accessToken, int page, int pageSize, String type, String personID,
			String communityID, String maxTime, final int flag) {
		// Only category 2 sends a request. Any other value does nothing, and the spinner is not
		// hidden.
		switch (category) {
		case 2:// 个人动态
			feedService.getUserFeed(accessToken, personID, communityID, page, pageSize, type, maxTime,
					new IDataCallback() {
						@Override
						public void onSuccess(Object obj, boolean showToast) {
							// Any success hides the error view, even when the page turns out to be
							// empty.
							web_error.setVisibility(View.GONE);
							// flag=1:刷新，flag=3：更多
							if (2 == mCategory) {
								onLoad();
								if (obj != null) {
									@SuppressWarnings("unchecked")
									MPageObject<MFeed> list = (MPageObject<MFeed>) obj;
									totalNumber = list.getTotalNumber();
									totalPage = list.getTotalPage();
									// The requested page is past the end. For example, an empty
									// feed with totalPage 0 and curPage 1: a refresh clears the
									// list, the blank view shows, and load-more is turned off.
									if (curPage.intValue() > totalPage.intValue()) {
										if (1 == flag) {
											mUserFeedList.clear();
											mShareFeedAdapter.notifyDataSetChanged();
										}
										resetNullNotification(mUserFeedList);
										person_lv.setPullLoadEnable(false);
										return;
									}
									// Load-more stays on only while pages remain. For example,
									// curPage 2 of totalPage 3 keeps it on, and curPage 3 turns it
									// off.
									if (curPage.intValue() == totalPage.intValue()) {
										person_lv.setPullLoadEnable(false);
									} else {
										person_lv.setPullLoadEnable(true);
									}
									// A refresh replaces the list and saves the new query time for
									// later load-more calls. A load-more appends the converted
									// items.
									if (1 == flag) {
										mUserFeedList.clear(); // 刷新数据源
										lastTime = list.getQueryTime();// 刷新最早时间
									}
									mUserFeedList.addAll(ObjUtil.convertFeedToViewFeed(list.getContent()));
									mShareFeedAdapter.notifyDataSetChanged();
								}
								// Checked after every success, so the blank view tracks whether
								// the list is empty.
								resetNullNotification(mUserFeedList);
							}
						}

						@Override
						public void onRequestError(Object obj, boolean showToast) {
							onLoad();
							// A failed load-more asks for the same page next time.
							if (3 == flag) curPage--;
							if (showToast) {
								if (obj instanceof MError) {
									MError error = (MError) obj;
									showShortToast(error.getErrorMessage());
								} else {
									showShortToast(getResources().getString(R.string.tips_get_failed));
								}
							}
							// The error view appears only when there is nothing to show. Items
							// already loaded stay visible after a failed request.
							if (mUserFeedList == null || mUserFeedList.size() == 0) {
								web_error.setVisibility(View.VISIBLE);
							} else {
								web_error.setVisibility(View.GONE);
							}
						}

						@Override
						public void onNoNetwork(String message, boolean showToast) {
							onLoad();
							// Same rollback and error-view rule as a request error, but no toast
							// is shown.
							if (3 == flag) curPage--;
							if (mUserFeedList == null || mUserFeedList.size() == 0) {
								web_error.setVisibility(View.VISIBLE);
							} else {
								web_error.setVisibility(View.GONE);
							}
						}

						@Override
						public void onLocaleError(String message, boolean showToast) {
							// This path shows its message whatever showToast says.
							showShortToast(message);
							onLoad();
							if (3 == flag) curPage--;
							if (mUserFeedList == null || mUserFeedList.size() == 0) {
								web_error.setVisibility(View.VISIBLE);
							} else {
								web_error.setVisibility(View.GONE);
							}
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 填充NULL提示信息
	 * 
	 * @param list
	 */
	protected void resetNullNotification(List<?> list) {
		// The blank view shows for a null or empty list and hides otherwise.
		if (list == null || list.size() == 0) {
			mBlankView.setVisibility(View.VISIBLE);
		} else {
			mBlankView.setVisibility(View.GONE);
		}
	}

	/**
	 * Every feed callback calls this, and so does the profile success, to stop both the top
	 * spinner and the list's load-more indicator.
	 */
	private void onLoad() {
		topRightPB.setVisibility(View.INVISIBLE);
		person_lv.stopLoadMore();
	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			// Clearing the field stops a second unregister if onDestroy runs again.
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Runs each time the window gains focus, not only the first time.
			person_lv.setViewsBounds(1.0);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 通知广播接收器
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Feed broadcasts need both a feed and a type list. Otherwise they are ignored. A
			// feed_delete type removes the item by ID, and any other type updates it in place. The
			// adapter is notified only when the FeedUtil call returns true.
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> types = (List<String>) intent.getSerializableExtra("type");
				if (types == null || feed == null) {
					return;
				}
				if (types.contains("feed_delete")) {
					if (FeedUtil.deleteFeed(feed.getFeedID(), mUserFeedList)) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
				} else {
					if (FeedUtil.refreshFeed(feed, mUserFeedList)) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
				}
			} else if ("feedrange".equals(action)) {
				// Adds the broadcast range to the matching feed item. The redraw happens only when
				// FeedUtil.addFeedRange returns true.
				String feedID = intent.getStringExtra("feedID");
				MFeedRange range = (MFeedRange) intent.getSerializableExtra("range");
				if (FeedUtil.addFeedRange(feedID, range, mUserFeedList)) {
					mShareFeedAdapter.notifyDataSetChanged();
				}
			} else if ("group".equals(action)) {
				MGroup group = (MGroup) intent.getSerializableExtra("group");
				String type = intent.getStringExtra("type");
				if (type == null || group == null) {
					return;
				}
				if ("group_join".equals(type)) {
				}

			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// A successful comment send adds one to that feed's comment count. The list is
				// redrawn only if FeedUtil.addFeedCommentNum returns true.
				if ("message_send_success".equals(type)) {
					// 评论成功添加评论条数
					String feedID = intent.getStringExtra("feedID");
					if (FeedUtil.addFeedCommentNum(feedID, mUserFeedList)) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public String getPageID() {
		// Also passed to MLogger with the pull-down event in onRefresh.
		return "PersonalSpace";
	}
}
