/*
 * Sends the logged-in person's join and quit requests for a group as HTTP POSTs; both build the
 * same three-parameter map and differ only in the endpoint taken from Configuration.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.main.util.Configuration;

import java.util.HashMap;
import java.util.Map;

public class GroupProviderHttpImpl extends BaseHttpProvider implements GroupProvider {

	public GroupProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	private Map<String, String> membershipParam(String communityID, String groupID, String type) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("communityID", communityID);
		param.put("groupID", groupID);
		// type goes to the server as given; nothing here checks that it is "1" or "2".
		param.put("type", type);
		return param;
	}

	@Override
	public void joinGroup(String communityID, String groupID, String type) throws AppException {
		// Nothing is read from the answer, so the caller learns only whether the call threw.
		requestPost(Configuration.getGroupJoin(mContext), membershipParam(communityID, groupID, type));
	}

	@Override
	public void quitGroup(String communityID, String groupID, String type) throws AppException {
		requestPost(Configuration.getGroupQuit(mContext), membershipParam(communityID, groupID, type));
	}
}
