package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * Joining and leaving groups (the lists and details are in contact.provider.GroupService).
 */
public interface GroupService {

	/** type "2" joins a public group at once; "1" sends an application to the group's owner. */
	void joinGroup(String communityID, String groupID, String type, DataCallbackHandler<Void, Void, Void> handler);

	/** type "2" leaves at once; "1" asks the group's owner to let the person leave. */
	void quitGroup(String communityID, String groupID, String type, DataCallbackHandler<Void, Void, Void> handler);
}
