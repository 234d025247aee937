/*
 * Shows a paged feed timeline filtered by a tag name or by a tag/preset ID taken from the fragment
 * arguments. Page 1 is loaded on start, on pull to refresh and on onForceRefresh, and it replaces
 * the list. onLoadMore asks for curPage + 1, and that page is appended. onSuccess moves curPage
 * forward only for a page within the server's total and enables pull-up loading while pages
 * remain. onHandleFinal stops both spinners and toggles the blank view.
 */
package com.cydetia.view.app.ui;

import android.os.Bundle;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.BlankView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The feeds of one theme: a topic (arguments "tagName", from a feed's tag) or a topic preset of the
 * portal ("topicPresetID", with its "title"). Pull to refresh, load more by pages. Opened for the
 * photograph element (CommonActivity's code), its rows show the picture sub-view.
 */
public class ThemeFragment extends BaseFragment {

	/**
	 * Number of feeds requested per page; it is passed to findTimelineFeed on every load.
	 */
	private static final int PAGE_SIZE = 20;

	private MListView timeline_lv;
	private BlankView blankView;

	private String mCommunityID;
	private String tagID;
	private String tagName;
	private String title;

	private List<MViewFeed> feedList;
	private FeedAdapter adapter;
	/**
	 * The last page actually added to feedList; it advances only in onSuccess, so a failed
	 * load-more retries the same page.
	 */
	private int curPage = 1;

	@Override
	protected int getContentView() {
		return R.layout.activity_theme;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mCommunityID = DJCacheUtil.readCommunityID();
		// An empty Bundle stands in for missing arguments, so the reads below give null instead of
		// throwing.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		tagName = args.getString("tagName");
		// "topicPresetID" takes precedence; "tagID" is read only when no preset ID was given.
		tagID = args.getString("topicPresetID");
		if (tagID == null) {
			tagID = args.getString("tagID");
		}
		title = args.getString("title");
		feedList = new ArrayList<MViewFeed>();
		adapter = new FeedAdapter(mApplication, mContext, feedList, BaseFeedView.FEED_VIEW_THEME);
		// the photograph element's list shows each feed's pictures as one cover with their count
		if ("sm.menu.mobile.photograph".equalsIgnoreCase(args.getString(CommonActivity.EXTRA_FRAGMENT_CODE))) {
			adapter.setSubAdapterType(BaseFeedView.FEED_VIEW_SUBTYPE_PICTURE);
		}
	}

	@Override
	protected void findView() {
		// Title order: the "title" argument, then the tag name, then the all-feeds string.
		setTitle(!StringUtil.isEmpty(title) ? title : !StringUtil.isEmpty(tagName) ? tagName
				: getString(R.string.menu_allfeed));
		if (!(getActivity() instanceof MainActivity)) {
			setLeftImage(R.drawable.button_back);
		}
		timeline_lv = (MListView) findViewById(R.id.timeline_lv);
		blankView = (BlankView) findViewById(R.id.blankView);
		blankView.setBlankText(R.string.no_message);
		// Pull-up stays off until a successful load shows more pages exist.
		timeline_lv.setPullLoadEnable(false);
		timeline_lv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		setLeftClickListener(this);
		timeline_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				load(1);
			}

			@Override
			public void onLoadMore() {
				load(curPage + 1);
			}
		});
	}

	@Override
	protected void processLogic() {
		timeline_lv.startListViewRefresh();
		load(1);
	}

	@Override
	public void onForceRefresh() {
		if (timeline_lv != null) {
			timeline_lv.startListViewRefresh();
			load(1);
		}
	}

	/** Loads a page: page 1 replaces the list, a later page is added to it. */
	private void load(final int page) {
		ServiceFactory.getFeedService(mContext).findTimelineFeed(mCommunityID, page, PAGE_SIZE, null, null, null, null,
				tagID, tagName, new DataCallbackHandler<Void, Void, MPageObject<MFeed>>() {
					@Override
					public void onSuccess(MPageObject<MFeed> result) {
						// A null result or a destroyed view changes nothing; the spinners are
						// still stopped in onHandleFinal.
						if (mContentView == null || result == null) {
							return;
						}
						// Only a first-page answer clears the list, so a refresh replaces the rows
						// and a load-more appends to them.
						if (page == 1) {
							feedList.clear();
							timeline_lv.setRefreshTime(DateUtil.getRelativeTime(new Date(), new Date()));
						}
						// For example, with a total of 3 pages, load(3) sets curPage to 3 and
						// appends. Then 3 < 3 is false, so pull-up turns off. A page beyond the
						// total adds nothing.
						if (page <= result.getTotalPage()) {
							curPage = page;
							feedList.addAll(ObjUtil.convertFeedToViewFeed(result.getContent()));
						}
						timeline_lv.setPullLoadEnable(curPage < result.getTotalPage());
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(AppException e) {
						// The context may be gone if the fragment was detached before the answer
						// arrived.
						if (mContext != null) {
							showShortToast(ErrorCode.desc(e.getErrorCode()));
						}
					}

					@Override
					public void onHandleFinal() {
						if (mContentView == null) {
							return;
						}
						timeline_lv.stopRefresh();
						timeline_lv.stopLoadMore();
						blankView.setVisibility(feedList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
					}
				});
	}

	@Override
	protected void onClickEvent(View v) {
		// The back button exists only outside MainActivity, so the host is finished only in that
		// case.
		if (v.getId() == R.id.topbar_left && !(getActivity() instanceof MainActivity)) {
			getActivity().finish();
		}
	}

	@Override
	public String getPageID() {
		return "Theme";
	}
}
