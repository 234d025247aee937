package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;

/**
 * Membership changes of the logged-in person.
 */
public interface GroupProvider {

	/** type "2": join a public group at once; "1": apply to the owner of a private group. */
	void joinGroup(String communityID, String groupID, String type) throws AppException;

	/** type "2": leave at once; "1": apply to the owner to leave. */
	void quitGroup(String communityID, String groupID, String type) throws AppException;
}
