/*
 * Keeps each user's search texts per community in SQLite, with a use count and a last-use time in
 * milliseconds stored as text. Callers look a text up with getSearchHistoryByContent, then either
 * bump it with updateSearchCountAndTime or add it with insertOneSearchRecord. The insert also
 * trims the history to MAX_HISTORY rows. getSearchHistory lists the kept rows newest first, and
 * null uid or community values match rows stored as the empty string.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.provider.FeedSearchProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Table feed_search: search texts per user and community with how often and when last used.
 */
public class FeedSearchProviderImpl implements FeedSearchProvider {

	static final String TABLE = "feed_search";

	/** The history keeps this many texts; older ones are dropped. */
	private static final int MAX_HISTORY = 20;

	private final Context mContext;

	public FeedSearchProviderImpl(Context context) {
		this.mContext = context;
	}

	private SQLiteDatabase db() {
		return DBHelper.getReadConn(mContext);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/**
	 * read() reads by index, so its positions must follow this order.
	 */
	private static final String[] COLUMNS = { "_id", "uid", "communityID", "searchText", "count", "time" };

	private static FeedSearchModel read(Cursor c) {
		FeedSearchModel m = new FeedSearchModel();
		m.set_id(c.getInt(0));
		m.setUid(c.getString(1));
		m.setCommunityID(c.getString(2));
		m.setSearchText(c.getString(3));
		m.setCount(c.getInt(4));
		m.setTime(c.getString(5));
		return m;
	}

	@Override
	public List<FeedSearchModel> getSearchHistory(String uid, String communityID) {
		List<FeedSearchModel> list = new ArrayList<FeedSearchModel>();
		// The time is cast to an integer so ordering is numeric: as plain text, "999" would sort
		// above "1000". A tie falls to the higher _id, the later insert.
		Cursor c = db().query(TABLE, COLUMNS, "uid = ? AND communityID = ?", new String[] { nz(uid), nz(communityID) },
				null, null, "CAST(time AS INTEGER) DESC, _id DESC", String.valueOf(MAX_HISTORY));
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	@Override
	public void delAllHistory(String uid, String communityID) {
		db().delete(TABLE, "uid = ? AND communityID = ?", new String[] { nz(uid), nz(communityID) });
	}

	@Override
	public void delOneHistory(String _id) {
		// A null _id deletes nothing.
		if (_id == null) {
			return;
		}
		db().delete(TABLE, "_id = ?", new String[] { _id });
	}

	@Override
	public FeedSearchModel getSearchHistoryByContent(String uid, String communityID, String searchText) {
		Cursor c = db().query(TABLE, COLUMNS, "uid = ? AND communityID = ? AND searchText = ?",
				new String[] { nz(uid), nz(communityID), nz(searchText) }, null, null, null);
		try {
			// Only the first matching row is returned, or null if none matches.
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	@Override
	public void updateSearchCountAndTime(Integer _id, int count, String millis) {
		// A null _id updates nothing.
		if (_id == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("count", count);
		v.put("time", millis);
		db().update(TABLE, v, "_id = ?", new String[] { String.valueOf(_id) });
	}

	@Override
	public void insertOneSearchRecord(FeedSearchModel model) {
		// Null, empty or whitespace-only texts are not stored; other texts are stored untrimmed.
		if (model == null || model.getSearchText() == null || model.getSearchText().trim().length() == 0) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("uid", nz(model.getUid()));
		v.put("communityID", nz(model.getCommunityID()));
		v.put("searchText", model.getSearchText());
		Object count = model.getCount();
		// A count that is not a positive Number becomes 1. For example, 0 or null is stored as 1,
		// while 3 stays 3.
		v.put("count", count instanceof Number && ((Number) count).intValue() > 0 ? ((Number) count).intValue() : 1);
		// Without a time, the current time in milliseconds is used, so the new row sorts first.
		v.put("time", model.getTime() != null ? model.getTime() : String.valueOf(System.currentTimeMillis()));
		SQLiteDatabase db = db();
		// The trim runs after the insert, so a 21st row pushes out the one with the oldest time.
		db.insert(TABLE, null, v);
		// only the newest MAX_HISTORY texts of this user and community are kept
		db.delete(TABLE, "uid = ? AND communityID = ? AND _id NOT IN (SELECT _id FROM " + TABLE
				+ " WHERE uid = ? AND communityID = ? ORDER BY CAST(time AS INTEGER) DESC, _id DESC LIMIT " + MAX_HISTORY + ")",
				new String[] { nz(model.getUid()), nz(model.getCommunityID()), nz(model.getUid()), nz(model.getCommunityID()) });
	}
}
