package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * The community's person directory on the server.
 */
public interface CommunityProvider {

	/**
	 * The persons of the community ordered by their pinyin; departmentID (may be null) keeps only
	 * that department.
	 */
	List<MContactPerson> findAllUsers(String communityID, String departmentID) throws AppException;

	/** Invites the owner of the phone number (11 digits) to the community. */
	void invitePerson(String communityID, String phone) throws AppException;
}
