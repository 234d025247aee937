package com.cydetia.view.other.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.other.model.UploadMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The outbox (table upload_message): every feed and comment the user sends, with its send status
 * (1 queued, 2 failed, 3 sent) and failType (9 = to be sent again).
 */
public class UploadDao {

	private static final String TABLE = "upload_message";

	private final Context mContext;

	public UploadDao(Context context) {
		this.mContext = context;
	}

	private SQLiteDatabase db() {
		return DBHelper.getReadConn(mContext);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Adds the message with this status; its _id is set. */
	public boolean insertToUpload(String userID, UploadMessage message, int status) {
		if (message == null) {
			return false;
		}
		ContentValues v = values(message);
		v.put("userID", nz(userID));
		v.put("status", status);
		v.put("failType", 0);
		v.put("createTime", message.getCreateTime() != null ? message.getCreateTime() : System.currentTimeMillis());
		long id = db().insert(TABLE, null, v);
		if (id >= 0) {
			message.set_id((int) id);
			message.setUserID(userID);
			message.setStatus(status);
			message.setFailType(0);
		}
		return id >= 0;
	}

	/**
	 * Sets the status and failType of the message: the row with its _id, else the user's newest
	 * row of the same kind, community, feed and text (the message is rebuilt from the same bean
	 * after the attachments went up). Adds it when there is none. The stored JSON is replaced.
	 */
	public boolean updateToUpload(String userID, UploadMessage message, int status, int failType) {
		if (message == null) {
			return false;
		}
		Integer id = message.get_id() != null ? message.get_id() : findID(userID, message);
		if (id == null) {
			if (!insertToUpload(userID, message, status)) {
				return false;
			}
			id = message.get_id();
		}
		ContentValues v = new ContentValues();
		v.put("status", status);
		v.put("failType", failType);
		if (message.getMessageJson() != null) {
			v.put("messageJson", message.getMessageJson());
		}
		boolean done = db().update(TABLE, v, "_id = ?", new String[] { String.valueOf(id) }) > 0;
		if (done) {
			message.set_id(id);
			message.setStatus(status);
			message.setFailType(failType);
		}
		return done;
	}

	/** The user's messages in the community, newest first. */
	public List<UploadMessage> findUploadList(String userID, String communityID) {
		List<UploadMessage> list = new ArrayList<UploadMessage>();
		Cursor c = db().query(TABLE, null, "userID = ? AND communityID = ?", new String[] { nz(userID), nz(communityID) },
				null, null, "createTime DESC, _id DESC");
		try {
			while (c.moveToNext()) {
				UploadMessage m = new UploadMessage();
				m.set_id(c.getInt(c.getColumnIndexOrThrow("_id")));
				m.setUserID(c.getString(c.getColumnIndexOrThrow("userID")));
				m.setCommunityID(c.getString(c.getColumnIndexOrThrow("communityID")));
				m.setType(c.getInt(c.getColumnIndexOrThrow("type")));
				m.setObjID(c.getString(c.getColumnIndexOrThrow("objID")));
				m.setContent(c.getString(c.getColumnIndexOrThrow("content")));
				m.setMessageJson(c.getString(c.getColumnIndexOrThrow("messageJson")));
				m.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
				m.setFailType(c.getInt(c.getColumnIndexOrThrow("failType")));
				m.setCreateTime(c.getLong(c.getColumnIndexOrThrow("createTime")));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Removes one message from the outbox. */
	public boolean deleteUpload(Integer id) {
		return id != null && db().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) }) > 0;
	}

	private ContentValues values(UploadMessage m) {
		ContentValues v = new ContentValues();
		v.put("communityID", nz(m.getCommunityID()));
		v.put("type", m.getType() == null ? UploadMessage.TYPE_FEED : m.getType());
		v.put("objID", nz(m.getObjID()));
		v.put("content", nz(m.getContent()));
		v.put("messageJson", m.getMessageJson());
		return v;
	}

	private Integer findID(String userID, UploadMessage m) {
		Cursor c = db().query(TABLE, new String[] { "_id" },
				"userID = ? AND communityID = ? AND type = ? AND objID = ? AND content = ?",
				new String[] { nz(userID), nz(m.getCommunityID()),
						String.valueOf(m.getType() == null ? UploadMessage.TYPE_FEED : m.getType()), nz(m.getObjID()),
						nz(m.getContent()) }, null, null, "_id DESC", "1");
		try {
			return c.moveToFirst() ? Integer.valueOf(c.getInt(0)) : null;
		} finally {
			c.close();
		}
	}
}
