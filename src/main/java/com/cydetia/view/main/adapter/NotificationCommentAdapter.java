/*
 * Adapts a list of comments for a ListView, handing each row to NotificationSetupUtils, which
 * builds or reuses the row view. The list is held, not copied, so the caller changes it and then
 * notifies.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.List;

/**
 * The comments and praises on the user's feeds (objType "feed" or "praise").
 */
public class NotificationCommentAdapter extends MBaseAdapter {

	private final List<MComment> list;
	private final NotificationSetupUtils setupUtils;

	public NotificationCommentAdapter(Context context, List<MComment> list) {
		super(context);
		this.list = list;
		// Built once with the base class's image loader and display options, which the row setup
		// uses.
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
		return setupUtils.setupNotificationComment(convertView, list.get(position));
	}
}
