/*
 * Fills the shared paging screen with the feeds of a plaza feed widget. Pages come from
 * PlazaService.getPlazaFeed with the widget's type and ID. PlazaAdapter.feedRows lays them out by
 * the feed type PlazaFragment derives from widgetType. Playback started from a row stops when the
 * screen pauses.
 */
package com.cydetia.view.feed.ui;

import android.widget.BaseAdapter;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.adapter.PlazaAdapter;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.List;

/**
 * All hot feeds of a plaza feed widget ("4" of the day, "5" of the week).
 */
public class HotFeedActivity extends HotBaseActivity<MFeed> {

	@Override
	protected int getLayout() {
		return R.layout.activity_hotfeed;
	}

	@Override
	protected BaseAdapter createAdapter() {
		// The adapter gets the base class's rows list, so it sees every page load.
		return new PlazaAdapter(mContext, (GlobalApplication) getApplication(), rows);
	}

	@Override
	protected void loadPage(int page, int count, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		plazaService.getPlazaFeed(mCommunityID, widgetType, widgetId, page, count, handler);
	}

	@Override
	protected List<Object> toRows(List<MFeed> content) {
		return PlazaAdapter.feedRows(content, PlazaFragment.plazaFeedType(widgetType));
	}

	@Override
	protected void onPause() {
		MediaPlayerUtil.stop();
		super.onPause();
	}

	@Override
	public String getPageID() {
		return "HotFeed";
	}
}
