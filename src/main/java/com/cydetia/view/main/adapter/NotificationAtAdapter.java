package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page list of notices (the @me tab and the system tab), each bound by its type.
 */
public class NotificationAtAdapter extends MBaseAdapter {

	private final List<MNotification> list;
	private final NotificationRowBinder binder;
	/** Payload of each notice, read once (null values kept as a marker). */
	private final Map<MNotification, Object> payloads = new IdentityHashMap<MNotification, Object>();

	public NotificationAtAdapter(Context context, List<MNotification> list) {
		super(context);
		this.list = list;
		this.binder = new NotificationRowBinder(new NotificationSetupUtils(context, imageLoader, defaultOptions));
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
		MNotification notification = list.get(position);
		Object payload;
		if (payloads.containsKey(notification)) {
			payload = payloads.get(notification);
		} else {
			payload = NotificationRowBinder.payloadOf(notification);
			payloads.put(notification, payload);
		}
		return binder.bind(convertView, notification, payload, null);
	}

	@Override
	public void notifyDataSetChanged() {
		// rows no longer listed let go of their payloads
		payloads.keySet().retainAll(new java.util.HashSet<MNotification>(list));
		super.notifyDataSetChanged();
	}
}
