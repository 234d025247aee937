package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * The community's contacts: persons ordered by pinyin, kept on the device for the contacts screen.
 */
public interface CommunityService {

	/**
	 * Loads the contacts from the server and keeps them on the device. departmentID (may be null)
	 * keeps only that department; such a partial list is not kept.
	 */
	void getAllUsers(String communityID, String departmentID,
			DataCallbackHandler<Void, String, List<MContactPerson>> handler);

	/**
	 * The kept contacts when there are any (and, when contactNum is above 0, exactly that many),
	 * else those of the server, which are then kept.
	 */
	void getUserFromLocalElseNet(String communityID, String departmentID, int contactNum,
			DataCallbackHandler<Void, String, List<MContactPerson>> handler);

	/** Invites the owner of the phone number to the community. */
	void invitePerson(String communityID, String phone, DataCallbackHandler<Void, Void, Void> handler);
}
