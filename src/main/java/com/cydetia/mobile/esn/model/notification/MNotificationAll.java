/*
 * Gathers the recent notifications of one answer into seven typed lists. There are MComment lists
 * for replies, praises and mentions in comments, MFeed lists for mentioning feeds and service
 * pushes, and lists for invitations and general notices. Each list starts as an empty ArrayList.
 * Each getter replaces a null left by its setter with a fresh empty list before returning it, so
 * callers can iterate or add without null checks.
 */
package com.cydetia.mobile.esn.model.notification;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "recent" notifications in one answer: each kind in its own list. Lists are never null.
 */
public class MNotificationAll implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Replies to my feeds and comments. */
	private List<MComment> comments = new ArrayList<MComment>();
	/** Praises of my feeds (objType "praise"). */
	private List<MComment> praises = new ArrayList<MComment>();
	/** Feeds that mention me. */
	private List<MFeed> atFeeds = new ArrayList<MFeed>();
	/** Comments that mention me. */
	private List<MComment> atComments = new ArrayList<MComment>();
	private List<MInviteNotification> invites = new ArrayList<MInviteNotification>();
	/** System, follow, receipt and upgrade notices. */
	private List<MNotification> notifications = new ArrayList<MNotification>();
	/** Pushed service feeds. */
	private List<MFeed> servicePushes = new ArrayList<MFeed>();

	/**
	 * Each setter stores the given list as is, null included. The matching getter then swaps in an
	 * empty list on its next call.
	 */
	public void setComments(List<MComment> comments) {
		this.comments = comments;
	}

	public void setPraises(List<MComment> praises) {
		this.praises = praises;
	}

	public void setAtFeeds(List<MFeed> atFeeds) {
		this.atFeeds = atFeeds;
	}

	public void setAtComments(List<MComment> atComments) {
		this.atComments = atComments;
	}

	public void setInvites(List<MInviteNotification> invites) {
		this.invites = invites;
	}

	public void setNotifications(List<MNotification> notifications) {
		this.notifications = notifications;
	}

	public void setServicePushes(List<MFeed> servicePushes) {
		this.servicePushes = servicePushes;
	}

	public List<MComment> getComments() {
		// The replacement list is stored back in the field, so later calls return the same
		// instance and items added to it are kept.
		if (comments == null) {
			comments = new ArrayList<MComment>();
		}
		return comments;
	}

	public List<MComment> getPraises() {
		if (praises == null) {
			praises = new ArrayList<MComment>();
		}
		return praises;
	}

	public List<MFeed> getAtFeeds() {
		if (atFeeds == null) {
			atFeeds = new ArrayList<MFeed>();
		}
		return atFeeds;
	}

	public List<MComment> getAtComments() {
		if (atComments == null) {
			atComments = new ArrayList<MComment>();
		}
		return atComments;
	}

	public List<MInviteNotification> getInvites() {
		if (invites == null) {
			invites = new ArrayList<MInviteNotification>();
		}
		return invites;
	}

	public List<MNotification> getNotifications() {
		if (notifications == null) {
			notifications = new ArrayList<MNotification>();
		}
		return notifications;
	}

	/**
	 * Like every getter here, this returns the stored list itself, not a copy, so adding to the
	 * returned list changes this object.
	 */
	public List<MFeed> getServicePushes() {
		if (servicePushes == null) {
			servicePushes = new ArrayList<MFeed>();
		}
		return servicePushes;
	}
}
