/*
 * Reads and updates the MFeedRange of a feed in a community, with each call running one
 * FeedRangeProvider method inside an MAsyncTask tied to the caller's handler and context. The
 * MFeedRange that doBackground returns becomes the task's result.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.provider.FeedRangeProvider;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FeedRangeServiceImpl extends BaseService implements FeedRangeService {

    public FeedRangeServiceImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void updateFeedRange(final String feedID, final String communityID,
            final MFeedRange range,
            DefaultDataCallbackHandler<Void, Void, MFeedRange> handler) {
        new MAsyncTask<Void, Void, MFeedRange>(handler, mContext) {

            @Override
            protected MFeedRange doBackground(Void... params) {
                FeedRangeProvider provider = ProviderFactory.getFeedUpdateRangeProvider(mContext);
                // The handler gets whatever range the provider returns for the update, not the
                // range passed in, so a caller that wants the stored state should read this
                // result.
                return provider.updateFeedRange(feedID, communityID, range);
            }

        }.execute();
    }

    @Override
    public void getFeedRange(final String feedID, final String communityID,
            DefaultDataCallbackHandler<Void, Void, MFeedRange> handler) {
        new MAsyncTask<Void, Void, MFeedRange>(handler, mContext) {

            @Override
            protected MFeedRange doBackground(Void... params) {
                FeedRangeProvider provider = ProviderFactory.getFeedUpdateRangeProvider(mContext);
                // Reads use the same factory method as updates, so both paths go through one
                // provider type.
                return provider.getFeedRange(feedID, communityID);
            }

        }.execute();

    }

}
