package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * The portal's records of what its pages do.
 */
public interface PortalService {

	/**
	 * Tells the server that the page (its pageID and pageType, preview or published) was shared
	 * to the platform shareType. handler may be null.
	 */
	void forward(String pageID, String pageType, String shareType, boolean preview,
			DataCallbackHandler<Void, Void, Boolean> handler);
}
