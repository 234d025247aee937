package com.cydetia.view.feed.view;

import android.content.Context;

import com.cydetia.view.other.context.GlobalApplication;

/**
 * An ordinary feed: the text of NBFeedView plus everything attached to it (pictures, voice,
 * files, web links, location), in the main and the forwarded block. BaseFeedView shows the
 * attachments for every class but NBFeedView, BFeedView and PFeedView themselves.
 */
public class DefaultFeedView extends NBFeedView {

	public DefaultFeedView(Context context, GlobalApplication application, Integer type) {
		super(context, application, type);
	}
}
