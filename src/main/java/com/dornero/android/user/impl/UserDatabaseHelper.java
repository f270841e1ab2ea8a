/*
 * Defines the plugin's local SQLite database, named user, at version 1, with tables for token
 * pairs, high scores and achievement progress.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.s1.lib.db.SimpleDatabaseHelper;
import com.s1.lib.utils.LogUtil;

public class UserDatabaseHelper extends SimpleDatabaseHelper {
    private static final String TAG = "UserDatabaseHelper";

    public UserDatabaseHelper(Context cxt) {
        super(cxt, "user", 1);
    }

    @Override
    protected void onPluginDbCreate(SQLiteDatabase mDb) {
        LogUtil.i(TAG, "onPluginDbCreate");
        mDb.execSQL("CREATE TABLE token(_id INTEGER PRIMARY KEY, _token TEXT, _secret TEXT)");

        // Scores, post flags and dates are all TEXT columns, so they are stored and compared as
        // strings.
        mDb.execSQL("CREATE TABLE highscores(_id INTEGER PRIMARY KEY, _user_id TEXT," +
                " _nickname TEXT, _idf TEXT, _score TEXT, _posted TEXT, _date TEXT)");

        // This table has no primary key, so duplicate rows for the same user and identifier can
        // exist.
        mDb.execSQL("CREATE TABLE achievements(user_id TEXT, identifier TEXT, percentage TEXT, isposted TEXT)");
    }


    @Override
    protected void onPluginDbUpgrade(SQLiteDatabase mDb, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onPluginDbUpgrade from " + oldVersion + " to " + newVersion);



        // Drops all three tables on any version change, discarding stored tokens, scores and
        // achievements.
        mDb.execSQL("DROP TABLE IF EXISTS token");
        mDb.execSQL("DROP TABLE IF EXISTS highscores");
        mDb.execSQL("DROP TABLE IF EXISTS achievements");
    }

}
