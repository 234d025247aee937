/*
 * Builds the plaza in two stages: one request fetches the widget list, then one request per widget
 * runs in parallel, and each answer fills that widget's slot in sections. Each slot starts as
 * null, so the sections keep widget order whatever order the answers arrive in. After every
 * answer, showRows flattens the filled slots into rows, the list the adapter reads, so sections
 * appear one by one. The generation counter makes a new load outdate every answer of an older one.
 * The pending counter decides when the pull-down spinner stops and whether an empty screen is
 * final.
 */
package com.cydetia.view.feed.ui;

import android.os.Bundle;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.adapter.PlazaAdapter;
import com.cydetia.view.feed.model.MRankGroupView;
import com.cydetia.view.feed.model.MRankPersonView;
import com.cydetia.view.feed.model.PlazaHead;
import com.cydetia.view.feed.model.PlazaTail;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.BlankView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The plaza: the community's hot lists, one section per widget the server configures (person
 * ranking, hot pictures and feeds of the day or week, hot groups), each under its title with a
 * "more" link to the full list. Pull down reloads everything.
 */
public class PlazaFragment extends BaseFragment {

	private MListView plaza_lv;
	private BlankView plazaBlankView;
	private PlazaService plazaService;
	private PlazaAdapter adapter;
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place rather than
	 * replaced. It holds each section's widget head, then its content rows, then either a tail or
	 * the EMPTY marker.
	 */
	private final List<Object> rows = new ArrayList<Object>();
	/** The sections in widget order; null while a widget's content is loading. */
	private List<List<Object>> sections = new ArrayList<List<Object>>();
	private String mCommunityID;
	/**
	 * Null until the first widget list arrives; onForceRefresh measures its ten-minute gap from
	 * this value.
	 */
	private String lastRefreshTime;
	/** Counts loads, so answers of an earlier load are dropped. */
	private int generation = 0;
	/**
	 * Widget requests of the current load that have not answered yet, success or error.
	 */
	private int pending = 0;

	@Override
	protected int getContentView() {
		setCanLog(false);
		return R.layout.fragment_plaza;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mCommunityID = DJCacheUtil.readCommunityID();
		plazaService = new PlazaService(mContext);
	}

	@Override
	protected void findView() {
		plaza_lv = (MListView) findViewById(R.id.plaza_lv);
		plazaBlankView = (BlankView) findViewById(R.id.plazaBlankView);
		plaza_lv.setPullLoadEnable(false);
		adapter = new PlazaAdapter(mContext, mApplication, rows);
		plaza_lv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		plaza_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				MLogger.onEvent(mContext, "PullDown", "Plaza");
				loadPlaza();
			}

			@Override
			public void onLoadMore() {
				plaza_lv.stopLoadMore();
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
	}

	@Override
	protected void processLogic() {
		plaza_lv.startListViewRefresh();
		loadPlaza();
	}

	@Override
	public void onForceRefresh() {
		// Like the timeline, a forced refresh goes to the server at most every 10 minutes.
		if (TimeUtil.useNetRequest(lastRefreshTime, 1000L * 60 * 10)) {
			plaza_lv.startListViewRefresh();
			loadPlaza();
		}
		super.onForceRefresh();
	}

	private void loadPlaza() {
		// Each load takes a new number before requesting. For example, if a pull-down starts load
		// 2 while load 1 is still out, answers that carry 1 find generation at 2 and are ignored.
		final int current = ++generation;
		plaza_lv.setRefreshTime(DateUtil.getRelativeTime(new Date(), new Date()));
		plazaService.getPlazaConfig(mCommunityID,
				new DefaultDataCallbackHandler<Void, Void, List<PlazaHead>>(errorHandler) {
					@Override
					public void onSuccess(List<PlazaHead> widgets) {
						if (current != generation) {
							return;
						}
						lastRefreshTime = TimeUtil.getTime();
						// A new list rather than a clear. done() also rejects an index past its
						// end, so an answer never writes into a slot that does not exist.
						sections = new ArrayList<List<Object>>();
						pending = 0;
						if (widgets != null) {
							for (PlazaHead widget : widgets) {
								if (widget != null) {
									sections.add(null);
									// The count rises before the request is sent, so an answer
									// delivered at once still finds its own count to take off.
									pending++;
									loadWidget(current, sections.size() - 1, widget);
								}
							}
						}
						// With no usable widgets nothing will call done(), so showRows must run
						// here to stop the spinner and show the blank view.
						if (pending == 0) {
							showRows();
						}
						super.onSuccess(widgets);
					}

					@Override
					public void onError(AppException e) {
						if (current == generation) {
							plaza_lv.stopRefresh();
							// Only the current load may touch the screen. The blank view appears
							// only if no rows from an earlier load are still shown.
							plazaBlankView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
						}
						super.onError(e);
					}
				});
	}

	/** Loads one widget's first page and fills its section: title, content, footer. */
	private void loadWidget(final int current, final int index, final PlazaHead widget) {
		final String type = widget.getWidgetType();
		// A positive page count from the server wins; otherwise the type decides. For example,
		// type "4" with page count 0 asks for 3.
		final int count = widget.getPageCount() > 0 ? widget.getPageCount() : defaultCount(type);
		if ("1".equals(type)) {
			// The ranking always asks for page 1 with 5 persons, whatever count is.
			plazaService.getPlazaRankPerson(mCommunityID, widget.getWidgetId(), 1, 5,
					new DefaultDataCallbackHandler<Void, Void, MPageObject<MRankingPerson>>() {
						@Override
						public void onSuccess(MPageObject<MRankingPerson> page) {
							List<Object> content = new ArrayList<Object>();
							if (page != null && page.getContent() != null && !page.getContent().isEmpty()) {
								MRankPersonView view = new MRankPersonView();
								view.setPersons(page.getContent());
								content.add(view);
							}
							done(current, index, widget, content);
						}

						@Override
						public void onError(AppException e) {
							// Each error passes null content, so the widget still shows its title,
							// followed by the EMPTY marker.
							done(current, index, widget, null);
						}
					});
		} else if ("6".equals(type)) {
			plazaService.getPlazaGroup(mCommunityID, widget.getWidgetId(), 1, count,
					new DefaultDataCallbackHandler<Void, Void, MPageObject<MGroupMini>>() {
						@Override
						public void onSuccess(MPageObject<MGroupMini> page) {
							List<Object> content = new ArrayList<Object>();
							if (page != null && page.getContent() != null && !page.getContent().isEmpty()) {
								MRankGroupView view = new MRankGroupView();
								view.setGroups(page.getContent());
								content.add(view);
							}
							done(current, index, widget, content);
						}

						@Override
						public void onError(AppException e) {
							done(current, index, widget, null);
						}
					});
		} else {
			plazaService.getPlazaFeed(mCommunityID, type, widget.getWidgetId(), 1, count,
					new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>() {
						@Override
						public void onSuccess(MPageObject<MFeed> page) {
							List<MFeed> feeds = page == null ? null : page.getContent();
							List<Object> content;
							// Picture types "2" and "3" become picture rows; the other feed types
							// become feed rows styled by plazaFeedType.
							if ("2".equals(type) || "3".equals(type)) {
								content = PlazaAdapter.picRows(feeds);
							} else {
								content = PlazaAdapter.feedRows(feeds, plazaFeedType(type));
							}
							done(current, index, widget, content);
						}

						@Override
						public void onError(AppException e) {
							done(current, index, widget, null);
						}
					});
		}
	}

	/** Day widgets ("2", "4") show feeds as daily plaza rows; the others as weekly ones. */
	static int plazaFeedType(String widgetType) {
		return "2".equals(widgetType) || "4".equals(widgetType) ? BaseFeedView.FEED_VIEW_DAILY_PLAZA
				: BaseFeedView.FEED_VIEW_WEEK_PLAZA;
	}

	/**
	 * "2"/"3" give 4, "4"/"5" give 3, and every other type, including "1" and "6", gives 5.
	 */
	private static int defaultCount(String widgetType) {
		if ("2".equals(widgetType) || "3".equals(widgetType)) {
			return 4;
		} else if ("4".equals(widgetType) || "5".equals(widgetType)) {
			return 3;
		}
		return 5;
	}

	private void done(int current, int index, PlazaHead widget, List<Object> content) {
		// Drops answers of an outdated load.
		if (current != generation || index >= sections.size()) {
			return;
		}
		List<Object> section = new ArrayList<Object>();
		section.add(widget);
		// A section is the widget head followed by either its content or the EMPTY marker, so an
		// empty or failed widget keeps its title.
		if (content == null || content.isEmpty()) {
			section.add(PlazaAdapter.EMPTY);
		} else {
			section.addAll(content);
			String type = widget.getWidgetType();
			// Picture and feed sections end with a "see more" footer when the widget offers more.
			if (widget.getShowMore() && ("2".equals(type) || "3".equals(type) || "4".equals(type)
					|| "5".equals(type))) {
				PlazaTail tail = new PlazaTail();
				tail.setWidgetType(type);
				tail.setWidgetName(widget.getWidgetName());
				tail.setWidgetId(widget.getWidgetId());
				tail.setPageCount(widget.getPageCount());
				section.add(tail);
			}
		}
		sections.set(index, section);
		// The count falls only for answers that passed the guard, so stale answers never stop the
		// current spinner early.
		pending--;
		showRows();
	}

	/** Shows the sections loaded so far, in widget order. */
	private void showRows() {
		// Null slots are widgets still loading; they are skipped, and later widgets that have
		// answered show in their place for now.
		rows.clear();
		for (List<Object> section : sections) {
			if (section != null) {
				rows.addAll(section);
			}
		}
		adapter.notifyDataSetChanged();
		if (pending <= 0) {
			plaza_lv.stopRefresh();
		}
		// The blank view waits until every widget has answered, so an empty screen mid-load does
		// not flash it.
		plazaBlankView.setVisibility(rows.isEmpty() && pending <= 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPause() {
		// Stops any playing media when the page leaves the screen.
		MediaPlayerUtil.stop();
		super.onPause();
	}

	@Override
	public void onStartFragment() {
		MLogger.onPageBegin(mContext, "Plaza");
		super.onStartFragment();
	}

	@Override
	public String getPageID() {
		return "Plaza";
	}
}
