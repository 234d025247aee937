/*
 * Wraps the group join and quit calls in MAsyncTask tasks built with the caller's handler; each
 * task calls the GroupProvider from ProviderFactory and returns null, so the tasks carry no
 * result.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.provider.ProviderFactory;

public class GroupServiceImpl extends BaseService implements GroupService {

	public GroupServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void joinGroup(final String communityID, final String groupID, final String type,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler, mContext) {

			@Override
			protected Void doBackground(Void... params) {
				// The provider is fetched from ProviderFactory inside the task on each call rather
				// than held in a field.
				ProviderFactory.getGroupProvider(mContext).joinGroup(communityID, groupID, type);
				return null;
			}

		}.execute();
	}

	@Override
	public void quitGroup(final String communityID, final String groupID, final String type,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler, mContext) {

			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getGroupProvider(mContext).quitGroup(communityID, groupID, type);
				return null;
			}

		}.execute();
	}
}
