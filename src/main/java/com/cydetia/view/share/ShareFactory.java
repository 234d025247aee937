/*
 * Maps a PlatForm type constant to a new share object. The two WeChat types give WeixinShare with
 * its timeline flag off or on, and SMS and e-mail give IntentShare with its email flag off or on.
 */
package com.cydetia.view.share;

import android.content.Context;

import com.cydetia.view.share.platform.IntentShare;
import com.cydetia.view.share.platform.WeixinShare;

/**
 * Builds the share of a platform type (PlatForm.TYPE_*).
 */
public class ShareFactory {

	public static BaseShare getSharePlatform(Context context, int type) {
		switch (type) {
			case PlatForm.TYPE_WECHAT:
				return new WeixinShare(context, false);
			case PlatForm.TYPE_WECHAT_MOMENTS:
				return new WeixinShare(context, true);
			case PlatForm.TYPE_SMS:
				return new IntentShare(context, false);
			case PlatForm.TYPE_EMAIL:
				return new IntentShare(context, true);
			default:
				// Any other type, such as 0 or 5, throws, so this method never returns null.
				throw new IllegalArgumentException("no share platform of type " + type);
		}
	}
}
