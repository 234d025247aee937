/*
 * Pairs a community with its configuration in one serializable object. Either part may be null,
 * because nothing here sets or checks them.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * A community with its switches, as the app keeps it.
 */
public class MCommunityComplete implements Serializable {

	private static final long serialVersionUID = 1L;

	private MCommunity community;
	private MCommunityConfig config;

	public MCommunity getCommunity() {
		return community;
	}

	public void setCommunity(MCommunity community) {
		this.community = community;
	}

	public MCommunityConfig getConfig() {
		return config;
	}

	public void setConfig(MCommunityConfig config) {
		this.config = config;
	}
}
