/*
 * Wraps the "taximemo" database. open must succeed before insert, deleteByName, getAll or close
 * are used, since all of them use the database field it sets. Every method catches exceptions and
 * reports failure as false or null instead of throwing. getAll maps each memo row to a TripState
 * by column position.
 */
package com.pririria.app.taximeter.lib.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririria.app.taximeter.lib.data.TripState;

public class MemoStore{
	
	Context context;
	MemoDatabaseHelper dbHelper;
	SQLiteDatabase database;
	
	public MemoStore(Context context){
		this.context = context;
	}
	
	public boolean open(){
		try{
			// Version 1 with no upgrade logic, so the helper's onCreate builds the table only when
			// the file does not yet exist.
			dbHelper = new MemoDatabaseHelper( context , "taximemo" , null , 1 );
			database = dbHelper.getWritableDatabase();
			return true;
		}catch(Exception exce){
			return false;
		}
	}
	
	// The seventh argument is stored as lon and the eighth as lat.
	public boolean insert( long date , String name , String phone , String memo , int public1 , int upload , long lon , long lat , long phnid){
		try{
			String CREATE_TABLE = "INSERT INTO memo (date , name , phone ," + 
			"memo , public , upload ,lat , lon ,phnid " + 
			") VALUES (?,?,?,?,?,?,?,?,?)" ;
			database.execSQL( CREATE_TABLE , new Object[]{ date , name , phone , memo ,
					public1 , upload , lat , lon , phnid } );
			return true;
		}catch(Exception exce){
			exce.printStackTrace();
			return false;
		}
	}
	
	public boolean deleteByName( String name ){
		try{
			// Removes every row with this name; when no row matches, it still returns true.
			String deleteSql = "DELETE FROM memo WHERE name=?;";
			database.execSQL( deleteSql , new Object[]{ name } );
			return true;
		}catch(Exception exce){
			return false;
		}
	}
	
	public boolean close(){
		try{
			// If open was never called, database is null, and the resulting exception is caught
			// and reported as false.
			if( database.isOpen() )
				database.close();
			
			// Clearing dbHelper makes a second close skip the helper.
			if( dbHelper != null ){
				dbHelper.close();
				dbHelper = null;
			}
				
			return true;
		}catch(Exception exce){
			exce.printStackTrace();
			return false;
		}
	}
	
	
	public TripState[] getAll(){
		Cursor cursor = null;
		try{		
			cursor = database.rawQuery("select * from memo ;", null);
			
			if( cursor != null ){
				
				TripState[] ret;
				if( cursor.getCount() == -1 )
					return null;
				
				ret = new TripState[cursor.getCount()];
				for( int i = 0 ; i < ret.length ; i ++ ){
					ret[i] = new TripState();
					// The cursor starts before the first row, so moving before each read puts
					// iteration i on row i.
					cursor.moveToNext();
					// Indexes follow the CREATE TABLE order: 0 no, 1 date, 2 name, 3 phone, 4
					// memo, 5 public, 6 upload, 7 lat, 8 lon, 9 phnid.
					ret[i].rowNo = cursor.getInt( 0 );
					ret[i].addedAt = cursor.getLong( 1 );
					ret[i].name = cursor.getString( 2 );
					ret[i].phone = cursor.getString( 3 );
					ret[i].description = cursor.getString( 4 );
					ret[i].share = cursor.getInt( 5 );
					ret[i].upload = cursor.getInt( 6 );
					ret[i].lat = cursor.getDouble( 7 );
					ret[i].lon = cursor.getDouble( 8 );
					ret[i].phoneId = cursor.getLong( 9 );
				}			
				return ret;				
			}
			
			return null;
		}catch(Exception exce){
			exce.printStackTrace();
			return null;
		}finally{
			if( cursor != null )
				cursor.close();
		}		
	}
}
