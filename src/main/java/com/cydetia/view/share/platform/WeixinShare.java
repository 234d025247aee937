/*
 * Builds a WeChat web-page message from a ShareMessage and sends it through the WeChat SDK API.
 * The API object is created lazily by init, which both isInstalled and share call first. The
 * timeline flag picks the moments or chat scene and the type string. The listener gets onSuccess,
 * with its success message, only when sendReq returns true. A failed argument check and a refused
 * send both report the same share_failed text.
 */
package com.cydetia.view.share.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.view.baosws.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares a web page to WeChat: to a chat, or to the moments (timeline). The thumbnail is
 * ShareManager.bitmap, scaled down to WeChat's thumbnail size.
 */
public class WeixinShare extends BaseShare {

	/** WeChat refuses thumbnails over 32 KB; 120 px JPEG stays well below. */
	private static final int THUMB_SIZE = 120;

	/**
	 * True for moments (TYPE_WECHAT_MOMENTS) and false for chat; fixed at construction.
	 */
	private final boolean timeline;
	private IWXAPI api;

	public WeixinShare(Context context, boolean timeline) {
		super(context);
		this.timeline = timeline;
	}

	@Override
	public void init() {
		// Guards against a second API object when init is called again; the first one is kept for
		// this instance.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mContext, Configuration.getWeChat(mContext));
		}
	}

	@Override
	public boolean isInstalled() {
		init();
		// Both must hold: WeChat is present and its version supports the SDK API.
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		init();
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = message.getUrl();
		WXMediaMessage media = new WXMediaMessage(page);
		media.title = message.getTitle();
		media.description = message.getDescription();
		Bitmap bitmap = ShareManager.bitmap;
		// A null or recycled thumbnail is skipped, because createScaledBitmap cannot read a
		// recycled bitmap; the message then goes without a thumbnail.
		if (bitmap != null && !bitmap.isRecycled()) {
			// Scaled to exactly 120 x 120 whatever the source ratio, so a 240 x 120 image is
			// squeezed horizontally.
			media.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Makes the transaction id distinct per call: "webpage" followed by the current time in
		// milliseconds.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = media;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// The request is checked before it is sent; if the check fails, the API is not called.
		if (!req.checkArgs()) {
			listener.onFail(mContext.getString(R.string.share_failed));
		} else if (api.sendReq(req)) {
			listener.onSuccess();
		} else {
			listener.onFail(mContext.getString(R.string.share_failed));
		}
	}

	@Override
	public String getType() {
		return timeline ? "wechat_moments" : "wechat";
	}
}
