/*
 * Opens a local SQLite database at schema version 1 and, when it is first created, builds a single
 * table holding one event_id per mac, with mac as primary key, plus an ascending index on mac.
 */
package com.cynomex.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper
{
    final DbManager manager;


    public EventDbHelper(DbManager manager, Context context)
    {
        super(context, "alo_cynomex_all.db", null, 1);
        this.manager = manager;
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {

        db.execSQL("CREATE TABLE me (mac TEXT PRIMARY KEY,event_id TEXT)");
        db.execSQL("CREATE INDEX index_mac ON me (mac ASC)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
