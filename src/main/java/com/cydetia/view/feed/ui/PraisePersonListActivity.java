/*
 * Shows the persons handed over in the intent at once, then replaces them with page 1 from the
 * server and appends later pages. curPage moves only on a successful answer. Load-more is switched
 * on only while the server reports more pages than curPage. The title count comes first from the
 * praiseCount extra, or else the passed list's size, and is later overwritten by the server's
 * total.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.ActionPersonAdapter;
import com.cydetia.view.feed.provider.impl.FeedService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has praised a feed. Extras: "feedID", "personList" (the praise persons the feed came with,
 * shown at once) and "praiseCount" (shown in the title). The list is then read from the server
 * page by page; a tap opens the person.
 */
public class PraisePersonListActivity extends BaseTopActivity {

	private static final int PAGE_SIZE = 20;

	private MListView person_lv;
	private final List<MActionPerson> persons = new ArrayList<MActionPerson>();
	private ActionPersonAdapter adapter;
	private String feedID;
	/**
	 * Null when the extra is missing or is not an Integer; the instanceof check drops any other
	 * type.
	 */
	private Integer praiseCount;
	/**
	 * The last page actually applied; a failed request leaves it as it was.
	 */
	private int curPage = 1;

	@SuppressWarnings("unchecked")
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_praise_person_list);
		feedID = getIntent().getStringExtra("feedID");
		List<MActionPerson> passed = (List<MActionPerson>) getIntent().getSerializableExtra("personList");
		if (passed != null) {
			persons.addAll(passed);
		}
		Object count = getIntent().getSerializableExtra("praiseCount");
		praiseCount = count instanceof Integer ? (Integer) count : null;
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		// showTitle leaves the number out when it is 0, so an empty list shows the bare title.
		showTitle(praiseCount != null ? praiseCount.longValue() : persons.size());
		person_lv = (MListView) findViewById(R.id.person_lv);
		// Off until the first answer reports that more pages exist.
		person_lv.setPullLoadEnable(false);
		adapter = new ActionPersonAdapter(mContext, persons);
		person_lv.setAdapter(adapter);
		blankView.setBlankImageAndText(R.string.icon_praise, R.string.no_info);
	}

	private void showTitle(long count) {
		String title = getResources().getString(R.string.btn_praise);
		topbarView.setTitle(count > 0 ? title + " " + count : title);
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
				// A failed load-more leaves curPage unchanged, so the next pull asks for the same
				// page again.
				load(curPage + 1);
			}
		});
		person_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row comes from the parent rather than from persons by position, and its type
				// and ID are checked before the person is opened.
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
		blankView.setVisibility(persons.isEmpty() ? View.VISIBLE : View.GONE);
		// Without a feed ID nothing is requested, and the passed list stays as it is.
		if (!StringUtil.isEmpty(feedID)) {
			load(1);
		}
	}

	private void load(final int page) {
		new FeedService(mContext).getPraisePerson(DJCacheUtil.readToken(), feedID,
				DJCacheUtil.readCommunityID(), page, PAGE_SIZE, new IDataCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object data, boolean isCache) {
						stop();
						MPageObject<MActionPerson> result = (MPageObject<MActionPerson>) data;
						List<MActionPerson> content = result == null ? null : result.getContent();
						// An empty later page ends paging. It returns before curPage changes, so
						// the list and title stay as they were.
						if (page > 1 && (content == null || content.isEmpty())) {
							person_lv.setPullLoadEnable(false);
							DJToastUtil.showMessage(mContext, getResources().getString(R.string.text_no_more_data));
							return;
						}
						curPage = page;
						// Page 1 replaces everything, including the persons passed in the intent.
						if (page == 1) {
							persons.clear();
						}
						if (content != null) {
							persons.addAll(content);
						}
						Integer totalPage = result == null ? null : result.getTotalPage();
						// For example, totalPage 3 and curPage 1 enable load-more; at curPage 3,
						// or with no totalPage, it is off.
						person_lv.setPullLoadEnable(totalPage != null && curPage < totalPage);
						if (result != null && result.getTotalNumber() != null) {
							showTitle(result.getTotalNumber());
						}
						adapter.notifyDataSetChanged();
						blankView.setVisibility(persons.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onRequestError(Object data, boolean showError) {
						stop();
						if (showError) {
							// Prefers the server's message when the error data is an MError;
							// otherwise it shows the generic failure text.
							showErrorToast(data instanceof MError ? ((MError) data).getErrorMessage()
									: getResources().getString(R.string.tips_get_failed));
						}
					}

					@Override
					public void onNoNetwork(String msg, boolean showError) {
						stop();
						showErrorToast(msg);
					}

					@Override
					public void onLocaleError(String msg, boolean showError) {
						stop();
						showErrorToast(msg);
					}
				});
	}

	/**
	 * Both are stopped because either a refresh or a load-more may have started the request.
	 */
	private void stop() {
		person_lv.stopRefresh();
		person_lv.stopLoadMore();
	}

	@Override
	public String getPageID() {
		return "FeedPraiseList";
	}
}
