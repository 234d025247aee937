package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.List;

public class TopicServiceImpl extends BaseService implements TopicService {

	public TopicServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getTopicPresetAll(final String communityID, DataCallbackHandler<Void, Void, List<TopicPreset>> handler) {
		new MAsyncTask<Void, Void, List<TopicPreset>>(handler, mContext) {
			@Override
			protected List<TopicPreset> doBackground(Void... params) {
				return ProviderFactory.getTopicProvider(mContext).getTopicPresetAll(communityID);
			}
		}.execute();
	}
}
