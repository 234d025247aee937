/*
 * Paging screen shared by the plaza "more" lists. Each subclass supplies the layout, the adapter,
 * the fetch of one page and the turning of fetched items into rows. This class handles the top
 * bar, pull-to-refresh, load-more and the blank view. The hooks run after loadLayout, so widget
 * extras, mCommunityID and plazaService are set when they are called. The adapter must read the
 * shared rows list, which load replaces on page 1 and extends on later pages.
 */
package com.cydetia.view.feed.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The full list behind a plaza widget's "more" link, page by page: pull down reloads page 1,
 * pulling up loads the next page until the last. Extras (from the widget): "widgetType",
 * "widgetName" (the title), "widgetId", "pageCount".
 */
public abstract class HotBaseActivity<T> extends BaseTopActivity {

	protected static final int PAGE_SIZE = 20;

	protected MListView hot_lv;
	/**
	 * Untyped, so a subclass can turn one item into several rows or pack several items into one
	 * row; adapters must read this same list.
	 */
	protected final List<Object> rows = new ArrayList<Object>();
	protected PlazaService plazaService;
	protected String mCommunityID;
	protected String widgetType;
	protected String widgetName;
	protected String widgetId;
	/**
	 * Last page that arrived; load-more asks for curPage + 1.
	 */
	private int curPage = 1;
	private BaseAdapter adapter;

	/** The layout, holding an MListView with the id hot_lv. */
	protected abstract int getLayout();

	/**
	 * Called once in findView; the adapter it returns must be built over rows.
	 */
	protected abstract BaseAdapter createAdapter();

	/** Fetches one page of the widget's content. */
	protected abstract void loadPage(int page, int count,
			DataCallbackHandler<Void, Void, MPageObject<T>> handler);

	/** The list rows for one page of content. */
	protected abstract List<Object> toRows(List<T> content);

	@Override
	protected void loadLayout() {
		setContentView(getLayout());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Missing extras leave these null; the title then falls back to the hot-feed string.
			widgetType = extras.getString("widgetType");
			widgetName = extras.getString("widgetName");
			widgetId = extras.getString("widgetId");
		}
		mCommunityID = DJCacheUtil.readCommunityID();
		// Created before findView so every subclass hook can use it.
		plazaService = new PlazaService(mContext);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(StringUtil.isEmpty(widgetName) ? getResources().getString(
				R.string.menu_hotfeed) : widgetName);
		hot_lv = (MListView) findViewById(R.id.hot_lv);
		hot_lv.setPullLoadEnable(false);
		adapter = createAdapter();
		hot_lv.setAdapter(adapter);
		blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_info);
		blankView.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		hot_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// append false replaces rows with page 1; true adds the next page after them.
				load(1, false);
			}

			@Override
			public void onLoadMore() {
				load(curPage + 1, true);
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
		hot_lv.startListViewRefresh();
		load(1, false);
	}

	private void load(final int page, final boolean append) {
		loadPage(page, PAGE_SIZE, new DefaultDataCallbackHandler<Void, Void, MPageObject<T>>(errorHandler) {
			@Override
			public void onSuccess(MPageObject<T> result) {
				hot_lv.stopRefresh();
				hot_lv.stopLoadMore();
				List<T> content = result == null ? null : result.getContent();
				Integer totalPage = result == null ? null : result.getTotalPage();
				// An empty appended page ends paging: load-more goes off and rows are kept. An
				// empty page 1 falls through, clears rows and shows the blank view.
				if (append && (content == null || content.isEmpty())) {
					hot_lv.setPullLoadEnable(false);
					DJToastUtil.showMessage(mContext, getResources().getString(R.string.text_no_more_data));
					return;
				}
				// The page is counted only once it has arrived, so a failed load-more is retried.
				curPage = page;
				if (!append) {
					rows.clear();
				}
				// toRows must return a non-null list even for null content, since addAll throws on
				// null.
				rows.addAll(toRows(content));
				// With totalPage 4, loading page 4 sets curPage 4 and turns load-more off because
				// 4 < 4 is false; a missing totalPage also turns it off.
				hot_lv.setPullLoadEnable(totalPage != null && curPage < totalPage);
				adapter.notifyDataSetChanged();
				blankView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
				super.onSuccess(result);
			}

			@Override
			public void onError(AppException e) {
				// Both indicators stop on failure; curPage and rows keep their old values.
				hot_lv.stopRefresh();
				hot_lv.stopLoadMore();
				super.onError(e);
			}
		});
	}
}
