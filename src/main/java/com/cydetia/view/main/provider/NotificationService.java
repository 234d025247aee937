package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.other.model.RequestVo;
import com.cydetia.view.other.parser.BaseParser;
import com.cydetia.view.other.parser.ErrorParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The notification centre's server calls: the recent notices (those not fetched before), the
 * pages of @me, invite and system notices, and the answer to an invite. Empty arguments are left
 * out of the request.
 */
public class NotificationService extends BaseService {

	private Context mContext;

	public NotificationService(Context context) {
		this.mContext = context;
	}

	/** MNotificationAll: the notices not fetched before; the server counts them as fetched. */
	public void getAllNotifications(String accessToken, String communityID, IDataCallback callback) {
		RequestVo vo = request(R.string.notification_all_show, false, accessToken, communityID);
		vo.parser = parser(MNotificationAll.class);
		getDataFromServer(mContext, vo, callback);
	}

	/** MPageObject&lt;MNotification&gt;: the notices that mention the user (in feeds and comments). */
	public void getAtMeNotifications(String accessToken, String communityID, Integer page, Integer pageSize,
			IDataCallback callback) {
		RequestVo vo = paged(R.string.notification_mention_show, accessToken, communityID, page, pageSize);
		vo.parser = parser(new TypeToken<MPageObject<MNotification>>() {
		}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/** MPageObject&lt;MInviteNotification&gt;: invites and requests to the user. */
	public void getOperationNotifications(String accessToken, String communityID, Integer page, Integer pageSize,
			IDataCallback callback) {
		RequestVo vo = paged(R.string.notification_operation_show, accessToken, communityID, page, pageSize);
		vo.parser = parser(new TypeToken<MPageObject<MInviteNotification>>() {
		}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/** MPageObject&lt;MNotification&gt;: system notices (messages, receipts, pushes, new followers). */
	public void getSystemNotifications(String accessToken, String communityID, Integer page, Integer pageSize,
			IDataCallback callback) {
		RequestVo vo = paged(R.string.notification_system_show, accessToken, communityID, page, pageSize);
		vo.parser = parser(new TypeToken<MPageObject<MNotification>>() {
		}.getType());
		getDataFromServer(mContext, vo, callback);
	}

	/**
	 * Agrees ("1") or refuses ("0") an invite; inviteType 1 for a group invite, 2 for a community
	 * one. Boolean true on success; an invite handled before gives the MError 2008.
	 */
	public void handleInviteNotification(String accessToken, String inviteNotificationID, String flag,
			int inviteType, String communityID, IDataCallback callback) {
		RequestVo vo = request(R.string.notification_operation_approve, true, accessToken, communityID);
		put(vo, "inviteNotificationID", inviteNotificationID);
		put(vo, "flag", flag);
		put(vo, "inviteType", String.valueOf(inviteType));
		vo.parser = parser(Boolean.class);
		getDataFromServer(mContext, vo, callback);
	}

	private RequestVo paged(int url, String accessToken, String communityID, Integer page, Integer pageSize) {
		RequestVo vo = request(url, false, accessToken, communityID);
		if (page != null) {
			put(vo, "page", String.valueOf(page));
		}
		if (pageSize != null) {
			put(vo, "pageSize", String.valueOf(pageSize));
		}
		return vo;
	}

	private RequestVo request(int url, boolean post, String accessToken, String communityID) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = url;
		vo.isPost = post;
		vo.requestDataMap = new HashMap<String, String>();
		put(vo, "access_token", accessToken);
		put(vo, "communityID", communityID);
		vo.errorParser = new ErrorParser();
		return vo;
	}

	private static void put(RequestVo vo, String key, String value) {
		if (!StringUtil.isEmpty(value)) {
			vo.requestDataMap.put(key, value);
		}
	}

	/** Reads the answer as the model of that type. */
	private static <T> BaseParser<T> parser(final Type type) {
		return new BaseParser<T>() {
			@Override
			@SuppressWarnings("unchecked")
			public T parseJSON(String json) {
				return (T) JSONUtil.parseJSON(json, type);
			}
		};
	}
}
