/*
 * Marks a feed as read and pages through the people who have read it. Each call builds a
 * feed-action provider from ProviderFactory inside an MAsyncTask tied to the caller's handler and
 * context. Whatever doBackground returns becomes the task's result, so the read call yields null
 * and the list call yields the provider's page.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.provider.FeedActionProvider;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.provider.ProviderFactory;

/**
 * 动态 阅读管理
 */
public class FeedActionServiceImpl extends BaseService implements FeedActionService {

    public FeedActionServiceImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void setFeedRead(final String feedID, final String communityID,
            DefaultDataCallbackHandler<Void, Void, Void> handler) {

        // The provider is fetched inside doBackground on every call rather than kept in a field,
        // so calls share nothing.
        new MAsyncTask<Void, Void, Void>(handler, mContext) {

            @Override
            protected Void doBackground(Void... params) {
                FeedActionProvider provider = ProviderFactory.getFeedActionProvider(mContext);
                provider.setFeedRead(feedID, communityID);
                return null;
            }
        }.execute();
    }

    @Override
    public void getFeedReadPerson(final String feedID, final String communityID,
            final int page, final int count,
            DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler) {
        new MAsyncTask<Void, Void, MPageObject<MActionPerson>>(handler, mContext) {

            @Override
            protected MPageObject<MActionPerson> doBackground(Void... params) {
                FeedActionProvider provider = ProviderFactory.getFeedActionProvider(mContext);
                // page and count go straight to the provider without any check here.
                return provider.listReadPerson(feedID, communityID, page, count);
            }
        }.execute();

    }

}
