package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;

import java.util.List;

/**
 * A person's profile on the server.
 */
public interface PersonProvider {

	/** The full profile. */
	MPersonComplete find(String personID, String communityID) throws AppException;

	/** Basic data plus level and score. */
	MPersonCommon findCommon(String personID, String communityID) throws AppException;

	/** The person's entry in the community's contacts, or null if the person is not in them. */
	MContactPerson findContactPerson(String personID, String communityID) throws AppException;

	/** The accounts bound to the logged-in person. */
	List<MPersonAccount> findAccounts() throws AppException;
}
