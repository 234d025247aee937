package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;

import java.util.List;

/**
 * Persons' profiles.
 */
public interface PersonService {

	/** The full profile of the person. */
	void find(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonComplete> handler);

	/** Basic data plus level and score. */
	void findCommon(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonCommon> handler);

	/** The person's contact entry (kept contacts first, else the server); null if not a contact. */
	void findContactPerson(String personID, String communityID,
			DataCallbackHandler<Void, Void, MContactPerson> handler);

	/** The accounts (phone, WeChat) bound to the logged-in person; never null on success. */
	void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> handler);
}
