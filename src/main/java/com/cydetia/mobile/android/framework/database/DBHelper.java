package com.cydetia.mobile.android.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetia.mobile.android.base.BaseConfiguration;

/**
 * The app's local database; opening it creates or upgrades the tables.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context.getApplicationContext(), BaseConfiguration.getAppDBName(), null, VERSION);
    }

    private static synchronized DBHelper get(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    public static SQLiteDatabase getReadConn(Context context) {
        return get(context).getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // feeds: cached copies, cached lists, search history, read state of topics and groups
        db.execSQL("CREATE TABLE IF NOT EXISTS feed_cache (uid TEXT, communityID TEXT, feedID TEXT, feedJson TEXT,"
                + " PRIMARY KEY (uid, communityID, feedID))");
        db.execSQL("CREATE TABLE IF NOT EXISTS feed_relation (cID TEXT, uID TEXT, feedID TEXT, seq INTEGER, type TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS feed_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
                + " communityID TEXT, searchText TEXT, count INTEGER, time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS topic_receive (communityID TEXT, tagID TEXT, unreadCount INTEGER,"
                + " queryTime TEXT, PRIMARY KEY (communityID, tagID))");
        db.execSQL("CREATE TABLE IF NOT EXISTS portal_group (communityID TEXT, groupID TEXT, lastTime TEXT,"
                + " unreadCount INTEGER, owner TEXT, title TEXT, PRIMARY KEY (communityID, groupID))");
        db.execSQL("CREATE TABLE IF NOT EXISTS recent_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
                + " communityID TEXT, personKey TEXT, personsJson TEXT, time INTEGER)");
        // topic presets, outbox and notifications of the user
        db.execSQL("CREATE TABLE IF NOT EXISTS topic_preset (uid TEXT, communityID TEXT, tID TEXT, isNew INTEGER,"
                + " seq INTEGER, presetJson TEXT, PRIMARY KEY (uid, communityID, tID))");
        db.execSQL("CREATE TABLE IF NOT EXISTS upload_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, userID TEXT,"
                + " communityID TEXT, type INTEGER, objID TEXT, content TEXT, messageJson TEXT, status INTEGER,"
                + " failType INTEGER, createTime INTEGER)");
        // contacts: the community's person list kept for the contacts screen
        db.execSQL("CREATE TABLE IF NOT EXISTS contact_person (uid TEXT, communityID TEXT, pID TEXT, seq INTEGER,"
                + " personJson TEXT, PRIMARY KEY (uid, communityID, pID))");
        db.execSQL("CREATE TABLE IF NOT EXISTS notification (uid TEXT, communityID TEXT, notificationKey TEXT,"
                + " noticeType INTEGER, time TEXT, notificationJson TEXT, PRIMARY KEY (uid, communityID, notificationKey))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
