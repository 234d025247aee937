/*
 * Runs the basic-info fetch as an MAsyncTask. doBackground asks BaseProviderFactory's provider for
 * the info, stores it with SynchBasicKeeper, then returns it for dataCallbackHandler.
 */
package com.cydetia.mobile.android.framework.service.Synch.impl;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.Synch.SynchService;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public class SynchServiceImpl extends BaseService implements SynchService {

    public SynchServiceImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> dataCallbackHandler) {
        new MAsyncTask<Void, Void, MBasicTransInfo>(dataCallbackHandler, mContext) {

            @Override
            protected MBasicTransInfo doBackground(Void... params) {
                MBasicTransInfo info = BaseProviderFactory.getSynchProvider(mContext).findBasicInfo();
                // Storing comes before the return, so the kept copy is updated before the handler
                // gets the value; if findBasicInfo throws, nothing is kept.
                SynchBasicKeeper.keep(mContext, info);
                return info;
            }

        }.execute();
    }
}
