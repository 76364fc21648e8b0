/*
 * Creates the schema of the "memo" SQLite database that MemoStore opens: one table with an
 * autoincrementing row number followed by nine data columns.
 */
package com.pririria.app.taximeter.lib.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MemoDatabaseHelper extends SQLiteOpenHelper{

	
	public MemoDatabaseHelper(Context context,
			String name,
			SQLiteDatabase.CursorFactory factory,
			int version) {
		// The factory argument is not passed on; null makes SQLite use its default cursor.
		super(context, name, null, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {		
		// The column order is load-bearing, because MemoStore.getAll reads columns by index 0 to 9
		// in exactly this order.
		String CREATE_TABLE = "create table memo ( no integer primary key  AUTOINCREMENT" +
		" , date Integer" +
		" , name text" +
		" , phone text" + 
		" , memo text" +
		" , public Integer" + 
		" , upload Integer" +		
		" ,  lat real" +
		" ,  lon real" +
		" , phnid Integer" + 
		");";
		db.execSQL(CREATE_TABLE);
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
