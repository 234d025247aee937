package com.cydetia.view.feed.util;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.feed.model.MViewFeed;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps a screen's list of feeds (or groups) in step with a change made elsewhere, as the "feed",
 * "feedrange", "comment" and "group" broadcasts report it. Each method changes the list in place
 * and tells whether anything changed, so the caller knows to refresh its adapter.
 */
public class FeedUtil {

	private static boolean same(MViewFeed row, String feedID) {
		return row != null && row.getFeed() != null && feedID != null && feedID.equals(row.getFeed().getFeedID());
	}

	/** Removes the feed's rows. */
	public static boolean deleteFeed(String feedID, List<MViewFeed> list) {
		if (feedID == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (Iterator<MViewFeed> it = list.iterator(); it.hasNext();) {
			if (same(it.next(), feedID)) {
				it.remove();
				changed = true;
			}
		}
		return changed;
	}

	/** Puts the new state of the feed into its rows; false if the list does not hold it. */
	public static boolean refreshFeed(MFeed feed, List<MViewFeed> list) {
		if (feed == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (MViewFeed row : list) {
			if (same(row, feed.getFeedID())) {
				row.setFeed(feed);
				changed = true;
			}
		}
		return changed;
	}

	/** Sets the feed's new audience. */
	public static boolean addFeedRange(String feedID, MFeedRange range, List<MViewFeed> list) {
		if (feedID == null || range == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (MViewFeed row : list) {
			if (same(row, feedID)) {
				row.getFeed().setRange(range);
				changed = true;
			}
		}
		return changed;
	}

	/** Counts one more comment on the feed. */
	public static boolean addFeedCommentNum(String feedID, List<MViewFeed> list) {
		if (feedID == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (MViewFeed row : list) {
			if (same(row, feedID)) {
				Integer count = row.getFeed().getCommentsNum();
				row.getFeed().setCommentsNum(count == null ? 1 : count + 1);
				changed = true;
			}
		}
		return changed;
	}

	/** Puts the new state of the group into the list; false if the list does not hold it. */
	public static boolean refreshGroup(MGroup group, List<MGroup> list) {
		if (group == null || group.getgID() == null || list == null) {
			return false;
		}
		boolean changed = false;
		for (int i = 0; i < list.size(); i++) {
			MGroup old = list.get(i);
			if (old != null && group.getgID().equals(old.getgID())) {
				list.set(i, group);
				changed = true;
			}
		}
		return changed;
	}
}
