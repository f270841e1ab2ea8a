/*
 * Both methods are synchronized on the handler, so one handler never runs two statements at once.
 * query returns an open Cursor, which the caller must close.
 */
package com.s1.lib.db;

import android.database.Cursor;

/**
 * Runs SQL with bound arguments on a plugin's database.
 */
public class DatabaseHandler {
    private final SimpleDatabaseHelper mHelper;

    public DatabaseHandler(SimpleDatabaseHelper helper) {
        mHelper = helper;
    }

    public synchronized void execSQL(String sql, Object[] args) {
        mHelper.getWritableDatabase().execSQL(sql, args);
    }

    public synchronized Cursor query(String sql, String[] args) {
        return mHelper.getReadableDatabase().rawQuery(sql, args);
    }
}
