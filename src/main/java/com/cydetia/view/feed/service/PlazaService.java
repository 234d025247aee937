package com.cydetia.view.feed.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.HttpApi;
import com.cydetia.view.feed.model.PlazaHead;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plaza (hot lists) of a community. The server describes the plaza as a list of widgets
 * (PlazaHead: type, name, ID, page size, "more" link); each widget's content is fetched by its
 * type: "1" ranked persons, "2"/"3" hot pictures of the day/week, "4"/"5" hot feeds of the
 * day/week, "6" hot groups. Results arrive on the main thread through the handler.
 */
public class PlazaService extends BaseService {

	public PlazaService(Context context) {
		super(context);
	}

	/** The plaza's widgets, in display order. */
	public void getPlazaConfig(final String communityID,
			DataCallbackHandler<Void, Void, List<PlazaHead>> handler) {
		new MAsyncTask<Void, Void, List<PlazaHead>>(handler, mContext) {
			@Override
			protected List<PlazaHead> doBackground(Void... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("communityID", communityID);
				return new HttpApi(mContext).get(R.string.plaza_config_show, map,
						new TypeToken<List<PlazaHead>>() {
						}.getType());
			}
		}.execute();
	}

	/** Hot feeds ("4"/"5") or hot pictures ("2"/"3") of a widget, page from 1. */
	public void getPlazaFeed(final String communityID, final String widgetType,
			final String widgetId, final int page, final int count,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler, mContext) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				return new HttpApi(mContext).get(R.string.plaza_feed_show,
						page(communityID, widgetType, widgetId, page, count),
						new TypeToken<MPageObject<MFeed>>() {
						}.getType());
			}
		}.execute();
	}

	/** Hot groups ("6") of a widget, page from 1. */
	public void getPlazaGroup(final String communityID, final String widgetId, final int page,
			final int count, DataCallbackHandler<Void, Void, MPageObject<MGroupMini>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MGroupMini>>(handler, mContext) {
			@Override
			protected MPageObject<MGroupMini> doBackground(Void... params) {
				return new HttpApi(mContext).get(R.string.plaza_group_show,
						page(communityID, "6", widgetId, page, count),
						new TypeToken<MPageObject<MGroupMini>>() {
						}.getType());
			}
		}.execute();
	}

	/** The person ranking ("1") of a widget, page from 1. */
	public void getPlazaRankPerson(final String communityID, final String widgetId,
			final int page, final int count,
			DataCallbackHandler<Void, Void, MPageObject<MRankingPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MRankingPerson>>(handler, mContext) {
			@Override
			protected MPageObject<MRankingPerson> doBackground(Void... params) {
				return new HttpApi(mContext).get(R.string.plaza_rankperson_show,
						page(communityID, "1", widgetId, page, count),
						new TypeToken<MPageObject<MRankingPerson>>() {
						}.getType());
			}
		}.execute();
	}

	private static Map<String, Object> page(String communityID, String widgetType, String widgetId,
			int page, int count) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("communityID", communityID);
		map.put("widgetType", widgetType);
		if (widgetId != null) {
			map.put("widgetID", widgetId);
		}
		map.put("page", String.valueOf(page));
		map.put("count", String.valueOf(count));
		return map;
	}
}
