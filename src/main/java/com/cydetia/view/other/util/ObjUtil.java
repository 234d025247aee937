package com.cydetia.view.other.util;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.model.NotificationBean;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.model.UploadMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the server's models and what the lists and local tables hold.
 */
public class ObjUtil {

	/** Each feed wrapped for a list row; null gives an empty list, null feeds are kept. */
	public static List<MViewFeed> convertFeedToViewFeed(List<MFeed> feeds) {
		List<MViewFeed> list = new ArrayList<MViewFeed>();
		if (feeds != null) {
			for (MFeed feed : feeds) {
				list.add(new MViewFeed(feed));
			}
		}
		return list;
	}

	/** The outbox entry of a feed to send: its text to show and the bean's JSON to send it again. */
	public static UploadMessage convertFeedToUpload(UploadFeedBean bean) {
		if (bean == null) {
			return null;
		}
		UploadMessage message = new UploadMessage();
		message.setUserID(bean.userID);
		message.setCommunityID(bean.communityID);
		message.setType(UploadMessage.TYPE_FEED);
		if (bean.feed != null) {
			message.setObjID(bean.feed.getFeedID());
			message.setContent(SpannableUtil.getText(bean.feed.getContent(), true));
		}
		message.setMessageJson(JSONUtil.toJSON(bean));
		message.setCreateTime(System.currentTimeMillis());
		return message;
	}

	/** The outbox entry of a comment to send; objID is the feed it is on. */
	public static UploadMessage convertCommentToUpload(UploadCommentBean bean) {
		if (bean == null) {
			return null;
		}
		UploadMessage message = new UploadMessage();
		message.setUserID(bean.userID);
		message.setCommunityID(bean.communityID);
		message.setType(UploadMessage.TYPE_COMMENT);
		if (bean.comment != null) {
			message.setObjID(bean.comment.getObjID());
			message.setContent(SpannableUtil.getText(bean.comment.getMessage(), true));
		}
		message.setMessageJson(JSONUtil.toJSON(bean));
		message.setCreateTime(System.currentTimeMillis());
		return message;
	}

	/**
	 * The "recent" notifications of one answer as rows of the local table, each with the JSON of
	 * its item: comments, praises, mentions in feeds and comments, invites, notices (kind = their
	 * notificationType, e.g. 11 person upgrade) and pushed service feeds.
	 */
	public static List<NotificationBean> convertMNotificationAllToNotificationBean(String uid, MNotificationAll all) {
		List<NotificationBean> list = new ArrayList<NotificationBean>();
		if (all == null) {
			return list;
		}
		for (MComment comment : all.getComments()) {
			add(list, uid, NotificationBean.NOTICE_COMMENT, comment == null ? null : comment.getCommentID(),
					comment == null ? null : comment.getCommentTime(), comment == null ? null : comment.getCommunityID(), comment);
		}
		for (MComment praise : all.getPraises()) {
			add(list, uid, NotificationBean.NOTICE_PRAISE, praise == null ? null : praise.getCommentID(),
					praise == null ? null : praise.getCommentTime(), praise == null ? null : praise.getCommunityID(), praise);
		}
		for (MFeed feed : all.getAtFeeds()) {
			add(list, uid, NotificationBean.NOTICE_AT_FEED, feed == null ? null : feed.getFeedID(),
					feed == null ? null : feed.getPublishTime(), feed == null ? null : feed.getCommunityID(), feed);
		}
		for (MComment comment : all.getAtComments()) {
			add(list, uid, NotificationBean.NOTICE_AT_COMMENT, comment == null ? null : comment.getCommentID(),
					comment == null ? null : comment.getCommentTime(), comment == null ? null : comment.getCommunityID(), comment);
		}
		for (MInviteNotification invite : all.getInvites()) {
			add(list, uid, NotificationBean.NOTICE_INVITE, invite == null ? null : invite.getInviteNotificationID(),
					invite == null ? null : invite.getNotificationTime(), invite == null ? null : invite.getCommunityID(), invite);
		}
		for (MNotification notification : all.getNotifications()) {
			if (notification == null) {
				continue;
			}
			int type = notification.getNotificationType() != null ? notification.getNotificationType().intValue() : 0;
			add(list, uid, type, notification.getNotificationID(), notification.getNotificationTime(),
					notification.getCommunityID(), notification);
		}
		for (MFeed feed : all.getServicePushes()) {
			add(list, uid, NotificationBean.NOTICE_SERVICE_PUSH, feed == null ? null : feed.getFeedID(),
					feed == null ? null : feed.getPublishTime(), feed == null ? null : feed.getCommunityID(), feed);
		}
		return list;
	}

	private static void add(List<NotificationBean> list, String uid, int type, String id, String time, String communityID,
			Object item) {
		if (item == null) {
			return;
		}
		NotificationBean bean = new NotificationBean(type, id, time, JSONUtil.toJSON(item));
		bean.uid = uid;
		bean.communityID = communityID;
		list.add(bean);
	}
}
