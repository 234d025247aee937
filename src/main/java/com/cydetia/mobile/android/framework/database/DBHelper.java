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
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
