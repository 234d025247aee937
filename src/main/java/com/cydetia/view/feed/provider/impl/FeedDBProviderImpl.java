/*
 * Stores feed JSON in the SQLite table feed_cache, keyed by user ID, community and feed. The user
 * ID comes from DJCacheUtil, and a null community ID is stored and matched as an empty string.
 * Every operation, writes included, uses the connection from DBHelper.getReadConn. insertFeedList
 * writes its batch in one transaction and replaces rows on conflict. clearRelation deletes the
 * cache rows that FeedRelationProviderImpl's table no longer references for this user and
 * community, so calling it before a relation list is saved drops rows that list still needs.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

/**
 * Table feed_cache: the JSON of each cached feed, per user, community and feed.
 */
public class FeedDBProviderImpl implements FeedDBProvider {

	static final String TABLE = "feed_cache";

	private final Context mContext;

	public FeedDBProviderImpl(Context context) {
		this.mContext = context;
	}

	private SQLiteDatabase db() {
		return DBHelper.getReadConn(mContext);
	}

	/**
	 * A missing person ID becomes the empty string, which keeps the selection arguments non-null.
	 */
	private static String uid() {
		String uid = DJCacheUtil.readPersonID();
		return uid == null ? "" : uid;
	}

	/**
	 * Maps null to the empty string in both writes and lookups, so a row saved with a null
	 * communityID is found again with a null communityID.
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}

	@Override
	public MFeedDB find(String feedID, String communityID) {
		// A null feedID cannot be bound as a selection argument, so the method returns null
		// without querying.
		if (feedID == null) {
			return null;
		}
		Cursor c = db().query(TABLE, new String[] { "uid", "communityID", "feedID", "feedJson" },
				"uid = ? AND communityID = ? AND feedID = ?", new String[] { uid(), nz(communityID), feedID }, null, null,
				null);
		// The finally block closes the cursor on every path, including the early return of a found
		// row.
		try {
			// Only the first matching row is read.
			if (c.moveToFirst()) {
				MFeedDB row = new MFeedDB();
				row.setUid(c.getString(0));
				row.setCommunityID(c.getString(1));
				row.setFeedID(c.getString(2));
				// _id is left unset, so the returned row has a null _id.
				row.setFeedJson(c.getString(3));
				return row;
			}
			return null;
		} finally {
			c.close();
		}
	}

	@Override
	public void remove(String feedID, String communityID) {
		if (feedID == null) {
			return;
		}
		db().delete(TABLE, "uid = ? AND communityID = ? AND feedID = ?", new String[] { uid(), nz(communityID), feedID });
	}

	@Override
	public void insertFeedList(String communityID, List<MFeedDB> feedList) {
		// A null or empty list returns before any transaction is opened.
		if (feedList == null || feedList.isEmpty()) {
			return;
		}
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (MFeedDB row : feedList) {
				// Entries that are null or have no feedID are skipped without aborting the rest of
				// the batch.
				if (row == null || row.getFeedID() == null) {
					continue;
				}
				ContentValues v = new ContentValues();
				// A row's own uid wins, and only a null uid falls back to the current user.
				// communityID always comes from the argument, not from the row.
				v.put("uid", row.getUid() == null ? uid() : row.getUid());
				v.put("communityID", nz(communityID));
				v.put("feedID", row.getFeedID());
				v.put("feedJson", row.getFeedJson());
				// On a unique-constraint conflict, the existing row is replaced instead of the
				// insert failing.
				db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Without this mark, endTransaction rolls back, so an exception partway through the
			// loop discards the whole batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public boolean updateFeed(MFeedDB feedDB) {
		if (feedDB == null || feedDB.getFeedID() == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("feedJson", feedDB.getFeedJson());
		String uid = feedDB.getUid() == null ? uid() : feedDB.getUid();
		// Only feedJson is rewritten. The result is true when at least one row matched uid,
		// communityID and feedID.
		return db().update(TABLE, v, "uid = ? AND communityID = ? AND feedID = ?",
				new String[] { uid, nz(feedDB.getCommunityID()), feedDB.getFeedID() }) > 0;
	}

	@Override
	public void deleteFeed(MFeedDB feedDB) {
		if (feedDB == null || feedDB.getFeedID() == null) {
			return;
		}
		String uid = feedDB.getUid() == null ? uid() : feedDB.getUid();
		db().delete(TABLE, "uid = ? AND communityID = ? AND feedID = ?",
				new String[] { uid, nz(feedDB.getCommunityID()), feedDB.getFeedID() });
	}

	@Override
	public void clearRelation(String communityID) {
		// IS NOT NULL is required because NOT IN over a list that contains NULL is never true.
		// Without it, one null feedID in the relation table would keep every cache row. The user
		// and community are bound twice, once for each table.
		db().delete(TABLE, "uid = ? AND communityID = ? AND feedID NOT IN (SELECT feedID FROM "
				+ FeedRelationProviderImpl.TABLE + " WHERE uID = ? AND cID = ? AND feedID IS NOT NULL)",
				new String[] { uid(), nz(communityID), uid(), nz(communityID) });
	}
}
