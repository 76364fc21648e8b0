package com.cynomex.push;

import android.content.Context;

/** Owns the push events' database (alo_cynomex_all.db). */
public class DbManager
{
    final EventDbHelper helper;

    public DbManager(Context context)
    {
        helper = new EventDbHelper(this, context);
    }
}
