/*
 * Keeps taxi trip records in a local SQLite database and copies its file to and from a fixed
 * folder on external storage. Each instance opens a writable database in its constructor and keeps
 * it in a field. The query, insert, update and delete methods all use that handle until close
 * releases it. The first open creates a record table for trips and a memo table. Record rows are
 * written from MemoEntry fields and read back into MemoEntry objects, and they are matched for
 * update and deletion by several column values rather than by the auto-increment key. The two
 * static methods copy the raw database file byte for byte without opening it.
 */
package com.pririria.app.taximeter.lib.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 紀錄 Helper 類別
 */
public class TaximeterDatabase extends SQLiteOpenHelper {

    /**
     * Writable handle opened once by the constructor and shared by every instance method; close()
     * closes it.
     */
    private SQLiteDatabase database = null;

    public TaximeterDatabase(Context context) {
        // Uses the database name "taximeter" and schema version 1, the same name the static copy
        // methods resolve with getDatabasePath.
        this(context, "taximeter", null, 1);
    }

    public TaximeterDatabase(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        // Opening here makes SQLiteOpenHelper create the file and run onCreate on first use, so
        // both tables exist before any other method runs; a failure to open is thrown from the
        // constructor.
        database = getWritableDatabase();
    }

    /**
     * 複製資料表
     */
    public static boolean restoreDatabase(Context context) {
        // The databases folder may not exist yet on a fresh install, and FileOutputStream cannot
        // create missing parent directories.
        context.getDatabasePath("taximeter").getParentFile()
                .mkdirs();

        FileInputStream is = null;

        FileOutputStream os = null;

        // Source is the file that backupDatabaseToDir writes; if it is absent, FileInputStream
        // throws FileNotFoundException and the method returns false.
        String dbPath = Environment.getExternalStorageDirectory().getPath() + "/examplevendor/record/taximeter.db";
        File dbFile = context.getDatabasePath("taximeter");

        if (dbFile != null) {
            try {
                is = new FileInputStream(dbPath);
                // Opening the output truncates the current database file, so its old contents are
                // replaced rather than merged.
                os = new FileOutputStream(dbFile);

                // Copies in 1024-byte chunks; read returns -1 at end of file, and only length
                // bytes of each chunk are written, so a short last chunk adds no stale bytes.
                byte[] buffer = new byte[1024];
                int length;

                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException ioe) {
                ioe.printStackTrace();

                return false;
            } finally {
                // Output is flushed and closed before input; an IOException here is only printed,
                // so the method still returns the value chosen earlier.
                try {
                    if (os != null) {
                        os.flush();

                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ioe1) {
                    ioe1.printStackTrace();
                }
            }
        }

        // Reached after a full copy, and also when getDatabasePath returned null, in which case
        // nothing was copied.
        return true;
    }

    @SuppressLint("NewApi")
    public static boolean backupDatabaseToDir(Context context) {
        FileInputStream is = null;

        FileOutputStream os = null;

        // 建立資料夾
        File dbFile = context.getDatabasePath("taximeter");
        // mkdirs below creates any missing parents, and its result is not checked, so a failure
        // shows up as a FileNotFoundException when the output is opened.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/examplevendor/record/");

        if (!folder.isDirectory()) {
            folder.mkdirs();
        }

        if (dbFile != null) {
            try {
                is = new FileInputStream(dbFile);
                // Overwrites any earlier copy at the same path, the one restoreDatabase reads
                // back.
                os = new FileOutputStream(folder + "/taximeter.db");

                byte[] buffer = new byte[1024];
                int length;

                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException ioe) {
                ioe.printStackTrace();

                return false;
            } finally {
                try {
                    if (os != null) {
                        os.flush();

                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ioe1) {
                    ioe1.printStackTrace();
                }
            }
        }

        return true;
    }

    public List<MemoEntry> queryRecords(boolean asc,
                                        String... orderBy) {
        List<MemoEntry> list = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append("record").append(" ORDER BY ");

        // Every column gets the same direction: asc false with orderBy {"date", "time"} builds
        // "SELECT * FROM record ORDER BY date DESC, time DESC;", the semicolon following only the
        // last term.
        for (int i = 0; i < orderBy.length; i++) {
            if (asc) {
                sql.append(orderBy[i]).append(" ").append("ASC");
            } else {
                sql.append(orderBy[i]).append(" ").append("DESC");
            }

            if (i == orderBy.length - 1) {
                sql.append(";");
            } else {
                sql.append(", ");
            }
        }

        // No bind arguments are used; the column names in orderBy are placed into the SQL text
        // exactly as given.
        Cursor cursor = database.rawQuery(sql.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Walks getCount rows from the first, calling moveToNext at the end of each pass;
                // an empty result skips the loop and returns an empty list.
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Values are looked up by column name, so table column order does not matter,
                    // but each name must match a column created in onCreate.
                    String date = cursor.getString(cursor
                            .getColumnIndex("date"));
                    String time = cursor.getString(cursor
                            .getColumnIndex("time"));
                    String country = cursor.getString(cursor
                            .getColumnIndex("country"));
                    String city =
                            cursor.getString(cursor.getColumnIndex("city"));
                    long startTime = cursor.getLong(cursor
                            .getColumnIndex("consume_time"));
                    long endTime = cursor.getLong(cursor
                            .getColumnIndex("idle_time"));
                    double distance = cursor.getDouble(cursor
                            .getColumnIndex("distance"));
                    double fare =
                            cursor.getDouble(cursor.getColumnIndex("price"));
                    double total =
                            cursor.getDouble(cursor.getColumnIndex("cost"));
                    String tripType = cursor.getString(cursor
                            .getColumnIndex("dealer_name"));
                    String taxiType = cursor.getString(cursor
                            .getColumnIndex("dealer_phone"));
                    String timeClass = cursor.getString(cursor
                            .getColumnIndex("license"));
                    String memoText = cursor.getString(cursor
                            .getColumnIndex("driver_name"));
                    String phone =
                            cursor.getString(cursor.getColumnIndex("driver_phone"));
                    String uploadFlag =
                            cursor.getString(cursor.getColumnIndex("memo"));
                    String routePoints =
                            cursor.getString(cursor.getColumnIndex("path"));

                    // The constructor receives the country, city, consume_time, idle_time,
                    // distance, price, date and time column values in that order, and setDetails
                    // receives the remaining eight columns.
                    MemoEntry entry = new MemoEntry(country, city, startTime,
                            endTime, distance, fare, date, time);

                    entry.setDetails(total, tripType, taxiType, timeClass, memoText,
                            phone, uploadFlag, routePoints);

                    list.add(entry);

                    cursor.moveToNext();
                }
            }
        }

        // Closing releases the cursor's window; the shared database handle stays open.
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * 刪除相符的旅程記錄
     */
    public boolean deleteRecord(MemoEntry entry) {
        // Matches on seven columns rather than the NO key, so every row whose values all equal the
        // entry's is deleted, duplicates included.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append("record").append(" WHERE ");
        sql.append("date").append("=? AND ");
        sql.append("time").append("=? AND ");
        sql.append("country").append("=? AND ");
        sql.append("city").append("=? AND ");
        sql.append("consume_time").append("=? AND ");
        sql.append("idle_time").append("=? AND ");
        sql.append("price").append("=?;");

        boolean rlts = true;
        try {
            // Arguments use the same field-to-column pairing as insertRecord: date from adminArea,
            // time from country, country from startName, city from endName, then startTime,
            // endTime and fare. execSQL reports no row count, so true means only that no exception
            // was thrown, even if nothing matched.
            database.execSQL(sql.toString(), new Object[]{entry.adminArea,
                    entry.country, entry.startName, entry.endName,
                    entry.startTime, entry.endTime, entry.fare});
        } catch (Exception e) {
            e.printStackTrace();

            rlts = false;
        }
        return rlts;
    }

    /**
     * 新增計程車記錄至資料庫
     */
    public synchronized boolean insertRecord(MemoEntry entry) {
        // Fills all sixteen data columns; NO is left out so SQLite assigns the next auto-increment
        // value.
        ContentValues values = new ContentValues();
        values.put("date", entry.adminArea);
        values.put("time", entry.country);
        values.put("country", entry.startName);
        values.put("city", entry.endName);
        values.put("consume_time", entry.startTime);
        values.put("idle_time", entry.endTime);
        values.put("distance", entry.distance);
        values.put("price", entry.fare);
        values.put("cost", entry.meterTotal);
        values.put("dealer_name", entry.tripType);
        values.put("dealer_phone", entry.taxiType);
        values.put("license", entry.timeClass);
        values.put("driver_name", entry.memoText);
        values.put("driver_phone", entry.phone);
        values.put("memo", entry.uploadFlag);
        values.put("path", entry.routePoints);

        long rowId = database.insert("record", null, values);

        // SQLiteDatabase.insert returns -1 when the row could not be inserted and the new row id
        // otherwise.
        return rowId != -1;
    }

    public synchronized boolean updateRecord(MemoEntry entry) {
        // Only these seven detail columns change; the times, distance, price and path stay as
        // stored.
        ContentValues values = new ContentValues();
        values.put("cost", entry.meterTotal);
        values.put("dealer_name", entry.tripType);
        values.put("dealer_phone", entry.taxiType);
        values.put("license", entry.timeClass);
        values.put("driver_name", entry.memoText);
        values.put("driver_phone", entry.phone);
        values.put("memo", entry.uploadFlag);

        // Rows are found by date, time, country and city alone, so every stored row sharing those
        // four values receives the same update.
        final StringBuilder whereClause = new StringBuilder();
        whereClause.append("date").append("=? AND ");
        whereClause.append("time").append("=? AND ");
        whereClause.append("country").append("=? AND ");
        whereClause.append("city").append("=?");

        long affectedRow = database.update("record", values,
                whereClause.toString(), new String[]{entry.adminArea,
                        entry.country, entry.startName, entry.endName});

        // update returns the number of rows changed, so false means no row matched.
        return affectedRow > 0;
    }

    /**
     * Closes the shared handle before the helper's own close; if that throws, super.close runs in
     * the catch and then once more afterwards.
     */
    @Override
    public synchronized void close() {
        try {
            if (database != null) {
                if (database.isOpen()) {
                    database.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            super.close();
        }

        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ");
        // NO is the auto-increment key; no method in this class reads or matches on it.
        sql.append("record").append(" ( NO INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("date").append(" TEXT, ");                   // 紀錄日期
        sql.append("time").append(" TEXT, ");                   // 紀錄時間
        sql.append("country").append(" TEXT, ");                // 國家
        sql.append("city").append(" TEXT, ");                   // 城市
        sql.append("consume_time").append(" INTEGER, ");        // 花費時間
        sql.append("idle_time").append(" INTEGER, ");           // 閒置時間
        sql.append("distance").append(" REAL,  ");              // 行車距離
        sql.append("price").append(" REAL, ");                  // 行車費用
        sql.append("cost").append(" REAL, ");                   // 消費總金額
        sql.append("dealer_name").append(" TEXT, ");            // 車行名稱
        sql.append("dealer_phone").append(" TEXT, ");           // 車行電話
        sql.append("license").append(" TEXT, ");                // 車牌
        sql.append("driver_name").append(" TEXT, ");            // 司機姓名
        sql.append("driver_phone").append(" TEXT, ");           // 司機電話
        sql.append("memo").append(" TEXT, ");                   // 備註
        sql.append("path").append(" TEXT);");                   // 路徑

        db.execSQL(sql.toString());


        sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        // Second table, created together with record in the same first open; no method in this
        // class reads or writes it.
        sql.append("memo").append(" ( NO INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("date").append(" INTEGER, ");        // 紀錄時間
        sql.append("name").append(" TEXT, ");           // 紀錄名稱
        sql.append("phone").append(" TEXT, ");          // 電話
        sql.append("memo").append(" TEXT, ");           // 備註
        sql.append("public").append(" INTEGER, ");      // 是否公開
        sql.append("upload").append(" INTEGER, ");      // 是否上傳
        sql.append("lat").append(" REAL, ");            // 緯度
        sql.append("lon").append(" REAL, ");            // 經度
        sql.append("phnid").append(" INTEGER);");       // PHN ID

        db.execSQL(sql.toString());
    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is lower than the one requested;
     * the short constructor always requests version 1, so a database created at version 1 never
     * reaches it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
