/*
 * Wraps SQLiteOpenHelper with the default cursor factory. Its create and upgrade hooks are final
 * and forward to two abstract methods, which subclasses implement instead. SQLiteOpenHelper calls
 * them when the database is first opened or when its stored version is below the given one.
 */
package com.s1.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A plugin's own database: the plugin creates and upgrades its tables.
 */
public abstract class SimpleDatabaseHelper extends SQLiteOpenHelper {

    public SimpleDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onPluginDbCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onPluginDbUpgrade(db, oldVersion, newVersion);
    }

    protected abstract void onPluginDbCreate(SQLiteDatabase db);

    protected abstract void onPluginDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
