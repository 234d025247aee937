package com.cydetia.view.contact.provider;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * The contact list kept on the device, per logged-in user and community.
 */
public interface ContactDBProvider {

	/** The kept contacts in their server order; empty when none are kept. */
	List<MContactPerson> findAll(String uid, String communityID);

	/** One kept contact, or null. */
	MContactPerson find(String uid, String communityID, String personID);

	/** Replaces the kept contacts of the community with the list. */
	void replaceAll(String uid, String communityID, List<MContactPerson> persons);
}
