/*
 * Keeps each community's contact list per user in SQLite, one row per person, with the person
 * serialized to JSON and a seq number for order. replaceAll writes a whole list in one
 * transaction; findAll reads it back in seq order and find looks up a single person by pID. Null
 * uid and communityID are stored and queried as empty strings through nonNull, so reads and writes
 * agree on them.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.provider.ContactDBProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Table contact_person (uid, communityID, pID, seq, personJson): each contact as its JSON, seq
 * keeping the server's order.
 */
public class ContactDBProviderImpl implements ContactDBProvider {

	private static final String TABLE = "contact_person";

	private Context mContext;

	public ContactDBProviderImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public List<MContactPerson> findAll(String uid, String communityID) {
		List<MContactPerson> persons = new ArrayList<MContactPerson>();
		SQLiteDatabase db = DBHelper.getReadConn(mContext);
		Cursor cursor = db.query(TABLE, new String[] { "personJson" }, "uid = ? AND communityID = ?",
				new String[] { nonNull(uid), nonNull(communityID) }, null, null, "seq ASC");
		try {
			while (cursor.moveToNext()) {
				// Rows whose JSON parses to null are dropped, so the returned list can be shorter
				// than the row count, and CommunityServiceImpl compares exactly this size with
				// contactNum.
				MContactPerson person = JSONUtil.parseJSON(cursor.getString(0), MContactPerson.class);
				if (person != null) {
					persons.add(person);
				}
			}
		} finally {
			cursor.close();
		}
		return persons;
	}

	@Override
	public MContactPerson find(String uid, String communityID, String personID) {
		// Answered early because the query's bind arguments must not be null.
		if (personID == null) {
			return null;
		}
		SQLiteDatabase db = DBHelper.getReadConn(mContext);
		Cursor cursor = db.query(TABLE, new String[] { "personJson" }, "uid = ? AND communityID = ? AND pID = ?",
				new String[] { nonNull(uid), nonNull(communityID), personID }, null, null, null);
		try {
			return cursor.moveToFirst() ? JSONUtil.parseJSON(cursor.getString(0), MContactPerson.class) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void replaceAll(String uid, String communityID, List<MContactPerson> persons) {
		SQLiteDatabase db = DBHelper.getReadConn(mContext);
		// The delete and the inserts share the transaction: if any step throws,
		// setTransactionSuccessful is skipped, endTransaction rolls back and the previous list
		// stays.
		db.beginTransaction();
		try {
			db.delete(TABLE, "uid = ? AND communityID = ?", new String[] { nonNull(uid), nonNull(communityID) });
			int seq = 0;
			for (MContactPerson person : persons) {
				// Persons without a pID are skipped and use up no seq number, so of three persons
				// where the second lacks a pID, the other two are stored with seq 0 and 1.
				if (person == null || person.getpID() == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("uid", nonNull(uid));
				values.put("communityID", nonNull(communityID));
				values.put("pID", person.getpID());
				values.put("seq", seq++);
				values.put("personJson", JSONUtil.toJSON(person));
				// With CONFLICT_REPLACE, a row that conflicts with one already written replaces it
				// instead of aborting the transaction.
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
