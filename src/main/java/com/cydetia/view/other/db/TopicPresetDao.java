package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.feed.model.TopicPreset;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The topic presets the user may write into (table topic_preset), in the server's order, each
 * with its "new" mark (1 until the user opens it).
 */
public class TopicPresetDao {

	private static final String TABLE = "topic_preset";

	private final Context mContext;

	public TopicPresetDao(Context context) {
		this.mContext = context;
	}

	private SQLiteDatabase db() {
		return DBHelper.getReadConn(mContext);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Sets the "new" mark of one preset (0 once the user opened it). */
	public void updateByAppID(String uid, String communityID, String tID, int isNew) {
		if (tID == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("isNew", isNew);
		db().update(TABLE, v, "uid = ? AND communityID = ? AND tID = ?", new String[] { nz(uid), nz(communityID), tID });
	}

	/**
	 * Replaces the stored presets with the server's list: a known preset keeps its "new" mark, an
	 * unknown one takes the server's (1 if it sends none). Returns the presets that were stored but
	 * are not in the list any more (closed topics).
	 */
	public List<TopicPreset> insertIntoTopicPresets(String uid, String communityID, List<TopicPreset> presets) {
		Map<String, TopicPreset> before = new LinkedHashMap<String, TopicPreset>();
		Map<String, Integer> marks = new LinkedHashMap<String, Integer>();
		for (TopicPreset p : getTopicPresets(uid, communityID)) {
			before.put(p.gettID(), p);
			marks.put(p.gettID(), isNew(p));
		}
		List<TopicPreset> removed = new ArrayList<TopicPreset>();
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			db.delete(TABLE, "uid = ? AND communityID = ?", new String[] { nz(uid), nz(communityID) });
			int seq = 0;
			List<String> kept = new ArrayList<String>();
			if (presets != null) {
				for (TopicPreset p : presets) {
					if (p == null || p.gettID() == null || kept.contains(p.gettID())) {
						continue;
					}
					Integer mark = marks.get(p.gettID());
					int isNew = mark != null ? mark : (isNew(p) == null ? 1 : isNew(p));
					p.setIsNew(isNew);
					ContentValues v = new ContentValues();
					v.put("uid", nz(uid));
					v.put("communityID", nz(communityID));
					v.put("tID", p.gettID());
					v.put("isNew", isNew);
					v.put("seq", seq++);
					v.put("presetJson", JSONUtil.toJSON(p));
					db.insert(TABLE, null, v);
					kept.add(p.gettID());
				}
			}
			for (Map.Entry<String, TopicPreset> e : before.entrySet()) {
				if (!kept.contains(e.getKey())) {
					removed.add(e.getValue());
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return removed;
	}

	/** The stored presets in the server's order, with their "new" marks. */
	public List<TopicPreset> getTopicPresets(String uid, String communityID) {
		List<TopicPreset> list = new ArrayList<TopicPreset>();
		Cursor c = db().query(TABLE, new String[] { "presetJson", "isNew" }, "uid = ? AND communityID = ?",
				new String[] { nz(uid), nz(communityID) }, null, null, "seq ASC");
		try {
			while (c.moveToNext()) {
				TopicPreset p = JSONUtil.parseJSON(c.getString(0), TopicPreset.class);
				if (p != null) {
					p.setIsNew(c.getInt(1));
					list.add(p);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The preset's "isNew" as its JSON holds it, or null. */
	private static Integer isNew(TopicPreset p) {
		JsonElement e = JsonParser.parseString(JSONUtil.toJSON(p)).getAsJsonObject().get("isNew");
		if (e == null || !e.isJsonPrimitive()) {
			return null;
		}
		try {
			return (int) e.getAsDouble();
		} catch (RuntimeException ex) {
			return null;
		}
	}
}
