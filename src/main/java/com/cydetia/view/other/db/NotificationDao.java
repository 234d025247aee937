/*
 * Keeps a user's notifications per community as JSON rows. insertToNotification turns each bean
 * into a Gson tree and reads its kind, ID, community and time from it by field name. It copies a
 * stored read mark onto the new copy, then writes every row with a REPLACE insert inside one
 * transaction. findAllNotificationByUid turns rows back into beans, and deleteAllNotification
 * drops a user's rows for one community.
 */
package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.NotificationBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent notifications of the user (table notification), kept as the JSON of their
 * NotificationBean. A notification is known by its kind (noticeType) and notificationID; its
 * community and time are read from the bean (community default: the current one).
 */
public class NotificationDao {

	private static final String TABLE = "notification";

	private final Context mContext;

	public NotificationDao(Context context) {
		this.mContext = context;
	}

	private SQLiteDatabase db() {
		return DBHelper.getReadConn(mContext);
	}

	/**
	 * Null becomes "" so query arguments and stored columns never hold null.
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Adds the notifications, replacing the stored ones with the same kind and ID (a notice once
	 * marked read stays read).
	 */
	public void insertToNotification(String uid, List<NotificationBean> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (NotificationBean bean : list) {
				if (bean == null) {
					continue;
				}
				// Going through JSON lets fields be read by whichever name the bean carries.
				JsonObject tree = JsonParser.parseString(JSONUtil.toJSON(bean)).getAsJsonObject();
				String id = field(tree, "notificationID", "notificationId", "id");
				String type = field(tree, "noticeType");
				// Kind 1 with ID "42" gives "1:42"; without an ID the whole JSON stands in, so
				// only identical content matches.
				String key = (type == null ? "" : type) + ":" + (id != null ? id : tree.toString());
				String community = field(tree, "communityID");
				if (community == null) {
					community = nz(DJCacheUtil.readCommunityID());
				}
				// The read lookup must run before the write, or the stored mark would be lost
				// under an unread copy.
				if (!Boolean.TRUE.equals(bool(tree, "read")) && wasRead(uid, community, key)) {
					tree.addProperty("read", true);
				}
				ContentValues v = new ContentValues();
				v.put("uid", nz(uid));
				v.put("communityID", community);
				v.put("notificationKey", key);
				// "2.0" gives 2; text that is not a number gives 0.
				v.put("noticeType", type == null ? 0 : toInt(type));
				v.put("time", nz(field(tree, "notificationTime", "time", "publishTime")));
				v.put("notificationJson", tree.toString());
				db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private boolean wasRead(String uid, String communityID, String key) {
		Cursor c = db().query(TABLE, new String[] { "notificationJson" }, "uid = ? AND communityID = ? AND notificationKey = ?",
				new String[] { nz(uid), communityID, key }, null, null, null);
		try {
			// No stored row means the notice was never read.
			if (!c.moveToFirst()) {
				return false;
			}
			return Boolean.TRUE.equals(bool(JsonParser.parseString(c.getString(0)).getAsJsonObject(), "read"));
		} catch (RuntimeException e) {
			return false;
		} finally {
			c.close();
		}
	}

	private static Boolean bool(JsonObject tree, String name) {
		JsonElement e = tree.get(name);
		// Only a JSON boolean counts; the string "true" gives null.
		return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : null;
	}

	/** The user's notifications in the community, newest first. */
	public List<NotificationBean> findAllNotificationByUid(String uid, String communityID) {
		List<NotificationBean> list = new ArrayList<NotificationBean>();
		Cursor c = db().query(TABLE, new String[] { "notificationJson" }, "uid = ? AND communityID = ?",
				new String[] { nz(uid), nz(communityID) }, null, null, "time DESC, rowid DESC");
		try {
			while (c.moveToNext()) {
				NotificationBean bean = JSONUtil.parseJSON(c.getString(0), NotificationBean.class);
				if (bean != null) {
					list.add(bean);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteAllNotification(String uid, String communityID) {
		db().delete(TABLE, "uid = ? AND communityID = ?", new String[] { nz(uid), nz(communityID) });
	}

	/** The first of these fields that holds a plain value, as text. */
	private static String field(JsonObject tree, String... names) {
		for (String name : names) {
			JsonElement e = tree.get(name);
			if (e != null && e.isJsonPrimitive()) {
				// A number such as 5 comes back as "5"; objects and arrays are skipped.
				return e.getAsString();
			}
		}
		return null;
	}

	private static int toInt(String s) {
		try {
			// Parsing as a double accepts "3.0"; "3.9" is cut to 3.
			return (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
