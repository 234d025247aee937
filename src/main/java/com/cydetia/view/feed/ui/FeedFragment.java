/*
 * Shows the community timeline feed as a pull-to-refresh list and keeps it in step with the
 * server, a local message store and app-wide broadcasts. On start, processLogic fills the list
 * with feeds stored in the database and then requests page 1 from the network. Pull-down, forced
 * refresh and pull-up all go through loadLvFeedData, which either replaces the list (actions 1 and
 * 2) or appends to it (action 3). curPage and totalPage decide whether pull-up stays enabled. The
 * shared feedList is also edited in place by MessageReceiver when feeds are changed, deleted or
 * commented on elsewhere. The write button leads to topic preset selection, which also refreshes
 * the preset list from the server.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.common.widget.RecCircleView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.write.NewSelectWindow;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.FirstLoginPromptView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.BlankView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 信息模块
 */
public class FeedFragment extends BaseFragment {

	/**
	 * 加载数据的handler
	 */
	protected static final int READ_DATABASE_FINISH = 0;
	/**
	 * Shared with FeedAdapter: every load, refresh and broadcast edits this one list in place and
	 * then calls notifyDataSetChanged, so it must not be reassigned once the adapter exists.
	 */
	private List<MViewFeed> feedList;
	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	/**
	 * Last page requested. It is reset to 1 on every refresh, pre-incremented before a load-more
	 * request, and decremented again when that request fails.
	 */
	private int curPage = 1;
	/**
	 * 总页数
	 */
	private Integer totalPage;
	/**
	 * 广播接收器
	 */
	private MessageReceiver messageReceiver;
	private FeedAdapter adapter;
	/**
	 * Set on each non-null network page; onForceRefresh compares it against a 10-minute window to
	 * decide whether to hit the network.
	 */
	private String lastFeedRefreshTime;
	private RecCircleView writeFeed;
	private RelativeLayout searchRL;
	private NewSelectWindow mMoreWindow;
	/**
	 * Working copy of the application's topic presets, handed to the selection popup and refilled
	 * after the server reply in loadSendCenterList.
	 */
	private ArrayList<TopicPreset> beanList;
	private BlankView plazaBlankView;
	private MListView timeline_lv;
	private ImageView feed_buttn_top;
	/**
	 * 数据是否加载成功
	 */
	private boolean dataLoaded = true;
	protected FeedActionService feedActionService;

	@Override
	protected int getContentView() {
		this.setCanLog(false);
		// Created here so the list already exists when processLogic builds the adapter around it.
		feedList = new ArrayList<MViewFeed>();
		return R.layout.fragment_feed;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// mUserID + mCommunityID forms the prefix of the "refresh_time" and "last_feed_time" cache
		// keys, so those times are stored per user and per community.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		// The registration here is paired with unregisterReceiver in onDestroy.
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("notification");
		filter.addAction("comment");
		filter.addAction("feedrange");
		mContext.registerReceiver(messageReceiver, filter);
		this.feedActionService = ServiceFactory.getFeedActionService(mContext);
	}

	@Override
	protected void findView() {
		timeline_lv = (MListView) findViewById(R.id.timeline_lv);
		writeFeed = (RecCircleView) findViewById(R.id.writeFeed);
		// Inflated separately and added as a list header, so list position 0 is the search header;
		// setSelection(0) and getFirstVisiblePosition both count it.
		View headView = View.inflate(mContext,
				R.layout.header_feed_fragment, null);
		searchRL = (RelativeLayout) headView.findViewById(R.id.searchRL);
		RelativeLayout rl_write_feed = (RelativeLayout) findViewById(R.id.rl_write_feed);

		searchRL.setOnClickListener(this);
		timeline_lv.addHeaderView(headView);
		timeline_lv.setTag("timeline_lv");
		plazaBlankView = (BlankView) findViewById(R.id.plazaBlankView);
		feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);
		// Pull-up stays off until a page result or a full first batch shows that more data may
		// exist.
		timeline_lv.setPullLoadEnable(false);

		// For any MISEXP state other than ExpStateNo, the back-to-top button's bottom margin grows
		// by 22 dp converted to pixels.
		if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
			ViewGroup.MarginLayoutParams layoutparams = (ViewGroup.MarginLayoutParams) feed_buttn_top
					.getLayoutParams();
			layoutparams.bottomMargin = layoutparams.bottomMargin
					+ DensityUtil.dip2px(mContext, 22);
		}

		// INVISIBLE keeps the write area's space in the layout. showMoreWindow separately handles
		// an empty preset list with a toast.
		if (mApplication.getTopicPresetList().size() == 0) {
			rl_write_feed.setVisibility(View.INVISIBLE);
		} else {
			rl_write_feed.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(timeline_lv, 99, ThemeEngine
				.getInstance().getColor("portalThemeColor",
						R.color.topbar_blue)));
	}

	@Override
	protected void setListener() {
		writeFeed.setOnClickListener(this);
		feed_buttn_top.setOnClickListener(this);
		timeline_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				MLogger.onEvent(mContext, "PullDown", "AllFeedList");
				// Pull-down always reloads page 1 as action 2, replacing the list.
				refreshFeed();
			}

			@Override
			public void onLoadMore() {
				MLogger.onEvent(mContext, "PullUp", "AllFeedList");
				// Uses the query time saved by the last page-1 load as maxTime. Because curPage is
				// pre-incremented, a list showing page 1 asks for page 2, and onError undoes the
				// increment.
				String lastTime = DJCacheUtil.read(mUserID + mCommunityID
						+ "last_feed_time", "");
				// 3: 加载更多
				loadLvFeedData(mAccessToken, mUserID, mCommunityID, ++curPage,
						20, "1,3,5,11,13", "", lastTime, "", "", 3);

			}
		});

		timeline_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only SCROLL_STATE_IDLE is handled, so the button's visibility changes only when
				// scrolling stops; onStartFragment applies the same threshold of 8.
				switch (scrollState) {// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 第一个可见项位置不小于8时显示回到顶部按钮，否则隐藏按钮
					if (timeline_lv.getFirstVisiblePosition() >= 8) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.INVISIBLE);
					}
					break;
				}

			}
		});

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.searchRL:
			Intent searchIntent = new Intent(mContext,
					FeedSearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.feed_buttn_top:
			// 点击按钮回到顶部
			timeline_lv.setSelection(0);
			// Hidden straight away instead of waiting for the scroll listener to react to the
			// jump.
			feed_buttn_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.writeFeed:
			showMoreWindow(view);
			break;
		}
	}

	// 加载完毕
	private void onLoad() {
		// Stops both the refresh and load-more indicators. It runs after every non-null page
		// result and after every error.
		timeline_lv.stopRefresh();
		timeline_lv.stopLoadMore();
	}

	@Override
	protected void processLogic() {
		// 栏目名称设置
		if (mActivity.getIntent() != null) {
			// The title comes from a serializable "presetMenu" extra on the hosting activity's
			// intent, when present.
			if (mActivity.getIntent().getSerializableExtra("presetMenu") != null) {
				PresetMenu presetMenu = (PresetMenu) mActivity.getIntent()
						.getSerializableExtra("presetMenu");
				setTitle(presetMenu.getmName());
			}
		}
		// The adapter wraps the same feedList that every later load mutates.
		adapter = new FeedAdapter(mApplication, mContext, feedList,
				BaseFeedView.FEED_VIEW_HOME);
		timeline_lv.setAdapter(adapter);
		// 一开始显示读取数据库的信息
		ServiceFactory
				.getFeedService(mContext)
				.listAllMessageInDB(mCommunityID,
						new DataCallbackHandler<Void, Void, List<MFeed>>(
								errorHandler) {
							@Override
							public void onSuccess(List<MFeed> result) {
								// Feeds stored in the database are shown first, before any network
								// result.
								feedList.addAll(ObjUtil
										.convertFeedToViewFeed(result));
								adapter.notifyDataSetChanged();
								super.onSuccess(result);
							}

							@Override
							public void onHandleFinal() {
								// 打开到首页时候，开始刷新
								curPage = 1;
								timeline_lv.setPullLoadEnable(false);
								timeline_lv.startListViewRefresh();
								// After the database read, page 1 is requested as action 1 with
								// empty since and max times, so the newest feeds are fetched.
								loadLvFeedData(mAccessToken, mUserID,
										mCommunityID, curPage, 20,
										"1,3,5,11,13", "", "", "", "",
										1);
								// Enables pull-up when the list holds exactly 20 items at this
								// point. The page-1 success branch sets the flag again from
								// totalPage.
								if (feedList.size() == 20)
									timeline_lv.setPullLoadEnable(true);
								super.onHandleFinal();
							}

						});
		// 创建专题轻提示框
		if (CacheAppData.readBoolean(mContext, "update_feed_show", false)
				&& mApplication.getTopicPresetList().size() != 0) {
			// The flag is cleared before the prompt is built, so the tip shows once until
			// something sets "update_feed_show" true again.
			CacheAppData.keepBoolean(mContext, "update_feed_show", false);
			// Posting defers the prompt to a later pass of the current thread's message loop,
			// after processLogic returns.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					FirstLoginPromptView prompt = new FirstLoginPromptView(
							writeFeed);
					// 添加提示文字
					prompt.addPromptTitle(mContext.getResources().getString(
							R.string.prompt_first_feed));
					// 显示提示框
					prompt.show();
				}
			});

		}

	}

	@Override
	public void onForceRefresh() {
		// The window is 1000 * 60 * 10 = 600000 ms. When TimeUtil says it is time to refresh, the
		// list's refresh indicator starts and page 1 is reloaded.
		boolean useNet = TimeUtil.useNetRequest(lastFeedRefreshTime,
				1000 * 60 * 10);
		if (useNet) {
			timeline_lv.startListViewRefresh();
			refreshFeed();

		}
		super.onForceRefresh();
	}

	/**
	 * 刷新首页内容
	 */
	private void refreshFeed() {
		// The header label shows the time since the stored "refresh_time", falling back to
		// now-versus-now when that gives an empty string. Now is then stored, so the next label
		// counts from this refresh.
		String time = DateUtil.getRelativeTime(new Date(),
				DJCacheUtil.read(mUserID + mCommunityID + "refresh_time"));
		if (StringUtil.isEmpty(time)) {
			time = DateUtil.getRelativeTime(new Date(), new Date());
		}
		timeline_lv.setRefreshTime(time);
		DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time",
				DateUtil.getDateYMDHMSSample(new Date()));
		// A refresh always restarts paging from page 1.
		curPage = 1;
		this.loadLvFeedData(mAccessToken, mUserID, mCommunityID, curPage, 20,
				"1,3,5,11,13", "", "", "", "", 2);
	}

	/**
	 * 请求网络加载数据
	 * 
	 * @param action
	 *            1、2：刷新第一页；3：加载更多
	 */
	private void loadLvFeedData(String accessToken, String userID,
			String communityID, int page, int count, String type,
			String sinceTime, String maxTime, String groupID,
			String attentionCategoryID, final int action) {
		// Only communityID, page, count, sinceTime, maxTime, groupID and attentionCategoryID reach
		// findTimelineFeed. The action decides whether the result replaces the list (1, 2) or is
		// appended (3).
		ServiceFactory
				.getFeedService(mContext)
				.findTimelineFeed(
						communityID,
						page,
						count,
						sinceTime,
						maxTime,
						groupID,
						attentionCategoryID,
						null,
						null,
						new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(
								errorHandler) {
							@Override
							public void onSuccess(
									MPageObject<MFeed> mPageObject) {
								// A null page skips every list, flag and indicator update in this
								// method; only super.onSuccess runs.
								if (mPageObject != null) {
									lastFeedRefreshTime = TimeUtil.getTime();
									totalPage = mPageObject.getTotalPage();

									switch (action) {
									case 1:
									case 2:

										// Example: totalPage 3 with curPage 1 enables pull-up;
										// totalPage 1 disables it.
										if (curPage >= totalPage.intValue()) {
											timeline_lv.setPullLoadEnable(false);
										} else {
											timeline_lv.setPullLoadEnable(true);
										}
										// A refresh replaces the whole list. The same page content
										// is then written to the database, where
										// listAllMessageInDB reads it on the next start.
										feedList.clear();
										if (mPageObject.getContent() != null) {
											feedList.addAll(ObjUtil
													.convertFeedToViewFeed(mPageObject
															.getContent()));
										}
										ServiceFactory
												.getFeedService(mContext)
												.insertAllMessageToDB(
														communityID,
														mPageObject
																.getContent(),
														null);
										// The server's query time becomes "last_feed_time", which
										// onLoadMore passes as maxTime. A "topic"/"topic_unread"
										// broadcast is sent alongside it.
										if (!StringUtil.isEmpty(mPageObject
												.getQueryTime())) {
											DJCacheUtil.keep(mUserID
													+ mCommunityID
													+ "last_feed_time",
													mPageObject.getQueryTime());
											// feed更新heard广播接收器
											Intent msgIntent = new Intent();
											msgIntent.setAction("topic");
											msgIntent
													.putExtra("type",
															"topic_unread");
											mContext.sendBroadcast(msgIntent);

										}
										// Playback is stopped before the list is redrawn with
										// replaced rows.
										MediaPlayerUtil.stop();
										adapter.notifyDataSetChanged();
										break;
									case 3:
										// Example: totalPage 2 and a load-more for page 3 gives 3
										// > 2, so the no-more-data toast shows. The early return
										// skips the shared block and super.onSuccess, so onLoad
										// and resetNullNotification are called here. curPage stays
										// at 3 until a refresh resets it.
										if (curPage > totalPage.intValue()) {
											onLoad();
											DJToastUtil
													.showMessage(
															mContext,
															mContext.getResources()
																	.getString(
																			R.string.text_no_more_data));
											timeline_lv.setPullLoadEnable(false);
											resetNullNotification(feedList);
											return;
										}
										// Reaching exactly the last page (for example page 2 of 2)
										// turns pull-up off; an earlier page keeps it on.
										if (curPage == totalPage.intValue())
											timeline_lv.setPullLoadEnable(false);
										else
											timeline_lv.setPullLoadEnable(true);
										feedList.addAll(ObjUtil
												.convertFeedToViewFeed(mPageObject
														.getContent()));
										adapter.notifyDataSetChanged();
										break;
									}
									// Shared tail for actions 1, 2 and 3: stop the indicators,
									// mark success and update the blank view.
									onLoad();
									dataLoaded = true;
									resetNullNotification(feedList);
								}
								super.onSuccess(mPageObject);
							}

							@Override
							public void onError(AppException e) {
								onLoad();
								// A failed load-more asks for the same page next time.
								if (action == 3) {
									curPage--;
								}
								// With this false, a later resetNullNotification on an empty list
								// hides the blank view (GONE) instead of showing the empty state.
								dataLoaded = false;
								super.onError(e);
							}
						});
	}

	/**
	 * 是否有通知
	 */
	private void resetNullNotification(List<?> list) {
		// Three outcomes: empty after a successful load shows the blank view; empty after a failed
		// load hides it with GONE; a non-empty list makes it INVISIBLE and sends a
		// "message"/"message_read" broadcast on every such call.
		if (list == null || list.size() == 0) {
			if (dataLoaded) {
				plazaBlankView.setVisibility(View.VISIBLE);
			} else {
				plazaBlankView.setVisibility(View.GONE);
			}
		} else {
			plazaBlankView.setVisibility(View.INVISIBLE);
			Intent msgIntent = new Intent();
			msgIntent.setAction("message");
			msgIntent.putExtra("type", "message_read");
			mContext.sendBroadcast(msgIntent);
		}
	}

	@Override
	protected void showToast(String msg) {
		// A null message shows nothing.
		if (msg != null) {
			DJToastUtil.showMessage(mContext, msg);
		}
	}

	@Override
	public void onResume() {
		// Same label-and-store steps as refreshFeed, so resuming also resets "refresh_time" to
		// now. Any exception is printed and super.onResume still runs.
		try {
			String time = DateUtil.getRelativeTime(new Date(),
					DJCacheUtil.read(mUserID + mCommunityID + "refresh_time"));
			if (StringUtil.isEmpty(time)) {
				time = DateUtil.getRelativeTime(new Date(), new Date());
			}
			timeline_lv.setRefreshTime(time);
			DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time",
					DateUtil.getDateYMDHMSSample(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Nulling the field after unregistering keeps a repeated onDestroy from unregistering
		// twice.
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// The write button's circle colour follows theme changes, falling back to topbar_blue.
		writeFeed.setCirclePaintColor(ThemeEngine.getInstance().getColor(
				"portalThemeColor", R.color.topbar_blue));
	}

	/**
	 * Applies changes made elsewhere to feedList. Each FeedUtil helper returns whether the list
	 * changed, and only then is the adapter notified.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				// The "type" extra is a serializable list of strings. "feed_delete" removes the
				// feed by ID and may bring back the blank view; any other type updates the
				// matching feed in place.
				@SuppressWarnings("unchecked")
				List<String> type = (List<String>) intent
						.getSerializableExtra("type");

				if (type != null) {
					MFeed feed = (MFeed) intent
							.getSerializableExtra("feed");

					if (feed != null) {

						if (type.contains("feed_delete")) {
							if (FeedUtil.deleteFeed(feed.getFeedID(), feedList)) {
								adapter.notifyDataSetChanged();
								resetNullNotification(feedList);
							}
						} else {
							if (FeedUtil.refreshFeed(feed, feedList)) {
								adapter.notifyDataSetChanged();
							}
						}

					}
				}
			} else if ("feedrange".equals(action)) {
				// A "feedrange" broadcast attaches the sent range to the feed with the given ID.
				String feedID = intent.getStringExtra("feedID");
				MFeedRange range = (MFeedRange) intent
						.getSerializableExtra("range");
				if (FeedUtil.addFeedRange(feedID, range, feedList)) {
					adapter.notifyDataSetChanged();
				}
			} else if ("comment".equals(action)) {
				// Only a "message_send_success" comment broadcast increments the comment count of
				// the named feed.
				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					if (FeedUtil.addFeedCommentNum(feedID, feedList)) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

	@Override
	public void onStartFragment() {
		MLogger.onPageBegin(mContext, "AllFeedList");
		// Uses the same threshold of 8 as the scroll listener, so the button matches the list
		// position when the fragment is shown again.
		if (timeline_lv.getFirstVisiblePosition() >= 8) {
			feed_buttn_top.setVisibility(View.VISIBLE);
		} else {
			feed_buttn_top.setVisibility(View.INVISIBLE);
		}
		super.onStartFragment();
	}

	@Override
	public void onStop() {
		MLogger.onPageEnd(mContext, "AllFeedList");
		super.onStop();
	}

	@Override
	public void onPause() {
		// Playback from feed items is stopped whenever the fragment pauses.
		MediaPlayerUtil.stop();
		super.onPause();
	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * 显示更多Window
	 * 
	 * @param view
	 */
	private void showMoreWindow(View view) {
		// A new ArrayList, so the later clear and addAll on beanList leave the application's list
		// object untouched.
		beanList = new ArrayList<TopicPreset>();
		beanList.addAll(mApplication.getTopicPresetList());

		// Zero presets shows a toast. One preset is marked not new in the database and on the
		// object, then opened directly. More than one opens the selection popup. Both of the last
		// two cases then refresh presets from the server.
		if (beanList.size() == 0) {
			DJToastUtil.showMessage(mContext,
					mContext.getResources().getString(R.string.feed_no_theme_write));
		} else if (beanList.size() == 1) {
			TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
			topicPresetDao.updateByAppID(mUserID, mCommunityID, beanList.get(0)
					.gettID(), 0);
			beanList.get(0).setIsNew(0);
			IntentUtil.openNewIntent(mContext, beanList.get(0));
			loadSendCenterList();
		} else {
			mMoreWindow = new NewSelectWindow(mActivity);
			mMoreWindow.init(beanList);
			mMoreWindow.showMoreWindow(view, 100);
			loadSendCenterList();
		}
	}

	/**
	 * 请求网络获取发布中力列表以及相关status
	 */
	private void loadSendCenterList() {
		// Fetches all presets for the community and drops null entries. It stores them with
		// insertIntoTopicPresets, whose returned list feeds the warning below, then rereads the
		// stored presets and pushes them to the application and the popup.
		TopicService service = ServiceFactory.getTopicService(mContext);
		service.getTopicPresetAll(DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, List<TopicPreset>>() {
					@Override
					public void onSuccess(List<TopicPreset> result) {
						super.onSuccess(result);
						if (result != null) {
							List<TopicPreset> topicPresetList = result;
							if (topicPresetList != null) {
								// 剔除为空的专题
								List<TopicPreset> deleteList = new ArrayList<TopicPreset>();
								// Null entries are collected first and removed after the loop,
								// because removing them during the for-each would throw
								// ConcurrentModificationException.
								for (TopicPreset mTopicPreset : topicPresetList) {
									if (mTopicPreset == null) {
										deleteList.add(mTopicPreset);
									}
								}
								topicPresetList.removeAll(deleteList);
								TopicPresetDao topicPresetDao = new TopicPresetDao(
										mContext);
								// 缓存最新数据到数据库
								List<TopicPreset> deleteTopicPresetList = topicPresetDao
										.insertIntoTopicPresets(
												DJCacheUtil.readPersonID(),
												DJCacheUtil.readCommunityID(),
												topicPresetList);
								// 与数据库联机更新数据
								List<TopicPreset> topicPresets = topicPresetDao
										.getTopicPresets(
												DJCacheUtil.readPersonID(),
												DJCacheUtil.readCommunityID());

								if (topicPresetList != null
										&& topicPresetList.size() >= 0) {
									mApplication
											.addTopicPresetList(topicPresets);
								}
								// UI updates are skipped once the activity is finishing. beanList
								// is refilled from the application's updated presets, and an open
								// popup is told to redraw.
								if (!mActivity.isFinishing()) {
									beanList.clear();
									beanList.addAll(mApplication
											.getTopicPresetList());
									if (mMoreWindow != null) {
										mMoreWindow
												.notifyDataSetChanged(beanList);
									}
									// 弹出专题删除的警告
									if (deleteTopicPresetList != null
											&& deleteTopicPresetList.size() > 0) {
										// The crouton names only the first returned preset and
										// shows only if that name is non-empty. A name longer than
										// 6 characters is cut to its first 6 and takes the
										// "closing" string; shorter names take the "closed"
										// string, and the "so on" variants apply when more than
										// one is returned. Example: "ABCDEFGH" alone becomes
										// "ABCDEF" + feed_closing.
										StringBuilder message = new StringBuilder();
										if (deleteTopicPresetList.get(0) != null
												&& !StringUtil.isEmpty(deleteTopicPresetList
														.get(0).gettName())) {
											String title = deleteTopicPresetList
													.get(0).gettName();
											if (deleteTopicPresetList.size() == 1) {
												if (title.length() > 6) {
													message.append(title
															.substring(0, 6)
															+ mContext.getResources()
																	.getString(R.string.feed_closing));
												} else {
													message.append(title
															+ mContext.getResources()
																	.getString(R.string.feed_closed));
												}
											} else if (deleteTopicPresetList
													.size() > 1) {
												if (title.length() > 6) {
													message.append(title
															.substring(0, 6)
															+ mContext.getResources()
																	.getString(R.string.feed_closing_so_on));
												} else {
													message.append(title
															+ mContext.getResources()
																	.getString(R.string.feed_closed_so_on));
												}
											}
											DJToastUtil.showCrouton(
													mActivity,
													message.toString());
										}
									}
								}
							}
						}
					}
				});
	}
}
