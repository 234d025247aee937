package com.cydetia.view.main.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.view.main.util.NotificationSetupUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.NotificationBean;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The recent notices kept in the local table, each bound by its kind. Tapping a notice (or
 * answering its invite) marks it read, and its row is dimmed from then on; the read state, and the
 * handled state of an invite answered on its row, go back to the local table.
 */
public class NotificationRecentAdapter extends MBaseAdapter {

	/** Told when a notice's row is used (tapped, or its invite answered). */
	public interface NotificationClickListener {
		void onNotificationClick();
	}

	private static final float READ_ALPHA = 0.6f;
	/** Marks a bean whose JSON could not be read. */
	private static final Object UNREADABLE = new Object();

	private final List<NotificationBean> list;
	private final NotificationRowBinder binder;
	private final NotificationDao notificationDao;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The payload of each bean, read once. */
	private final Map<NotificationBean, Object> payloads = new IdentityHashMap<NotificationBean, Object>();

	public NotificationRecentAdapter(Context context, List<NotificationBean> list) {
		super(context);
		this.list = list;
		this.binder = new NotificationRowBinder(new NotificationSetupUtils(context, imageLoader, defaultOptions));
		this.notificationDao = new NotificationDao(context);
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
		final NotificationBean bean = list.get(position);
		Object payload = payloads.get(bean);
		if (payload == null) {
			payload = NotificationRowBinder.payloadOf(bean);
			payloads.put(bean, payload == null ? UNREADABLE : payload);
		} else if (payload == UNREADABLE) {
			payload = null;
		}
		final Object rowPayload = payload;
		View view = binder.bind(convertView, bean, payload, new NotificationClickListener() {
			@Override
			public void onNotificationClick() {
				markRead(bean, rowPayload);
			}
		});
		view.setAlpha(bean.read ? READ_ALPHA : 1f);
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// the fragment refills the list from the table: beans no longer listed let go of payloads
		Set<NotificationBean> listed = Collections.newSetFromMap(new IdentityHashMap<NotificationBean, Boolean>());
		listed.addAll(list);
		payloads.keySet().retainAll(listed);
		super.notifyDataSetChanged();
	}

	/**
	 * Marks the notice read and stores it. Posted, so the row's own click work (an invite marked
	 * handled) is done before the notice is written back.
	 */
	private void markRead(final NotificationBean bean, final Object payload) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				bean.read = true;
				if (payload instanceof MInviteNotification) {
					bean.notificationJson = JSONUtil.toJSON(payload);
				}
				notifyDataSetChanged();
				final String uid = DJCacheUtil.readPersonID();
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						notificationDao.insertToNotification(uid, Collections.singletonList(bean));
						return null;
					}
				}.execute();
			}
		});
	}
}
