package com.cydetia.view.main.adapter;

import android.view.View;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.feed.model.ServiceReceipt;
import com.cydetia.view.main.adapter.NotificationRecentAdapter.NotificationClickListener;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.cydetia.view.other.model.NotificationBean;

/**
 * Binds one notice into the shared row through NotificationSetupUtils, picking the row by its
 * kind: a recent NotificationBean by noticeType (NOTICE_*: comment, praise, @ in a feed or comment,
 * invite, service push; any other value is an MNotification), an MNotification by
 * notificationType and, for system notices, by sub type. Payloads are read from JSON once by
 * {@link #payloadOf} and kept by the adapters, so a handled invite stays handled when bound again.
 */
class NotificationRowBinder {

	private final NotificationSetupUtils setupUtils;

	NotificationRowBinder(NotificationSetupUtils setupUtils) {
		this.setupUtils = setupUtils;
	}

	/** A recent notice; payload = payloadOf(bean), may be null when unreadable. */
	View bind(View convertView, NotificationBean bean, Object payload, NotificationClickListener listener) {
		switch (bean.noticeType) {
			case NotificationBean.NOTICE_COMMENT:
				return setupUtils.setupNotificationComment(convertView, (MComment) payload, listener);
			case NotificationBean.NOTICE_PRAISE:
				return setupUtils.setupPraise(convertView, (MComment) payload, listener);
			case NotificationBean.NOTICE_AT_FEED:
				return setupUtils.setupAt(convertView, (MFeed) payload, listener);
			case NotificationBean.NOTICE_AT_COMMENT:
				return setupUtils.setupCommentAt(convertView, (MComment) payload, listener);
			case NotificationBean.NOTICE_INVITE:
				if (payload != null) {
					return setupUtils.setupRequest(convertView, (MInviteNotification) payload, listener);
				}
				break;
			case NotificationBean.NOTICE_SERVICE_PUSH:
				return setupUtils.setupServicePush(convertView, (MFeed) payload, listener);
			default:
				if (payload instanceof Object[]) {
					Object[] notice = (Object[]) payload;
					return bind(convertView, (MNotification) notice[0], notice[1], listener);
				}
				break;
		}
		return setupUtils.setupSystemDefault(convertView, listener);
	}

	/** An MNotification; payload = payloadOf(notification). */
	View bind(View convertView, MNotification n, Object payload, NotificationClickListener listener) {
		int type = n.getNotificationType() == null ? -1 : n.getNotificationType().intValue();
		Integer sub = n.getSubNotificationType();
		switch (type) {
			case MNotification.TYPE_AT_FEED:
				return setupUtils.setupAt(convertView, (MFeed) payload, listener);
			case MNotification.TYPE_AT_COMMENT:
				return setupUtils.setupCommentAt(convertView, (MComment) payload, listener);
			case MNotification.TYPE_FOLLOW:
				return setupUtils.setupFollow(convertView, n.getNotificationTime(), n.getPersonID(), listener);
			case MNotification.TYPE_SYSTEM_HTML:
				return setupUtils.setupNewSystem(convertView, n.getNotificationType(), sub, n.getNotificationTime(),
						n.getNotificationContent(), listener);
			case MNotification.TYPE_SYSTEM:
				if (isReceipt(sub)) {
					return bindReceipt(convertView, n, (ServiceReceipt) payload, listener);
				} else if (sub == null || sub.intValue() == 26 || sub.intValue() == 30) {
					return setupUtils.setupSystem(convertView, sub, n.getNotificationTime(), n.getNotificationContent(),
							listener);
				}
				return setupUtils.setupNewSystem(convertView, n.getNotificationType(), sub, n.getNotificationTime(),
						n.getNotificationContent(), listener);
			default:
				return setupUtils.setupSystemDefault(convertView, listener);
		}
	}

	/** Sub types of service receipts and payments: 27-29, 31, 33, 34, 60-69. */
	private static boolean isReceipt(Integer sub) {
		if (sub == null) {
			return false;
		}
		int s = sub.intValue();
		return (s >= 27 && s <= 29) || s == 31 || s == 33 || s == 34 || (s >= 60 && s <= 69);
	}

	/**
	 * Receipts by sub type: 27-29 and 31 the flow receipt, 33 the order paid, 34 and 65-67, 69 the
	 * goods rows, 60-64 the payment rows, 68 (the payment reminder) the plain receipt row.
	 */
	private View bindReceipt(View convertView, MNotification n, ServiceReceipt receipt,
			NotificationClickListener listener) {
		int sub = n.getSubNotificationType().intValue();
		if (sub <= 31) {
			return setupUtils.setupServiceReceipts(convertView, receipt, n, listener);
		} else if (sub == 33) {
			return setupUtils.setupSystemReceiptsLouder(convertView, receipt, n, listener);
		} else if (sub == 34 || sub == 65 || sub == 66 || sub == 67 || sub == 69) {
			return setupUtils.setupServiceReceiptsHead(convertView, receipt, n, listener);
		} else if (sub >= 60 && sub <= 64 && receipt != null && receipt.getContent() != null) {
			return setupUtils.setupServiceReceiptsPayment(convertView, receipt, n, listener);
		}
		return setupUtils.setupSystemReceipts(convertView, receipt == null ? null : receipt.getContent(), n, listener);
	}

	/**
	 * The payload of a recent notice: the MComment, MFeed or MInviteNotification of its kind, or for
	 * an MNotification an Object[]{notification, payloadOf(notification)}; null when unreadable.
	 */
	static Object payloadOf(NotificationBean bean) {
		Class<?> kind;
		switch (bean.noticeType) {
			case NotificationBean.NOTICE_COMMENT:
			case NotificationBean.NOTICE_PRAISE:
			case NotificationBean.NOTICE_AT_COMMENT:
				kind = MComment.class;
				break;
			case NotificationBean.NOTICE_AT_FEED:
			case NotificationBean.NOTICE_SERVICE_PUSH:
				kind = MFeed.class;
				break;
			case NotificationBean.NOTICE_INVITE:
				kind = MInviteNotification.class;
				break;
			default:
				MNotification n = (MNotification) read(bean.getNotificationJson(), MNotification.class);
				return n == null ? null : new Object[] { n, payloadOf(n) };
		}
		return read(bean.getNotificationJson(), kind);
	}

	/** The feed or comment of an @ notice, the receipt of a receipt notice, else null. */
	static Object payloadOf(MNotification n) {
		int type = n.getNotificationType() == null ? -1 : n.getNotificationType().intValue();
		if (type == MNotification.TYPE_AT_FEED) {
			return read(n.getNotificationContent(), MFeed.class);
		} else if (type == MNotification.TYPE_AT_COMMENT) {
			return read(n.getNotificationContent(), MComment.class);
		} else if (type == MNotification.TYPE_SYSTEM && isReceipt(n.getSubNotificationType())) {
			return read(n.getNotificationContent(), ServiceReceipt.class);
		}
		return null;
	}

	private static Object read(String json, Class<?> kind) {
		try {
			return JSONUtil.parseJSON(json, kind);
		} catch (RuntimeException e) {
			Logger.E(NotificationRowBinder.class.getSimpleName(), e);
			return null;
		}
	}
}
