/*
 * Screen that lists the feed posts of the person id stored in the cache, in a pull-to-refresh
 * list, and keeps them in step with broadcasts from elsewhere in the app. Refresh and load-more
 * both go through loadPage, which calls FeedService.getUserFeed; its callback fills mUserFeedList,
 * updates the adapter and turns load-more on or off from the page totals. The what argument (1 for
 * a refresh, 3 for load-more) decides whether the list is cleared and whether a failure rolls
 * curPage back. A receiver registered in processLogic and unregistered in onDestroy deletes or
 * updates items in place.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;

import java.util.ArrayList;
import java.util.List;

public class MyFeedActivity extends BaseTopActivity {

	private HintView hintView;
	private MListView person_lv;
	private ImageView feed_buttn_top;
	/**
	 * One-based number of the last page requested; onLoadMore increments it before the request,
	 * and failures with what 3 undo that.
	 */
	private Integer curPage;
	private String mAccessToken;
	private String mCommunityID;
	private FeedAdapter mShareFeedAdapter;
	private ArrayList<MViewFeed> mUserFeedList;
	private FeedService feedService;
	private Long totalNumber;
	private Integer totalPage;
	/**
	 * Query time returned with the first page. Load-more sends it back with each later page
	 * request, and it changes only when a refresh succeeds.
	 */
	private String lastTime;
	
	private MessageReceiver messageReceiver;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_myfeed);

		this.initData();
	}

	private void initData() {
		curPage = 1;
		feedService = new FeedService(mContext);
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		mUserFeedList = new ArrayList<MViewFeed>();
		mShareFeedAdapter = new FeedAdapter(mApplication, mContext,
				mUserFeedList, BaseFeedView.FEED_VIEW_PERSON_SHARE);
	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_mysend);
		
		feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);
		person_lv = (MListView) findViewById(R.id.myfeedLV);
		person_lv.setRefreshTimeVisible(false);
		hintView = (HintView) findViewById(R.id.hintView);
		// Load-more starts off and is turned on only after a page reports that more pages are
		// left.
		person_lv.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

		person_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				MLogger.onEvent(mContext, "PullDown", "PersonalSpace");
				onRefreshActivity();
			}

			@Override
			public void onLoadMore() {
				// Pre-increments curPage so the request asks for the next page, passing lastTime
				// from the first page and what 3 so the results are appended rather than replacing
				// the list.
				loadPage(mAccessToken, ++curPage,
						20, "1,3,5,11,13",
						DJCacheUtil.readPersonID(), mCommunityID, lastTime, 3);

			}
		});

		person_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// Checked only when scrolling stops: the back-to-top button shows once the
					// first visible row is at position 8 or beyond, and hides above that.
					if (view.getFirstVisiblePosition() >= 8) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.INVISIBLE);
					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					break;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// Shows the progress state before reloading; a later success hides the hint view
				// and a failure shows the network error again.
				hintView.showProgress();
				onRefreshActivity();
			}
		});

		feed_buttn_top.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.feed_buttn_top:
			// Hides the button right away after jumping to row 0, which is below the position-8
			// threshold.
			person_lv.setSelection(0);
			feed_buttn_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.topbar_left:
			finish();
			break;

		}
	}

	@Override
	protected void processLogic() {
		person_lv.setAdapter(mShareFeedAdapter);
		// Starts the refresh animation and the first page request together; onLoad stops the
		// animation when the request ends.
		person_lv.startListViewRefresh();
		onRefreshActivity();
		
		messageReceiver = new MessageReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("feed");
		filter.addAction("feedrange");
		filter.addAction("comment");
		// From API 33 the receiver is registered as not exported, so it does not receive
		// broadcasts sent by other apps.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}
	}

	public void onRefreshActivity() {
		// A refresh always restarts from page 1 with an empty query time and what 1, which clears
		// the list and records a new lastTime on success.
		curPage = 1;
		loadPage(mAccessToken, curPage, 20,
				"1,3,5,11,13", DJCacheUtil.readPersonID(), mCommunityID,
				"", 1);
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	private void loadPage(String accessToken, int currentPageNum,
			int pageSize, String feedType, String personID,
			String communityID, String queryTime, final int what) {
			feedService.getUserFeed(accessToken, personID, communityID,
					currentPageNum, pageSize, feedType, queryTime,
					new IDataCallback() {

						@Override
						public void onSuccess(Object object,
								boolean defaultNotify) {
							hintView.hide();
							onLoad();
							// A null result skips the list update but still runs
							// resetNullNotification on the current list.
							if (object != null) {
								MPageObject<MFeed> mPageObject = (MPageObject<MFeed>) object;
								totalNumber = mPageObject.getTotalNumber();
								totalPage = mPageObject.getTotalPage();
								// Example: with no feeds, totalPage is 0 and curPage is 1. A first
								// page empties the list, the empty state is shown and load-more is
								// turned off. On the last page (curPage equals totalPage), load-more
								// is also turned off.
								if (curPage > totalPage) {
									// Only a refresh clears old rows here; a load-more past the
									// end keeps the rows already shown.
									if (1 == what) {
										mUserFeedList.clear();
										mShareFeedAdapter.notifyDataSetChanged();
									}
									resetNullNotification(mUserFeedList);
									person_lv.setPullLoadEnable(false);
									return;
								} else if (curPage.intValue() == totalPage.intValue()) {
									person_lv.setPullLoadEnable(false);
								} else {
									person_lv.setPullLoadEnable(true);
								}
								// Only the first page replaces the list and captures the query
								// time; later pages are appended after the existing rows.
								if (1 == what) {
									mUserFeedList.clear();
									lastTime = mPageObject.getQueryTime();
								}
								mUserFeedList.addAll(ObjUtil
										.convertFeedToViewFeed(mPageObject
												.getContent()));
								mShareFeedAdapter.notifyDataSetChanged();
							}
							resetNullNotification(mUserFeedList);
						}

						@Override
						public void onRequestError(Object object,
								boolean defaultNotify) {
							onLoad();
							hintView.showNetError();
							// A failed load-more asks for the same page next time.
							if (3 == what) curPage--;
							// A toast appears only when defaultNotify is true. Otherwise the error shows
							// only through the hint view.
							if (defaultNotify) {
								if (object instanceof MError) {
									MError errorVo = (MError) object;
									showShortToast(errorVo.getErrorMessage());
								} else {
									showShortToast(getResources().getString(
											R.string.tips_get_failed));
								}
							}
						}

						@Override
						public void onNoNetwork(String msg, boolean defaultNotify) {
							hintView.showNetError();
							// Same rollback as in onRequestError, so the next load-more retries
							// the page that failed.
							if (3 == what) curPage--;
							onLoad();
						}

						@Override
						public void onLocaleError(String msg, boolean defaultNotify) {
							hintView.showNetError();
							if (3 == what) curPage--;
							// Unlike the no-network case, this path always shows the message as a
							// toast, whatever defaultNotify says.
							showShortToast(msg);
							onLoad();
						}
					});

	}

	@Override
	public <T> void resetNullNotification(List<T> list) {
		// A non-empty list hides the hint view before the parent decides which empty state to
		// show.
		if (null != list && 0 != list.size()) {
			hintView.hide();
		}
		super.resetNullNotification(list);
	}

	private void onLoad() {
		person_lv.stopRefresh();
		person_lv.stopLoadMore();
	}

	@Override
	public void onDestroy() {
		// The null check and the reset to null keep a second call from unregistering again, which
		// would throw IllegalArgumentException.
		if(messageReceiver!=null){
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}
	
	 /**
		 * 广播接收器更新分享列表
		 */
		private class MessageReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("feed".equals(action)) {
					MFeed feed = (MFeed) intent
							.getSerializableExtra("feed");
					List<String> type = (List<String>) intent
							.getSerializableExtra("type");
					// Both extras are required; a broadcast missing either one is ignored.
					if(type==null||feed==null){
						return;
					}
					// A delete tag wins over any other type in the list and ends handling after
					// the item is removed and the empty state is checked again.
					if(type.contains("feed_delete")){//删除动态
						if(FeedUtil.deleteFeed(feed.getFeedID(),mUserFeedList)){
							mShareFeedAdapter.notifyDataSetChanged();
						}
						resetNullNotification(mUserFeedList);
						return;
					}
					// Otherwise FeedUtil.refreshFeed is given the feed and the list, and the
					// adapter is notified only when it returns true.
					if (FeedUtil.refreshFeed(feed,mUserFeedList)) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
				}else if("feedrange".equals(action)) {
					String feedID=intent
							.getStringExtra("feedID");
					MFeedRange mFeedRange=(MFeedRange) intent
							.getSerializableExtra("range");
					if(FeedUtil.addFeedRange(feedID, mFeedRange,mUserFeedList)){
						mShareFeedAdapter.notifyDataSetChanged();
					}
				}else if("comment".equals(action)) {//评论广播更新分享列表的评论数量
					String type=intent.getStringExtra("type");
					// Only a successful comment send raises the comment count of the feed named by
					// feedID.
					if("message_send_success".equals(type)){
						String feedID=intent.getStringExtra("feedID");
						if(FeedUtil.addFeedCommentNum(feedID,mUserFeedList)){
							mShareFeedAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

	@Override
	public String getPageID() {

		// The same name is the label of the pull-down event logged in onRefresh.
		return "PersonalSpace";
	}

}
