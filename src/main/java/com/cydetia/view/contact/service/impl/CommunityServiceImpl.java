/*
 * Runs the contact-list and invitation calls inside MAsyncTask tasks built with the caller's
 * handler. Whole-community lists are kept on the device per logged-in person, under
 * DJCacheUtil.readPersonID(): getAllUsers always asks the server, getUserFromLocalElseNet tries
 * the kept copy first, and both refresh the copy through loadFromNet. Department lists bypass the
 * copy both for reading and writing.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.provider.ContactDBProvider;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

public class CommunityServiceImpl extends BaseService implements CommunityService {

	public CommunityServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getAllUsers(final String communityID, final String departmentID,
			DataCallbackHandler<Void, String, List<MContactPerson>> handler) {
		new MAsyncTask<Void, String, List<MContactPerson>>(handler, mContext) {

			@Override
			protected List<MContactPerson> doBackground(Void... params) {
				return loadFromNet(communityID, departmentID);
			}

		}.execute();
	}

	@Override
	public void getUserFromLocalElseNet(final String communityID, final String departmentID, final int contactNum,
			DataCallbackHandler<Void, String, List<MContactPerson>> handler) {
		new MAsyncTask<Void, String, List<MContactPerson>>(handler, mContext) {

			@Override
			protected List<MContactPerson> doBackground(Void... params) {
				// A department filter skips the kept copy, since only whole-community lists are
				// ever written there.
				if (departmentID == null) {
					ContactDBProvider db = ProviderFactory.getContactDBProvider(mContext);
					List<MContactPerson> kept = db.findAll(DJCacheUtil.readPersonID(), communityID);
					// A known contact count that differs from the kept list means the list is out
					// of date.
					if (!kept.isEmpty() && (contactNum <= 0 || kept.size() == contactNum)) {
						// Example: contactNum 0 with 30 kept returns those 30; contactNum 31 with
						// 30 kept, or nothing kept, goes to the server.
						return kept;
					}
				}
				return loadFromNet(communityID, departmentID);
			}

		}.execute();
	}

	@Override
	public void invitePerson(final String communityID, final String phone, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler, mContext) {

			@Override
			protected Void doBackground(Void... params) {
				// The Void task returns null; only whether invitePerson threw matters.
				ProviderFactory.getCommunityProvider(mContext).invitePerson(communityID, phone);
				return null;
			}

		}.execute();
	}

	/** The server's list; the whole community's list replaces the kept one. */
	private List<MContactPerson> loadFromNet(String communityID, String departmentID) {
		List<MContactPerson> persons = ProviderFactory.getCommunityProvider(mContext).findAllUsers(communityID,
				departmentID);
		// Only the unfiltered list replaces the copy; writing a department's subset would wipe the
		// rest of the community from it.
		if (departmentID == null) {
			ProviderFactory.getContactDBProvider(mContext).replaceAll(DJCacheUtil.readPersonID(), communityID, persons);
		}
		return persons;
	}
}
