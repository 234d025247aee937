/*
 * Records the current user's recent audience picks per community in SQLite. saveContactList keys
 * each pick by its sorted person IDs, replaces an earlier row with the same key, then trims to
 * MAX_RECENT rows inside one transaction. queryContactList returns the newest rows as parsed
 * person lists. The user and community come from DJCacheUtil on each call.
 */
package com.cydetia.view.feed.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Table recent_contact: each pick as the JSON of its persons, keyed by the sorted person IDs.
 */
public class RecentContactServiceImpl extends BaseService implements RecentContactService {

	private static final String TABLE = "recent_contact";
	/**
	 * The Gson type used to parse personsJson back into a list of persons.
	 */
	private static final Type PERSONS = new TypeToken<List<MContactPerson>>() {
	}.getType();

	public RecentContactServiceImpl(Context context) {
		super(context);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<List<MContactPerson>> queryContactList() {
		List<List<MContactPerson>> result = new ArrayList<List<MContactPerson>>();
		Cursor c = DBHelper.getReadConn(mContext).query(TABLE, new String[] { "personsJson" },
				"uid = ? AND communityID = ?",
				new String[] { nz(DJCacheUtil.readPersonID()), nz(DJCacheUtil.readCommunityID()) }, null, null,
				"time DESC, _id DESC", String.valueOf(MAX_RECENT));
		try {
			while (c.moveToNext()) {
				List<MContactPerson> persons = (List<MContactPerson>) JSONUtil.parseJSON(c.getString(0), PERSONS);
				if (persons != null && !persons.isEmpty()) {
					result.add(persons);
				}
			}
		} finally {
			c.close();
		}
		return result;
	}

	@Override
	public void saveContactList(List<MContactPerson> persons) {
		if (persons == null || persons.isEmpty()) {
			return;
		}
		List<String> ids = new ArrayList<String>();
		for (MContactPerson p : persons) {
			// A null pID counts as the empty string in the key.
			ids.add(nz(p.getpID()));
		}
		Collections.sort(ids);
		// Sorting makes the key independent of pick order: persons B then A, or A then B, both
		// give "[A, B]".
		String key = ids.toString();
		String uid = nz(DJCacheUtil.readPersonID());
		String cid = nz(DJCacheUtil.readCommunityID());
		SQLiteDatabase db = DBHelper.getReadConn(mContext);
		// If any step fails, the delete, insert and trim roll back together.
		db.beginTransaction();
		try {
			// Deleting the old row for the same set first lets the new row carry a fresh time,
			// moving that pick to the front.
			db.delete(TABLE, "uid = ? AND communityID = ? AND personKey = ?", new String[] { uid, cid, key });
			ContentValues v = new ContentValues();
			v.put("uid", uid);
			v.put("communityID", cid);
			v.put("personKey", key);
			v.put("personsJson", JSONUtil.toJSON(persons));
			v.put("time", System.currentTimeMillis());
			db.insert(TABLE, null, v);
			// keep the newest MAX_RECENT picks
			db.delete(TABLE, "uid = ? AND communityID = ? AND _id NOT IN (SELECT _id FROM " + TABLE
					+ " WHERE uid = ? AND communityID = ? ORDER BY time DESC, _id DESC LIMIT " + MAX_RECENT + ")",
					new String[] { uid, cid, uid, cid });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
