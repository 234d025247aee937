package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;

/**
 * Shares as text through the device's own SMS or e-mail app. The message is handed to that app;
 * whether the user sends it is not reported back, so success shows no message.
 */
public class IntentShare extends BaseShare {

	private final boolean email;

	public IntentShare(Context context, boolean email) {
		super(context);
		this.email = email;
	}

	@Override
	public void init() {
	}

	@Override
	public boolean isInstalled() {
		return build(new ShareMessage()).resolveActivity(mContext.getPackageManager()) != null;
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		Intent intent = build(message);
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			mContext.startActivity(intent);
			listener.onSuccess(false);
		} catch (ActivityNotFoundException e) {
			listener.onFail(e.getMessage());
		}
	}

	private Intent build(ShareMessage message) {
		Intent intent;
		if (email) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, message.getTitle());
			intent.putExtra(Intent.EXTRA_TEXT, plainText(message));
		} else {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", plainText(message));
		}
		return intent;
	}

	@Override
	public String getType() {
		return email ? "email" : "sms";
	}
}
