package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.List;

/**
 * Invites and requests to the user, each with agree and refuse while not handled. The answer goes
 * out with the kept login, so without a logged-in user (token and person) the buttons are off.
 */
public class NotificationRequestAdapter extends MBaseAdapter {

	private final List<MInviteNotification> list;
	private final NotificationSetupUtils setupUtils;
	private final String mAccessToken;
	private final String mUserID;
	/** The community the list was loaded for. */
	private final String mCommunityID;

	public NotificationRequestAdapter(Context context, String accessToken, String userID, String communityID,
			List<MInviteNotification> list) {
		super(context);
		this.mAccessToken = accessToken;
		this.mUserID = userID;
		this.mCommunityID = communityID;
		this.list = list;
		this.setupUtils = new NotificationSetupUtils(context, imageLoader, defaultOptions);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MInviteNotification invite = list.get(position);
		View view = setupUtils.setupRequest(convertView, invite);
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		boolean actionable = !StringUtil.isEmpty(mAccessToken) && !StringUtil.isEmpty(mUserID);
		holder.button_agree.setEnabled(actionable);
		holder.button_refuse.setEnabled(actionable);
		return view;
	}
}
