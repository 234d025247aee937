package com.cydetia.view.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.view.baosws.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The platforms of the share sheet, in the order shown, and the thumbnail of the share under way
 * (set by ShareUtils.shareMessage just before a platform shares).
 */
public class ShareManager {

	/** Thumbnail of the current share; may be null. */
	public static Bitmap bitmap;

	public static List<PlatForm> getPlatforms(Context context) {
		List<PlatForm> platforms = new ArrayList<PlatForm>();
		platforms.add(new PlatForm("icon_share_weixin", R.color.color_share_weixin,
				context.getString(R.string.plat_wechat), PlatForm.TYPE_WECHAT));
		platforms.add(new PlatForm("icon_share_wxfriends", R.color.color_share_wxfriends,
				context.getString(R.string.plat_wechat_friend), PlatForm.TYPE_WECHAT_MOMENTS));
		platforms.add(new PlatForm("icon_share_message", R.color.color_share_message,
				context.getString(R.string.plat_msm), PlatForm.TYPE_SMS));
		platforms.add(new PlatForm("icon_share_email", R.color.color_share_email,
				context.getString(R.string.plat_email), PlatForm.TYPE_EMAIL));
		return platforms;
	}
}
