/*
 * Fetches the community's person list and sends phone invitations over HTTP, both through
 * BaseHttpProvider's request helpers, with endpoint addresses from Configuration. findAllUsers
 * turns the JSON answer into a list that is never null, which CommunityServiceImpl relies on when
 * it keeps the list on the device.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityProviderHttpImpl extends BaseHttpProvider implements CommunityProvider {

	public CommunityProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public List<MContactPerson> findAllUsers(String communityID, String departmentID) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("communityID", communityID);
		// Only a null departmentID leaves the parameter out; an empty string is still sent as a
		// department filter.
		if (departmentID != null) {
			param.put("departmentID", departmentID);
		}
		String jsonData = requestGet(Configuration.getPersonList(mContext), param);
		Type type = new TypeToken<List<MContactPerson>>() {
		}.getType();
		@SuppressWarnings("unchecked")
		List<MContactPerson> persons = (List<MContactPerson>) JSONUtil.parseJSON(jsonData, type);
		// When parsing yields null, an empty list is returned, so for a whole-community load
		// CommunityServiceImpl then replaces the kept contacts with nothing instead of failing.
		return persons == null ? new ArrayList<MContactPerson>() : persons;
	}

	@Override
	public void invitePerson(String communityID, String phone) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("communityID", communityID);
		param.put("phone", phone);
		requestPost(Configuration.getCommunityInvite(mContext), param);
	}
}
