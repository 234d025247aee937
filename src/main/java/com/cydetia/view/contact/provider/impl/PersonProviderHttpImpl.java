/*
 * Reads a person's profile in three forms, and the logged-in person's bound accounts, over HTTP
 * GET, each from its own Configuration endpoint. The three per-person calls share one parameter
 * map of personID and communityID; JSONUtil parses the answer into the model class, or into a list
 * through a TypeToken for the accounts.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonProviderHttpImpl extends BaseHttpProvider implements PersonProvider {

	public PersonProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	private Map<String, String> personParam(String personID, String communityID) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("personID", personID);
		param.put("communityID", communityID);
		return param;
	}

	@Override
	public MPersonComplete find(String personID, String communityID) throws AppException {
		String jsonData = requestGet(Configuration.getPersonAllShow(mContext), personParam(personID, communityID));
		// A null parse result is returned as is; no empty model is substituted here.
		return JSONUtil.parseJSON(jsonData, MPersonComplete.class);
	}

	@Override
	public MPersonCommon findCommon(String personID, String communityID) throws AppException {
		String jsonData = requestGet(Configuration.getPersonCommon(mContext), personParam(personID, communityID));
		return JSONUtil.parseJSON(jsonData, MPersonCommon.class);
	}

	@Override
	public MContactPerson findContactPerson(String personID, String communityID) throws AppException {
		// The server answers "null" for a person outside the community's contacts.
		String jsonData = requestGet(Configuration.getPersonContact(mContext), personParam(personID, communityID));
		// A null result reaches the caller as "not a contact", and PersonServiceImpl asks here
		// only after the device's kept contacts had no entry.
		return JSONUtil.parseJSON(jsonData, MContactPerson.class);
	}

	@Override
	public List<MPersonAccount> findAccounts() throws AppException {
		// The request carries no parameters of its own.
		String jsonData = requestGet(Configuration.getPersonAccount(mContext));
		// The anonymous TypeToken subclass keeps the List's element type, which a plain List.class
		// would lose to erasure.
		Type type = new TypeToken<List<MPersonAccount>>() {
		}.getType();
		@SuppressWarnings("unchecked")
		List<MPersonAccount> accounts = (List<MPersonAccount>) JSONUtil.parseJSON(jsonData, type);
		// Unlike find and findCommon, a null answer becomes an empty list, so callers get a
		// non-null list on success.
		return accounts == null ? new ArrayList<MPersonAccount>() : accounts;
	}
}
