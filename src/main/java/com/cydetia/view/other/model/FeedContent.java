package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * The JSON content of a blog or form feed (MFeed.getContent()): its title and summary.
 */
public class FeedContent implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String summary;
}
