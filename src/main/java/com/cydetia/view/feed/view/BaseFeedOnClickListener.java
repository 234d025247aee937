package com.cydetia.view.feed.view;

import android.content.Context;
import android.view.View;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * Click on something that belongs to one feed. By default a click counts as reading the feed:
 * the feed is marked read locally at once and on the server in the background. Actions that do
 * not open or play the feed (praise, favourite) pass markRead = false.
 */
public class BaseFeedOnClickListener implements View.OnClickListener {

	protected MFeed feed;
	protected Context mContext;
	private boolean markRead;

	public BaseFeedOnClickListener(MFeed feed, Context context) {
		this(feed, context, true);
	}

	public BaseFeedOnClickListener(MFeed feed, Context context, boolean markRead) {
		this.feed = feed;
		this.mContext = context;
		this.markRead = markRead;
	}

	@Override
	public void onClick(View v) {
		if (markRead) {
			markFeedRead();
		}
	}

	/**
	 * The first read by the current user counts once: operated turns true and the count goes up
	 * by one. The server is told on every read; a failure there is silent.
	 */
	private void markFeedRead() {
		if (feed == null || feed.getFeedID() == null) {
			return;
		}
		MFeedAction read = feed.getRead();
		if (read == null) {
			read = new MFeedAction();
			feed.setRead(read);
		}
		if (!read.isOperated()) {
			read.setOperated(true);
			read.setCount(read.getCount() == null ? 1 : read.getCount() + 1);
		}
		String communityID = feed.getCommunityID() != null ? feed.getCommunityID() : DJCacheUtil
				.readCommunityID();
		ServiceFactory.getFeedActionService(mContext).setFeedRead(feed.getFeedID(),
				communityID, new DefaultDataCallbackHandler<Void, Void, Void>() {
				});
	}
}
