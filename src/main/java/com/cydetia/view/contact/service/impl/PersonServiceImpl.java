/*
 * Runs the person-profile calls inside MAsyncTask tasks built with the caller's handler, each one
 * delegating to the PersonProvider from ProviderFactory. findContactPerson is the one that reads
 * the device first: it looks in the contact copy that CommunityServiceImpl keeps for the logged-in
 * person and asks the server only when that copy has no entry.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

public class PersonServiceImpl extends BaseService implements PersonService {

	public PersonServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void find(final String personID, final String communityID,
			DataCallbackHandler<Void, Void, MPersonComplete> handler) {
		new MAsyncTask<Void, Void, MPersonComplete>(handler, mContext) {

			@Override
			protected MPersonComplete doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).find(personID, communityID);
			}

		}.execute();
	}

	@Override
	public void findCommon(final String personID, final String communityID,
			DataCallbackHandler<Void, Void, MPersonCommon> handler) {
		new MAsyncTask<Void, Void, MPersonCommon>(handler, mContext) {

			@Override
			protected MPersonCommon doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).findCommon(personID, communityID);
			}

		}.execute();
	}

	@Override
	public void findContactPerson(final String personID, final String communityID,
			DataCallbackHandler<Void, Void, MContactPerson> handler) {
		new MAsyncTask<Void, Void, MContactPerson>(handler, mContext) {

			@Override
			protected MContactPerson doBackground(Void... params) {
				// The uid must be DJCacheUtil.readPersonID() to match the key CommunityServiceImpl
				// writes the copy under; any other key would never find a row.
				MContactPerson kept = ProviderFactory.getContactDBProvider(mContext).find(DJCacheUtil.readPersonID(),
						communityID, personID);
				if (kept != null) {
					// A kept entry is returned as it was stored, so it reflects the last
					// whole-community load, not the server's current data.
					return kept;
				}
				// A null personID also ends here, since ContactDBProviderImpl.find answers null
				// for it without querying.
				return ProviderFactory.getPersonProvider(mContext).findContactPerson(personID, communityID);
			}

		}.execute();
	}

	@Override
	public void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> handler) {
		new MAsyncTask<Void, Void, List<MPersonAccount>>(handler, mContext) {

			@Override
			protected List<MPersonAccount> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).findAccounts();
			}

		}.execute();
	}
}
