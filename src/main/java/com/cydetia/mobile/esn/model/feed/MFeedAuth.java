/*
 * Holds a feed writer's ID and name. The two-argument constructor fills both at once, while the
 * empty constructor leaves both null for the setters to fill.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * The author of a feed.
 */
public class MFeedAuth implements Serializable {

	private static final long serialVersionUID = 1L;

	private String authID;
	private String authName;

	public MFeedAuth() {
	}

	public MFeedAuth(String authID, String authName) {
		this.authID = authID;
		this.authName = authName;
	}

	public String getAuthID() {
		return authID;
	}

	public void setAuthID(String authID) {
		this.authID = authID;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}
}
