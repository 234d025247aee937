/*
 * Lists who has read the feed passed in, asking the feed action service for twenty persons at a
 * time and keeping them in one list that the adapter reads. processLogic starts the first load
 * only when the feed and its ID are present; otherwise only the blank view shows. Pull-to-refresh
 * and load-more both go through load. Its success callback decides whether to replace or append
 * rows, advances curPage, turns load-more on while pages remain, and shows the server's total in
 * the title.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.ActionPersonAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has read a feed (extra "feed"), page by page from the server; a tap opens the person.
 */
public class FeedReadActionActivity extends BaseTopActivity {

	/**
	 * Persons asked for per request; the server's totalPage is counted in pages of this size.
	 */
	private static final int PAGE_SIZE = 20;

	private MFeed mFeed;
	private MListView person_lv;
	/**
	 * Shared with the adapter by reference, so it is changed in place and each change is followed
	 * by notifyDataSetChanged.
	 */
	private final List<MActionPerson> persons = new ArrayList<MActionPerson>();
	private ActionPersonAdapter adapter;
	/**
	 * Last page that arrived; load-more asks for curPage + 1, so it only moves forward in
	 * onSuccess.
	 */
	private int curPage = 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_readaction_person_list);
		// Null when the extra is missing; findView and processLogic both check it before use.
		mFeed = (MFeed) getIntent().getSerializableExtra("feed");
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		// Starts with the count carried on the feed; the server's total replaces it after a page
		// arrives.
		showTitle(mFeed != null && mFeed.getRead() != null ? mFeed.getRead().getCount() : null);
		person_lv = (MListView) findViewById(R.id.person_lv);
		// Load-more stays off until a page reports more pages, so an empty or single-page list
		// never offers it.
		person_lv.setPullLoadEnable(false);
		adapter = new ActionPersonAdapter(mContext, persons);
		person_lv.setAdapter(adapter);
		blankView.setBlankImageAndText(R.string.icon_read, R.string.no_info);
		blankView.setVisibility(View.GONE);
	}

	private void showTitle(Object count) {
		String title = getResources().getString(R.string.btn_read);
		// A null count leaves the bare title; a count of 12 gives the title followed by " 12".
		topbarView.setTitle(count == null ? title : title + " " + count);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		person_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				load(1);
			}

			@Override
			public void onLoadMore() {
				load(curPage + 1);
			}
		});
		person_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The instanceof check skips any row that is not a person, such as one the list
				// view adds itself.
				Object row = parent.getItemAtPosition(position);
				if (row instanceof MActionPerson && !StringUtil.isEmpty(((MActionPerson) row).getPersonID())) {
					Intent intent = new Intent(mContext, PersonActivity.class);
					intent.putExtra("personID", ((MActionPerson) row).getPersonID());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	protected void processLogic() {
		// Without a feed ID there is nothing to ask the server for, so the blank view shows and no
		// request is made.
		if (mFeed == null || StringUtil.isEmpty(mFeed.getFeedID())) {
			blankView.setVisibility(View.VISIBLE);
			return;
		}
		// Shows the pull-down indicator for the first load; onSuccess and onError stop it.
		person_lv.startListViewRefresh();
		load(1);
	}

	private void load(final int page) {
		// Falls back to the cached community when the feed does not name one.
		String communityID = mFeed.getCommunityID() != null ? mFeed.getCommunityID()
				: DJCacheUtil.readCommunityID();
		ServiceFactory.getFeedActionService(mContext).getFeedReadPerson(mFeed.getFeedID(),
				communityID, page, PAGE_SIZE,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MActionPerson> result) {
						person_lv.stopRefresh();
						person_lv.stopLoadMore();
						List<MActionPerson> content = result == null ? null : result.getContent();
						// An empty later page means the end was reached: load-more goes off, and
						// rows and curPage stay. An empty page 1 falls through instead, so the
						// list is cleared and the blank view shows.
						if (page > 1 && (content == null || content.isEmpty())) {
							person_lv.setPullLoadEnable(false);
							DJToastUtil.showMessage(mContext, getResources().getString(R.string.text_no_more_data));
							return;
						}
						// With totalPage 3, loading page 2 sets curPage 2 and keeps load-more on;
						// page 3 turns it off because 3 < 3 is false.
						curPage = page;
						if (page == 1) {
							// Page 1 comes from both the first load and pull-to-refresh, so the
							// old rows are dropped before adding.
							persons.clear();
						}
						if (content != null) {
							persons.addAll(content);
						}
						Integer totalPage = result == null ? null : result.getTotalPage();
						// A missing totalPage turns load-more off.
						person_lv.setPullLoadEnable(totalPage != null && curPage < totalPage);
						if (result != null && result.getTotalNumber() != null) {
							showTitle(result.getTotalNumber());
						}
						adapter.notifyDataSetChanged();
						blankView.setVisibility(persons.isEmpty() ? View.VISIBLE : View.GONE);
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException e) {
						// Both indicators are stopped because the same handler serves refresh and
						// load-more; rows and curPage keep their old values.
						person_lv.stopRefresh();
						person_lv.stopLoadMore();
						super.onError(e);
					}
				});
	}

	@Override
	public String getPageID() {
		return "FeedReadList";
	}
}
