package com.cydetia.view.share;

import android.content.Context;

import com.cydetia.view.share.model.ShareMessage;

/**
 * One share platform. init() prepares it before a share; isInstalled() tells whether the device
 * can share there now; share() hands the message over and reports through the listener;
 * getType() names the platform for logs and the portal's forward count.
 */
public abstract class BaseShare {

	protected Context mContext;

	public BaseShare(Context context) {
		this.mContext = context;
	}

	public abstract void init();

	public abstract boolean isInstalled();

	public abstract void share(ShareMessage message, IShareListener listener);

	public abstract String getType();

	/** Title, description and link as one text, for text-only platforms. */
	protected String plainText(ShareMessage message) {
		StringBuilder sb = new StringBuilder();
		append(sb, message.getTitle());
		if (message.getDescription() != null && !message.getDescription().equals(message.getTitle())) {
			append(sb, message.getDescription());
		}
		append(sb, message.getUrl());
		return sb.toString();
	}

	private static void append(StringBuilder sb, String text) {
		if (text != null && text.trim().length() > 0) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(text.trim());
		}
	}
}
