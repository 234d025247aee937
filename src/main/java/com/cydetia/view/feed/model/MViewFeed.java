/*
 * Wraps a single MFeed in a serializable bean. The feed stays null after the no-argument
 * constructor until setFeed is called.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

import com.cydetia.mobile.esn.model.feed.MFeed;

/**
 * A feed as a list row holds it.
 */
public class MViewFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private MFeed feed;

	public MViewFeed() {
	}

	public MViewFeed(MFeed feed) {
		this.feed = feed;
	}

	public MFeed getFeed() {
		return feed;
	}

	public void setFeed(MFeed feed) {
		this.feed = feed;
	}
}
