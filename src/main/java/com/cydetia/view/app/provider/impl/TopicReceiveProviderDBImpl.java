package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.app.provider.TopicReceiveProvider;

/**
 * Table topic_receive; the row with an empty tagID is the whole timeline.
 */
public class TopicReceiveProviderDBImpl implements TopicReceiveProvider {

	private static final String TABLE = "topic_receive";
	private static final String ALL = "";

	private final Context mContext;

	public TopicReceiveProviderDBImpl(Context context) {
		this.mContext = context;
	}

	private SQLiteDatabase db() {
		return DBHelper.getReadConn(mContext);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void updateUnreadTime(String communityID, String queryTime) {
		ContentValues v = new ContentValues();
		v.put("queryTime", queryTime);
		SQLiteDatabase db = db();
		if (db.update(TABLE, v, "communityID = ? AND tagID = ?", new String[] { nz(communityID), ALL }) == 0) {
			v.put("communityID", nz(communityID));
			v.put("tagID", ALL);
			v.put("unreadCount", 0);
			db.insert(TABLE, null, v);
		}
	}

	@Override
	public void updateUnreadCount(String communityID, String tagID, int count, String queryTime) {
		ContentValues v = new ContentValues();
		v.put("communityID", nz(communityID));
		v.put("tagID", nz(tagID));
		v.put("unreadCount", count);
		v.put("queryTime", queryTime);
		db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public String getUnreadTime(String communityID) {
		return getQueryTime(communityID, ALL);
	}

	@Override
	public int getUnreadCount(String communityID, String tagID) {
		Cursor c = db().query(TABLE, new String[] { "unreadCount" }, "communityID = ? AND tagID = ?",
				new String[] { nz(communityID), nz(tagID) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	@Override
	public String getQueryTime(String communityID, String tagID) {
		Cursor c = db().query(TABLE, new String[] { "queryTime" }, "communityID = ? AND tagID = ?",
				new String[] { nz(communityID), nz(tagID) }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
