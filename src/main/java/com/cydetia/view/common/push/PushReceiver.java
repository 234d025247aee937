package com.cydetia.view.common.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.view.baosws.R;

/**
 * When the push SDK has bound the device: keeps its push user ID (logout removes the device by it)
 * and registers the device for the user with the server.
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			PushCacheManager.getInstance(context).keepBDUserID(userId, channelId);
			BaseServiceFactory.getPushService(context).create(userId, context.getString(R.string.app_type), null);
		}
	}
}
