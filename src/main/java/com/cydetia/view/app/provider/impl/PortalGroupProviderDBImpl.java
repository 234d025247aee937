package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.app.provider.PortalGroupProvider;

/**
 * Table portal_group.
 */
public class PortalGroupProviderDBImpl implements PortalGroupProvider {

	private static final String TABLE = "portal_group";

	private final Context mContext;

	public PortalGroupProviderDBImpl(Context context) {
		this.mContext = context;
	}

	private SQLiteDatabase db() {
		return DBHelper.getReadConn(mContext);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void updateGroup(String communityID, String groupID, String lastTime, Integer unreadCount, String owner,
			String title) {
		if (groupID == null) {
			return;
		}
		String[] key = new String[] { nz(communityID), groupID };
		ContentValues v = new ContentValues();
		if (lastTime != null) {
			v.put("lastTime", lastTime);
		}
		if (unreadCount != null) {
			v.put("unreadCount", unreadCount);
		}
		if (owner != null) {
			v.put("owner", owner);
		}
		if (title != null) {
			v.put("title", title);
		}
		SQLiteDatabase db = db();
		if (v.size() == 0) {
			v.put("groupID", groupID);
		}
		if (db.update(TABLE, v, "communityID = ? AND groupID = ?", key) == 0) {
			v.put("communityID", nz(communityID));
			v.put("groupID", groupID);
			if (unreadCount == null) {
				v.put("unreadCount", 0);
			}
			db.insert(TABLE, null, v);
		}
	}

	@Override
	public String getLastTime(String communityID, String groupID) {
		Cursor c = db().query(TABLE, new String[] { "lastTime" }, "communityID = ? AND groupID = ?",
				new String[] { nz(communityID), nz(groupID) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Override
	public int getUnreadCount(String communityID, String groupID) {
		Cursor c = db().query(TABLE, new String[] { "unreadCount" }, "communityID = ? AND groupID = ?",
				new String[] { nz(communityID), nz(groupID) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
