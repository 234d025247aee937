/*
 * Lists the user's groups with today's sign-in state and reloads them on pull to refresh. The
 * fragment's setup methods build the data, then the views, then the listeners, and processLogic
 * starts the first load. The adapter is built in initData before findView attaches it to the list,
 * so findView depends on that order. load asks SignInRequests.groups for the list, and every
 * callback path ends in done(). done() stops the refresh spinner and shows the blank view when
 * nothing came back.
 */
package com.cydetia.view.app.ui;

import android.os.Bundle;
import android.view.View;

import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.adapter.GroupSignInStateAdapter;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.view.BlankView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sign-in list: the user's groups, each with how many members signed in today; pull to refresh.
 * A group opens its members' sign-ins (PersonSignInListActivity).
 */
public class GroupSignInListFragment extends BaseFragment {

	private MListView signin_lv;
	private BlankView blankView;

	private String mAccessToken;
	private String mCommunityID;
	/**
	 * The adapter keeps this same list object, so load clears and refills it in place; assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private List<MSignGroup> groups;
	private GroupSignInStateAdapter adapter;

	@Override
	protected int getContentView() {
		return R.layout.activity_groupsignin_list;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		groups = new ArrayList<MSignGroup>();
		adapter = new GroupSignInStateAdapter(mContext, mAccessToken, mCommunityID, groups);
	}

	@Override
	protected void findView() {
		// The "title" argument overrides the default title; without arguments, or without that
		// key, the default string is used.
		String title = getArguments() != null ? getArguments().getString("title") : null;
		setTitle(title != null ? title : getString(R.string.group_signin_title));
		// Inside MainActivity the fragment is a top-level page with no back button; anywhere else
		// the back image is shown and onClickEvent finishes the host activity.
		if (!(getActivity() instanceof MainActivity)) {
			setLeftImage(R.drawable.button_back);
		}
		signin_lv = (MListView) findViewById(R.id.signin_lv);
		blankView = (BlankView) findViewById(R.id.blankView);
		blankView.setBlankText(R.string.no_group);
		// There is only one page of groups, so pull-up loading is turned off, and onLoadMore below
		// simply stops the footer if it is ever triggered.
		signin_lv.setPullLoadEnable(false);
		signin_lv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		setLeftClickListener(this);
		signin_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				load();
			}

			@Override
			public void onLoadMore() {
				signin_lv.stopLoadMore();
			}
		});
	}

	@Override
	protected void processLogic() {
		// Shows the refresh header before the request starts, so the first load looks the same as
		// a manual pull to refresh.
		signin_lv.startListViewRefresh();
		load();
	}

	private void load() {
		SignInRequests.groups(mContext, mAccessToken, mCommunityID, new IDataCallback() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result, boolean defaultNotify) {
				// The old rows are cleared even when result is null, so an empty answer leaves an
				// empty list and done() shows the blank view.
				groups.clear();
				if (result != null) {
					groups.addAll((List<MSignGroup>) result);
				}
				adapter.notifyDataSetChanged();
				signin_lv.setRefreshTime(DateUtil.getRelativeTime(new Date(), new Date()));
				done();
			}

			@Override
			public void onRequestError(Object result, boolean defaultNotify) {
				// Only the request-error path honours defaultNotify; no-network and local errors
				// always show their message.
				if (defaultNotify) {
					showShortToast(result instanceof MError ? ((MError) result).getErrorMessage()
							: getString(R.string.tips_get_failed));
				}
				done();
			}

			@Override
			public void onNoNetwork(String errorMessage, boolean defaultNotify) {
				showShortToast(errorMessage);
				done();
			}

			@Override
			public void onLocaleError(String errorMessage, boolean defaultNotify) {
				showShortToast(errorMessage);
				done();
			}
		});
	}

	private void done() {
		// The answer can arrive after the fragment's view is gone; without this guard the list and
		// blank view calls would act on a destroyed layout.
		if (mContentView == null) {
			return;
		}
		signin_lv.stopRefresh();
		// INVISIBLE rather than GONE keeps the blank view's place in the layout when it is hidden.
		blankView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onClickEvent(View v) {
		// Matches the back button that findView shows only outside MainActivity.
		if (v.getId() == R.id.topbar_left && !(getActivity() instanceof MainActivity)) {
			getActivity().finish();
		}
	}

	@Override
	public String getPageID() {
		return "GroupSignInList";
	}
}
