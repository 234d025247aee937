package com.cydetia.view.feed.ui;

import android.widget.BaseAdapter;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.adapter.PlazaAdapter;
import com.cydetia.view.other.context.GlobalApplication;

import java.util.List;

/**
 * All hot pictures of a plaza picture widget ("2" of the day, "3" of the week), two per row.
 */
public class HotPicsActivity extends HotBaseActivity<MFeed> {

	@Override
	protected int getLayout() {
		return R.layout.activity_hotpic;
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new PlazaAdapter(mContext, (GlobalApplication) getApplication(), rows);
	}

	@Override
	protected void loadPage(int page, int count, DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		plazaService.getPlazaFeed(mCommunityID, widgetType, widgetId, page, count, handler);
	}

	/** Pictures of one page pair up among themselves; an odd page leaves one half empty. */
	@Override
	protected List<Object> toRows(List<MFeed> content) {
		return PlazaAdapter.picRows(content);
	}

	@Override
	public String getPageID() {
		return "HotPics";
	}
}
