/*
 * Stores, per current user and community, ordered lists of feed IDs grouped by a type string, in
 * SQLite. deleteAndSave replaces a whole list in one transaction. findFeedByType reads it back
 * sorted by seq. clearRelationByFeedID drops one feed from every list of that community. Each
 * method scopes rows by the person ID read from DJCacheUtil at call time, so what they see depends
 * on who is logged in.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Table feed_relation: the cached lists of feeds (type + seq) of the current user. A list that was
 * saved empty keeps one marker row with a null feedID, so "saved empty" and "never saved" differ.
 */
public class FeedRelationProviderImpl implements FeedRelationProvider {

	static final String TABLE = "feed_relation";

	private final Context mContext;

	public FeedRelationProviderImpl(Context context) {
		this.mContext = context;
	}

	private SQLiteDatabase db() {
		return DBHelper.getReadConn(mContext);
	}

	private static String uid() {
		String uid = DJCacheUtil.readPersonID();
		// A null person ID becomes the empty string, so the bound argument is never null and such
		// rows match each other.
		return uid == null ? "" : uid;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	@Override
	public List<FeedRelation> findFeedByType(String communityID, String type) {
		Cursor c = db().query(TABLE, new String[] { "cID", "uID", "feedID", "seq", "type" },
				"uID = ? AND cID = ? AND type = ?", new String[] { uid(), nz(communityID), nz(type) }, null, null,
				"seq ASC");
		try {
			// No rows at all means the list was never saved and gives null. A list holding only
			// the marker row gives an empty list.
			if (c.getCount() == 0) {
				return null;
			}
			List<FeedRelation> list = new ArrayList<FeedRelation>();
			while (c.moveToNext()) {
				// Index 2 is feedID in the projection above; only the marker row has it null.
				if (c.isNull(2)) {
					continue; // the marker of an empty list
				}
				FeedRelation r = new FeedRelation();
				r.setcID(c.getString(0));
				r.setuID(c.getString(1));
				r.setFeedID(c.getString(2));
				r.setSeq(c.getInt(3));
				r.setType(c.getString(4));
				list.add(r);
			}
			return list;
		} finally {
			c.close();
		}
	}

	@Override
	public void clearRelationByFeedID(String communityID, String feedID) {
		// A null feedID returns early, so no null is bound and the marker rows are never deleted
		// here.
		if (feedID == null) {
			return;
		}
		db().delete(TABLE, "uID = ? AND cID = ? AND feedID = ?", new String[] { uid(), nz(communityID), feedID });
	}

	@Override
	public void deleteAndSave(String communityID, String type, List<FeedRelation> relations) {
		SQLiteDatabase db = db();
		// If an insert throws, setTransactionSuccessful is skipped and endTransaction rolls back,
		// so the old list stays intact.
		db.beginTransaction();
		try {
			db.delete(TABLE, "uID = ? AND cID = ? AND type = ?", new String[] { uid(), nz(communityID), nz(type) });
			if (relations == null || relations.isEmpty()) {
				ContentValues v = new ContentValues();
				v.put("cID", nz(communityID));
				v.put("uID", uid());
				v.putNull("feedID");
				// The marker row gets seq -1.
				v.put("seq", -1);
				v.put("type", nz(type));
				db.insert(TABLE, null, v);
			} else {
				int i = 0;
				for (FeedRelation r : relations) {
					ContentValues v = new ContentValues();
					v.put("cID", nz(communityID));
					v.put("uID", uid());
					v.put("feedID", r.getFeedID());
					Object seq = r.getSeq();
					// A numeric seq is kept; otherwise the position in the list is used. For
					// example, seqs (null, null, 7) are stored as 0, 1, 7.
					v.put("seq", seq instanceof Number ? ((Number) seq).intValue() : i);
					v.put("type", nz(type));
					db.insert(TABLE, null, v);
					i++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
