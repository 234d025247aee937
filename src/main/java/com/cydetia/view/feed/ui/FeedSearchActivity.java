/*
 * Searches feeds of the current community and keeps a search history for the user. The history is
 * fetched from FeedService and shows only while the results list is hidden. Choosing a history
 * row, the keyboard's search key and the top-right button all go through search, which records the
 * text, hides the history and loads page 1. loadResults adds pages to feedList and drops any reply
 * whose text no longer matches searchText. A broadcast receiver is registered in loadLayout and
 * unregistered in onDestroy; it edits the shown feeds when they change elsewhere.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.adapter.FeedSearchHintAdapter;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed search. Before a search the user's earlier searches are listed (newest first; a tap runs
 * one again, the cross deletes one, the footer clears them all). A search is kept in the history
 * and its results are listed page by page like a timeline.
 */
public class FeedSearchActivity extends BaseTopActivity {

	/** Told when a history row has been deleted from the hint list. */
	public interface DelListener {
		/**
		 * Called by the hint adapter after it removes a row, so the history block can hide once
		 * the list is empty.
		 */
		void onDeleted();
	}

	private static final int PAGE_SIZE = 20;

	private EditText search_et;
	private View text_clear;
	private View search_history;
	private ListView search_hint_lv;
	private View btn_clear_record;
	private MListView search_lv;

	private FeedService feedService;
	private FeedSearchHintAdapter hintAdapter;
	/**
	 * Shared with hintAdapter; loadHistory refills it in place and the clear button empties it in
	 * place.
	 */
	private final List<FeedSearchModel> hintList = new ArrayList<FeedSearchModel>();
	private FeedAdapter feedAdapter;
	/**
	 * Shared with feedAdapter and also edited in place by FeedReceiver through FeedUtil, so each
	 * change is followed by notifyDataSetChanged.
	 */
	private final List<MViewFeed> feedList = new ArrayList<MViewFeed>();
	private String mUserID;
	private String mCommunityID;
	/**
	 * The current query: loadResults captures it when a request starts and compares it on reply.
	 * It stays null until the first search, which makes a refresh before then do nothing.
	 */
	private String searchText;
	/**
	 * Last results page received; only a successful page 1 resets it.
	 */
	private int curPage = 1;
	private FeedReceiver feedReceiver;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_search);
		// User and community are read once here and used for every history and search call.
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		feedService = ServiceFactory.getFeedService(mContext);
		feedReceiver = new FeedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		// Registered before any results exist; onDestroy unregisters it.
		registerReceiver(feedReceiver, filter);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_search);
		topbarView.setRightTV(getResources().getString(R.string.btn_search));
		search_et = (EditText) findViewById(R.id.search_et);
		text_clear = findViewById(R.id.text_clear);
		search_history = findViewById(R.id.search_history);
		search_hint_lv = (ListView) findViewById(R.id.search_hint_lv);
		View footer = View.inflate(mContext, R.layout.view_search_history_footer, null);
		btn_clear_record = footer.findViewById(R.id.btn_clear_record);
		// The footer holds the clear-all button and scrolls with the history rows; the click
		// listener's instanceof check fails for it, so tapping it never starts a search.
		search_hint_lv.addFooterView(footer);
		hintAdapter = new FeedSearchHintAdapter(mContext, hintList, new DelListener() {
			@Override
			public void onDeleted() {
				showHistory();
			}
		});
		search_hint_lv.setAdapter(hintAdapter);

		search_lv = (MListView) findViewById(R.id.search_lv);
		// Load-more stays off until a results page reports more pages.
		search_lv.setPullLoadEnable(false);
		feedAdapter = new FeedAdapter((GlobalApplication) getApplication(), mContext, feedList,
				BaseFeedView.FEED_VIEW_SEARCH);
		search_lv.setAdapter(feedAdapter);
		// Results stay hidden until the first search; showHistory reads this visibility to decide
		// whether the history may show.
		search_lv.setVisibility(View.GONE);
		blankView.setBlankImageAndText(R.string.icon_search, R.string.no_find);
		blankView.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		text_clear.setOnClickListener(this);
		btn_clear_record.setOnClickListener(this);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME actions cover soft keyboards; the Enter check covers hardware keys,
				// where event is non-null. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search(search_et.getText().toString());
					return true;
				}
				return false;
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				text_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				// Emptying the box goes back to the history.
				if (s.length() == 0) {
					// The results must be hidden before showHistory runs, since it only shows the
					// history while results are invisible.
					search_lv.setVisibility(View.GONE);
					blankView.setVisibility(View.GONE);
					showHistory();
				}
			}
		});
		search_hint_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof FeedSearchModel) {
					String text = ((FeedSearchModel) item).getSearchText();
					// Putting the text in the box keeps box and query in step; the cursor goes to
					// the end before the search starts.
					search_et.setText(text);
					search_et.setSelection(search_et.getText().length());
					search(text);
				}
			}
		});
		search_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh runs the current searchText again from page 1.
				loadResults(1);
			}

			@Override
			public void onLoadMore() {
				loadResults(curPage + 1);
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topRightTV:
			search(search_et.getText().toString());
			break;
		case R.id.text_clear:
			// Emptying the box fires afterTextChanged, which hides the results and brings the
			// history back.
			search_et.setText("");
			break;
		case R.id.btn_clear_record:
			// The local list is emptied and redrawn at once, without waiting for the server's
			// delete.
			hintList.clear();
			hintAdapter.notifyDataSetChanged();
			showHistory();
			feedService.delAllHistory(mUserID, mCommunityID, new DataCallbackHandler<Void, Void, Void>());
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The box starts empty, so the clear cross starts hidden; afterTextChanged manages it from
		// then on.
		text_clear.setVisibility(View.GONE);
		loadHistory();
	}

	private void loadHistory() {
		feedService.getSearchHistory(mUserID, mCommunityID,
				new DataCallbackHandler<Void, Void, List<FeedSearchModel>>() {
					@Override
					public void onSuccess(List<FeedSearchModel> result) {
						// Refilled in place because hintAdapter holds this list; a null result
						// leaves it empty and the history hidden.
						hintList.clear();
						if (result != null) {
							hintList.addAll(result);
						}
						hintAdapter.notifyDataSetChanged();
						showHistory();
					}
				});
	}

	/** The history shows while no results do, and only when there is some. */
	private void showHistory() {
		// After a search with results on screen, the history reload started by
		// insertOneSearchRecord leaves the history hidden because search_lv is visible.
		boolean show = !hintList.isEmpty() && search_lv.getVisibility() != View.VISIBLE;
		search_history.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void search(String text) {
		// Null or blank input gets a toast and leaves the current results in place; "  cat " is
		// searched as "cat".
		text = text == null ? "" : text.trim();
		if (text.length() == 0) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.hint_input_content));
			return;
		}
		// Set before the request so replies to any earlier search fail the text check in
		// loadResults.
		searchText = text;
		hideSoftInput();
		FeedSearchModel model = new FeedSearchModel(mUserID, mCommunityID, text);
		// The record carries a count of 1 and the current time in milliseconds as a string.
		model.setCount(1);
		model.setTime(String.valueOf(System.currentTimeMillis()));
		feedService.insertOneSearchRecord(model, new DataCallbackHandler<Void, Void, Void>() {
			@Override
			public void onHandleFinal() {
				// The history is fetched again once the insert has been handled, so the new entry
				// is among the hints.
				loadHistory();
			}
		});
		// Old results are cleared at once so they don't sit under the new query while page 1
		// loads.
		feedList.clear();
		feedAdapter.notifyDataSetChanged();
		search_history.setVisibility(View.GONE);
		blankView.setVisibility(View.GONE);
		search_lv.setVisibility(View.VISIBLE);
		// Load-more stays off until the new search's first page reports its totalPage.
		search_lv.setPullLoadEnable(false);
		search_lv.startListViewRefresh();
		loadResults(1);
	}

	private void loadResults(final int page) {
		// Captured so the callback can tell whether searchText changed while the request was out.
		final String text = searchText;
		// A refresh before any search has nothing to load; only the refresh indicator needs
		// stopping.
		if (StringUtil.isEmpty(text)) {
			search_lv.stopRefresh();
			return;
		}
		progressShow(getResources().getString(R.string.processing_searching), true);
		feedService.getSearchFeed(page, PAGE_SIZE, mCommunityID, text,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MFeed> result) {
						// An answer to an older search is dropped.
						if (!text.equals(searchText)) {
							return;
						}
						List<MFeed> content = result == null ? null : result.getContent();
						// An empty later page ends paging and leaves curPage and the list alone;
						// an empty page 1 falls through and shows the blank view.
						if (page > 1 && (content == null || content.isEmpty())) {
							search_lv.setPullLoadEnable(false);
							DJToastUtil.showMessage(mContext, getResources().getString(R.string.text_no_more_data));
							return;
						}
						curPage = page;
						if (page == 1) {
							// Page 1 replaces every row, so any audio playing from an old row is
							// stopped first.
							MediaPlayerUtil.stop();
							feedList.clear();
						}
						if (content != null) {
							// Server MFeed items are wrapped as MViewFeed, the type feedList holds
							// for the adapter and FeedUtil.
							feedList.addAll(ObjUtil.convertFeedToViewFeed(content));
						}
						Integer totalPage = result == null ? null : result.getTotalPage();
						// With totalPage 2, page 1 leaves load-more on and page 2 turns it off; a
						// null totalPage turns it off.
						search_lv.setPullLoadEnable(totalPage != null && curPage < totalPage);
						feedAdapter.notifyDataSetChanged();
						blankView.setVisibility(feedList.isEmpty() ? View.VISIBLE : View.GONE);
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
					}

					@Override
					public void onHandleFinal() {
						// The searching dialog and both pull indicators are closed here, so one
						// place covers refresh and load-more alike.
						progressHide();
						search_lv.stopRefresh();
						search_lv.stopLoadMore();
						super.onHandleFinal();
					}
				});
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// hideSoftInputFromWindow needs a window token; the search box supplies the one the
			// keyboard is typing into.
			imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
		}
	}

	/** Keeps the results in step with praise, favourite, delete and comments made elsewhere. */
	private class FeedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "feed" broadcast carries a list of change types and the changed MFeed. If the list
			// holds "feed_delete", the feed is removed from the results; otherwise the matching
			// row is refreshed in place.
			if ("feed".equals(intent.getAction())) {
				@SuppressWarnings("unchecked")
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				if (type == null || feed == null) {
					return;
				}
				// FeedUtil reports whether a shown feed matched, so the adapter is redrawn only
				// when the list really changed.
				boolean changed = type.contains("feed_delete") ? FeedUtil.deleteFeed(feed.getFeedID(),
						feedList) : FeedUtil.refreshFeed(feed, feedList);
				if (changed) {
					feedAdapter.notifyDataSetChanged();
				}
			} else if ("comment".equals(intent.getAction())
					&& "message_send_success".equals(intent.getStringExtra("type"))) {
				if (FeedUtil.addFeedCommentNum(intent.getStringExtra("feedID"), feedList)) {
					feedAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops feed audio so it does not keep playing once the screen is left.
		MediaPlayerUtil.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (feedReceiver != null) {
			unregisterReceiver(feedReceiver);
			// Nulled after unregistering so the check above prevents a second unregister, which
			// would throw.
			feedReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "FeedSearch";
	}
}
