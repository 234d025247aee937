/*
 * Shows the logged-in person's groups in a pull-to-refresh list. initData reads the token, person
 * and community from the cache and builds the adapter over mGroupList. findView adds two entry
 * rows and a blank-notice holder as list headers, and processLogic starts the first load and
 * registers a receiver for "group" broadcasts. loadGroups fetches one page through GroupService,
 * and its callback either replaces or extends mGroupList. curPage tracks the last requested page
 * and steps back when a load-more fails, while the receiver edits the same list in place until
 * onDestroyView unregisters it.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.contact.adapter.PersonGroupAdapter;
import com.cydetia.view.contact.provider.GroupService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.view.MeAdapterView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.view.BlankView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * My groups ("sm.menu.group"): the logged-in person's groups, 20 a page, with pull-down refresh
 * and load-more; above them the rows to all groups (with search) and to the recommended groups.
 * Joining or leaving a group elsewhere ("group" broadcasts) updates the list.
 */
public class MyGroupFragment extends BaseFragment {

	/**
	 * Page size sent with each request; the total page count in the reply decides whether
	 * load-more stays enabled.
	 */
	private static final int PAGE_SIZE = 20;
	/** First page (replaces the list) or next page (appends). */
	private static final int NEW_DATA = 1, LOAD_MORE_DATA = 3;

	private MListView group_lv;
	private BlankView blankView;
	private GroupService groupService;
	/**
	 * The adapter holds this same instance, so loads and the receiver change it in place and then
	 * notify the adapter; it is never replaced.
	 */
	private List<MGroup> mGroupList;
	private PersonGroupAdapter mAdapter;
	private GroupReceiver groupReceiver;

	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	/**
	 * Last page requested, starting at 1: onRefresh and onForceRefresh reset it, onLoadMore
	 * advances it before the request, and the error callbacks undo that advance for a load-more.
	 */
	private int curPage = 1;

	@Override
	protected int getContentView() {
		return R.layout.activity_group_list;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Token, person and community are read once here and reused by every page request of this
		// fragment.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		groupService = new GroupService(mContext);
		mGroupList = new ArrayList<MGroup>();
		// the person's own groups: no join buttons
		mAdapter = new PersonGroupAdapter(mContext, mAccessToken, mCommunityID, mGroupList, false);
	}

	@Override
	protected void findView() {
		setTitle(getString(R.string.menu_group));
		if (!(getActivity() instanceof MainActivity)) {
			// opened on its own screen (e.g. from the Me tab): the back button closes it
			setLeftImage(R.drawable.button_back);
			setLeftClickListener(this);
		}
		group_lv = (MListView) findViewById(R.id.group_lv);
		// Load-more stays off until a reply shows there is a page beyond the one just loaded.
		group_lv.setPullLoadEnable(false);
		group_lv.setRefreshTimeVisible(false);

		// Headers are added before setAdapter, which older platform ListViews require. They show
		// above the groups in this order: all groups, recommended groups, then the blank-notice
		// holder.
		group_lv.addHeaderView(entryRow(R.id.group_all_rl, R.color.color_00ace6, R.string.icon_search,
				R.string.title_group_all));
		group_lv.addHeaderView(entryRow(R.id.group_recommend_rl, R.color.color_ff9318, R.string.icon_group,
				R.string.title_group_recommend));

		// The blank notice sits inside a header instead of replacing the list, so the two entry
		// rows stay visible when the person has no groups.
		LinearLayout holder = (LinearLayout) View.inflate(mContext, R.layout.view_listview_head, null);
		blankView = new BlankView(mContext);
		blankView.setBlankImageAndText(R.string.icon_group, R.string.no_join_group);
		blankView.setVisibility(View.GONE);
		blankView.setPadding(0, 60, 0, 60);
		holder.addView(blankView);
		// Returning true consumes every touch on the holder, so taps on the blank notice are
		// swallowed there.
		holder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		group_lv.addHeaderView(holder);
		group_lv.setAdapter(mAdapter);
	}

	/**
	 * Builds one header row from the shared Me row view: a coloured circle icon and a title, with
	 * its three badge and counter views made INVISIBLE so they keep their space; onClickEvent
	 * switches on the id set here.
	 */
	private View entryRow(int id, int color, int icon, int name) {
		MeAdapterView row = new MeAdapterView(mContext);
		row.setId(id);
		row.getMeIcon().setCirclePaintColor(getResources().getColor(color));
		row.getMeIcon().setText(icon);
		row.getNameTV().setText(name);
		row.getNewRecommend().setVisibility(View.INVISIBLE);
		row.getSendNum().setVisibility(View.INVISIBLE);
		row.getFeedNum().setVisibility(View.INVISIBLE);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	protected void setListener() {
		group_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull-down always restarts from page 1, and that reply replaces the list.
				curPage = 1;
				loadGroups(curPage, NEW_DATA);
			}

			@Override
			public void onLoadMore() {
				// Pre-increments so the request asks for the next page: after pages 1 and 2,
				// curPage becomes 3 and page 3 is requested.
				loadGroups(++curPage, LOAD_MORE_DATA);
			}
		});
	}

	@Override
	protected void processLogic() {
		// Shows the refresh header while the first page loads; onLoad hides it when any callback
		// arrives.
		group_lv.startListViewRefresh();
		loadGroups(curPage, NEW_DATA);

		groupReceiver = new GroupReceiver();
		IntentFilter filter = new IntentFilter("group");
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it; older versions take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(groupReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(groupReceiver, filter);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.group_all_rl:
			startActivity(new Intent(mContext, GroupSearchActivity.class));
			break;
		case R.id.group_recommend_rl:
			startActivity(new Intent(mContext, GroupRecommendActivity.class));
			break;
		// The back button only gets this listener when findView set it up, that is outside
		// MainActivity.
		case R.id.topbar_left:
			if (getActivity() != null) {
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads page 1 and replaces the list, the same as a pull-down.
	 */
	@Override
	public void onForceRefresh() {
		curPage = 1;
		loadGroups(curPage, NEW_DATA);
	}

	private void loadGroups(final int page, final int action) {
		// page and action are captured per request, so each reply is applied with the values it
		// was sent with, not the current curPage.
		groupService.getUserGroups(mAccessToken, page, PAGE_SIZE, mUserID, mCommunityID, new IDataCallback() {
			@Override
			public void onSuccess(Object result, boolean defaultNotify) {
				// Stops both list indicators first, even when the fragment is detached or the
				// result is null.
				onLoad();
				if (!isAdded() || result == null) {
					return;
				}
				@SuppressWarnings("unchecked")
				MPageObject<MGroup> pageObject = (MPageObject<MGroup>) result;
				int totalPage = pageObject.getTotalPage();
				if (action == NEW_DATA) {
					mGroupList.clear();
				}
				// A page past the last adds nothing: with totalPage 3, page 4 adds nothing and,
				// for a load-more, shows the no-more-data toast. With NEW_DATA the list was
				// already cleared, so a reply with 0 pages leaves it empty and showBlank shows the
				// notice.
				if (page <= totalPage) {
					mGroupList.addAll(pageObject.getContent());
				} else if (action == LOAD_MORE_DATA) {
					showShortToast(getString(R.string.text_no_more_data));
				}
				// Load-more stays enabled only while pages remain: page 2 of 3 enables it, page 3
				// of 3 disables it.
				group_lv.setPullLoadEnable(page < totalPage);
				mAdapter.notifyDataSetChanged();
				showBlank();
			}

			@Override
			public void onRequestError(Object result, boolean defaultNotify) {
				onLoad();
				// Undoes onLoadMore's pre-increment so the next load-more retries the same page.
				if (action == LOAD_MORE_DATA) {
					curPage--;
				}
				// The toast appears only when defaultNotify is set and the fragment is still
				// attached, and it prefers the MError message over the generic text.
				if (isAdded() && defaultNotify) {
					showErrorToast(result instanceof MError ? ((MError) result).getErrorMessage()
							: getString(R.string.tips_get_failed));
				}
			}

			@Override
			public void onNoNetwork(String errorMessage, boolean defaultNotify) {
				onLoad();
				if (action == LOAD_MORE_DATA) {
					curPage--;
				}
				// Unlike request errors, this toast ignores defaultNotify.
				if (isAdded()) {
					showErrorToast(errorMessage);
				}
			}

			@Override
			public void onLocaleError(String errorMessage, boolean defaultNotify) {
				// Local errors are handled exactly like a missing network, including the page
				// rollback.
				onNoNetwork(errorMessage, defaultNotify);
			}
		});
	}

	private void onLoad() {
		group_lv.stopRefresh();
		group_lv.stopLoadMore();
	}

	private void showBlank() {
		// Called after every change to mGroupList, so the notice follows whether the list is
		// empty.
		blankView.setVisibility(mGroupList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroyView() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// field is checked and then cleared.
		if (groupReceiver != null) {
			mContext.unregisterReceiver(groupReceiver);
			groupReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public String getPageID() {
		return "MyGroup";
	}

	/** "group" broadcasts: a joined group comes first, a left one goes, others are updated. */
	private class GroupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras are required; a broadcast lacking either is ignored.
			MGroup group = (MGroup) intent.getSerializableExtra("group");
			String type = intent.getStringExtra("type");
			if (group == null || type == null) {
				return;
			}
			if ("group_join".equals(type)) {
				// The boolean from refreshGroup decides the join case: true leaves the list as
				// refreshGroup left it, false inserts the group at index 0.
				if (!FeedUtil.refreshGroup(group, mGroupList)) {
					mGroupList.add(0, group);
				}
			} else if ("group_quit".equals(type)) {
				// Removes through the iterator so the list can change while it is walked; every
				// entry with the same gID goes, and entries with a null gID are kept.
				for (Iterator<MGroup> it = mGroupList.iterator(); it.hasNext();) {
					MGroup g = it.next();
					if (g.getgID() != null && g.getgID().equals(group.getgID())) {
						it.remove();
					}
				}
			} else {
				FeedUtil.refreshGroup(group, mGroupList);
			}
			mAdapter.notifyDataSetChanged();
			showBlank();
		}
	}
}
