package com.pririria.app.taximeter.lib.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pririria.app.taximeter.lib.model.RateRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Taxi rate database accessor.
 */
public class RateDatabase {
    private Context context;

    private SQLiteDatabase database;

    /**
     * Subtracts through decimal strings so that 2.0 - 1.25 gives exactly 0.75, without binary
     * rounding noise feeding Math.ceil.
     */
    static private Double sub2(Double a, Double b) {
        BigDecimal big_a = new BigDecimal(a.toString());
        BigDecimal big_b = new BigDecimal(b.toString());
        BigDecimal big_result = big_a.subtract(big_b);
        return (big_result.doubleValue());
    }

    private boolean existsTable(SQLiteDatabase db, String tablename) {
        // The table name is joined into the SQL text, so it must not hold a quote.
        Cursor c = db.rawQuery("select * from sqlite_master where type = 'table' and name = '" + tablename + "'", null);
        int count = c.getCount();
        c.close();
        if (count == 1) {
            return true;
        }
        return false;
    }

    /**
     * Expects "{limit,unit,fare,extraLimit,extraUnit,extraFare}". A limit of -1 means no limit,
     * and only the first three values are read. More than six values overflow the array.
     */
    private double[] parseDistClass(String src) {
        src = src.replace("{", "");
        src = src.replace("}", "");

        String[] values = src.split(",");

        double[] nums = new double[6];

        if (Double.parseDouble(values[0]) == -1) {
            // distance is not limited.
            nums[0] = Double.parseDouble(values[0]);
            nums[1] = Double.parseDouble(values[1]);
            nums[2] = Double.parseDouble(values[2]);
            nums[3] = -1;
            nums[4] = -1;
            nums[5] = -1;
        } else {
            for (int i = 0; i < values.length; i++) {
                nums[i] = Double.parseDouble(values[i]);
            }
        }

        return nums;
    }

    /**
     * Skips the first value; "{b,60,5}" yields [60,5], with the third slot filled from a fourth
     * value, so the input needs at least four entries.
     */
    private double[] parseTimeClass(String src) {
        src = src.replace("{", "");
        src = src.replace("}", "");

        String[] values = src.split(",");

        double[] ret = new double[3];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = Double.parseDouble(values[i + 1]);
        }

        return ret;
    }

    private String countryCurrency(String country) {
        String output = country.toUpperCase();
        if (output.equals("CHINA"))
            return "RMB";
        if (output.equals("TAIWAN"))
            return "NTD";
        if (output.equals("HONG KONG"))
            return "HKD";
        if (output.equals("SINGAPORE"))
            return "SGD";
        if (output.equals("MACAU"))
            return "MD";
        if (output.equals("JAPAN"))
            return "JPY";
        if (output.equals("SOUTH KOREA"))
            return "KRW";
        if (output.equals("KOREA"))
            return "KRW";

        return "n/a";
    }

    /**
     * A file that exists but has no rates table counts as not ready, which triggers a fresh copy
     * from assets.
     */
    private boolean isRatesTableReady() {
        // The database is ready only when it contains the rates table.

        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(context.getDatabasePath("taxi_20151027.db").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            if (db != null && existsTable(db, "rates")) {
                return true;
            }

            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
    }

    private void copyDatabaseFromAssets() throws IOException {
        // Copy data from our asset to another directory.

        // Makes sure we have a target directory.
        File targetDatabase = context.getDatabasePath("taxi_20151027.db");
        targetDatabase.getParentFile().mkdirs();

        // Opens the source and creates the destination.
        InputStream source = context.getAssets().open("taxi_20151027.db");
        // Overwrites any partial or stale file. If read or write throws, both streams stay open.
        OutputStream dest = new FileOutputStream(targetDatabase);

        // The 1k should be enough.
        byte[] buf = new byte[1024];

        int count;
        while ((count = source.read(buf)) > 0) {
            dest.write(buf, 0, count);
        }

        dest.flush();
        dest.close();
        source.close();

        // Deletes ancient version of databases.
        targetDatabase = context.getDatabasePath("taxi.db");
        // Old database files are removed only after a successful copy; delete on a missing file
        // just returns false.
        targetDatabase.delete();

        targetDatabase = context.getDatabasePath("taxi_20140120.db");
        targetDatabase.delete();
    }

    /**
     * Calculate the meter.
     * 
     * @param record
     *            The rate.
     * @param distance
     *            Distance travelled.
     * @param time
     *            Elapsed time.
     * @return meter reading.
     */
    public double calculateFare(RateRecord record, double distance, long time) {
        double result = 0;

        // A timeUnit of 0 turns off the time charge and also avoids dividing by zero. time and
        // timeUnit are integers, so the division truncates: 125 s over a 60 s unit bills 2 units.
        if (record.timeUnit != 0) {
            // time
            result += (time / record.timeUnit) * record.timeUnitFare;
        }

        // distance
        result += record.initialFare;

        // Below initialDistance only the flag-fall is charged.
        if (distance >= record.initialDistance) {
            double aboveBaseMiles = sub2((Double) distance, (Double) record.initialDistance);

            // Example: initial 1.25, limit 5, unit 0.25, fare 5; distance 3 gives
            // ceil(1.75/0.25)=7 units, which is 35 on top of initialFare.
            if (record.regularDistanceLimit > -1) { // Split. Regular cost + extra cost.
                double regularDistance = sub2((Double) record.regularDistanceLimit, (Double) record.initialDistance);

                if (aboveBaseMiles <= regularDistance) { // Less than regular cost
                    // border. Regular cost only.
                    result += Math.ceil(aboveBaseMiles / record.regularDistanceUnit) * record.regularUnitFare;
                } else { // More than regular cost border. (Extra cost starts.)
                    // Past the limit, the regular band is billed in full and the rest at the extra
                    // rate, rounded up to whole extra units.
                    result += Math.ceil(regularDistance / record.regularDistanceUnit) * record.regularUnitFare;
                    result += Math.ceil(sub2((Double) aboveBaseMiles, (Double) regularDistance) / record.extraDistanceUnit)
                            * record.extraUnitFare;

                }
            } else { // Unbound. Just regular costs.
                result += Math.ceil(aboveBaseMiles / record.regularDistanceUnit) * record.regularUnitFare;
            }
        }

        return result;
    }

    /**
     * Make sure the taxi rate database is ready.
     * 
     * @return True on ready or false on error.
     */
    public boolean ensureDatabase() {
        // Copies from assets only when the rates table is missing, so an existing file is never
        // replaced.
        boolean success = isRatesTableReady();
        if (!success) {
            // Copies our database from assets.
            try {
                copyDatabaseFromAssets();
                success = isRatesTableReady();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * Query all taxi tariff related to position and total time.
     * 
     * @param country
     *            Country of the place.
     * @param adminArea
     *            Administrative area. (Usually "City")
     * @param time
     *            Time of day in seconds; the following day is checked as well.
     * @param taxiType
     *            Taxi type, only used for Hong Kong.
     * @return Array of tariffs.
     */
    public RateRecord[] queryRates(String country, String adminArea, long time, int taxiType) {
        RateRecord[] records = null;

        // Maps old county names to the adminarea values stored in the rates table.
        if (country.equals("Taiwan")) {
            if (adminArea.equals("Kaohsiung County")) {
                adminArea = "Kaohsiung City";
            } else if (adminArea.equals("Taichung County")) {
                adminArea = "Taichung City";
            } else if (adminArea.equals("Tainan County")) {
                adminArea = "Tainan City";
            } else if (adminArea.equals("New Taipei City")) {
                adminArea = "Taipei County";
            } else if (adminArea.equals("Xinbei City")) {
                adminArea = "Taipei County";
            }
        } else if (country.equals("China")) {
            if (adminArea.equals("Shaoxin")) {
                adminArea = "Shaoxing";
            }
        }

        // Taxi type matters only for Hong Kong; elsewhere the query ignores taxi_type.
        if (!country.equals("Hong Kong")) {
            taxiType = 0;
        }

        try {
            String sql;
            // time is compared both as is and plus 86400, so periods that start late in the day
            // and run past midnight still match early times.
            if (taxiType == 0)
                sql = "select rate_id, start_int, start_period, dist_init, dist_init_cost, dist_class, "
                        + "time_class, reftxt from rates where country = ? and adminarea = ?" +

                        // The where criteria
                        " and " + "(start_int = 0 or ("

                        // For day 1.
                        + time + " >= start_int and " + time + " < start_int + start_period) or (" +

                        // For day 2 (hours offset).
                        (time + 86400) + " >= start_int and " + (time + 86400) + " < start_int + start_period)" + ")";
            else
                sql = "select rate_id, start_int, start_period, dist_init, dist_init_cost, dist_class, "
                        + "time_class, reftxt from rates where country = ? and adminarea = ?" +

                        // The where criteria
                        " and " + "(start_int = 0 or ("

                        // For day 1.
                        + time + " >= start_int and " + time + " < start_int + start_period) or (" +

                        // For day 2 (hours offset).
                        (time + 86400) + " >= start_int and " + (time + 86400) + " <" + "start_int + start_period))"
                        + " and " + "taxi_type = " + taxiType;

            // Returns null on any exception, including a missing database or malformed class
            // strings.
            Cursor c = database.rawQuery(sql, new String[] { country, String.valueOf(adminArea) });

            if (c != null) {
                int count = c.getCount();

                RateRecord[] found = new RateRecord[count];

                for (int i = 0; c.moveToNext(); i++) {
                    found[i] = new RateRecord();
                    found[i].rateId = c.getLong(0);
                    found[i].startTime = c.getLong(1);
                    found[i].startPeriod = c.getLong(2);

                    // Distance fare
                    found[i].initialDistance = c.getDouble(3);
                    found[i].initialFare = c.getDouble(4);
                    double[] acc = parseDistClass(c.getString(5));
                    found[i].regularDistanceLimit = acc[0];
                    found[i].regularDistanceUnit = acc[1];
                    found[i].regularUnitFare = acc[2];
                    found[i].extraDistanceLimit = acc[3];
                    found[i].extraDistanceUnit = acc[4];
                    found[i].extraUnitFare = acc[5];

                    // Time fare
                    acc = parseTimeClass(c.getString(6));
                    found[i].timeClassBase = acc[0];
                    // Truncates to int, so a fractional unit such as 30.5 becomes 30.
                    found[i].timeUnit = (int) acc[1];
                    found[i].timeUnitFare = acc[2];

                    // Currency
                    found[i].currency = countryCurrency(country);

                    found[i].referenceText = c.getString(7);
                    // Strips braces and double quotes from the stored reference text; a null value
                    // throws and makes the whole query return null.
                    found[i].referenceText = found[i].referenceText.replace("{", "");
                    found[i].referenceText = found[i].referenceText.replace("}", "");
                    found[i].referenceText = found[i].referenceText.replace("\"", "");
                }

                records = found;
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return records;
    }

    /**
     * Open the SQLite database resource to be queried.
     * 
     * @return True on success.
     */
    public boolean openDatabase() {
        try {
            // Opens read-only; the file must already be in place through ensureDatabase.
            database = SQLiteDatabase.openDatabase(context.getDatabasePath("taxi_20151027.db").getPath(),
                    null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Close all database connections.
     * 
     * @return True on success.
     */
    public boolean closeDatabase() {
        try {
            // Throws if openDatabase never succeeded; the catch reports that as false.
            if (database.isOpen())
                database.close();
        } catch (Exception exce) {
            exce.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Construct the object with context.
     * 
     * @param context
     */
    public RateDatabase(Context context) {
        this.context = context;
    }
}
