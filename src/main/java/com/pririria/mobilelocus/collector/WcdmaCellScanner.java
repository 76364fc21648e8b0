/*
 * Collects WCDMA serving and neighbor cells into one JSON record per cell-info list and hands it
 * to addEntry. A list is dropped unless isWcdmaNetwork holds when it arrives. start picks the
 * source. On API 18 and up, it uses cell-info callbacks and posts a restart task for maxAge later,
 * which falls back to location and signal callbacks if cellInfoReceived is still false. Below 18,
 * it uses GsmCellListener's location and signal path directly. stop unregisters the listener and
 * removes any pending restart task.
 */
package com.pririria.mobilelocus.collector;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans for UMTS cells.
 */
public class WcdmaCellScanner extends ScanAdapter {

    /**
     * Set by reportCells for any non-empty list that passes the network check, even a list with no
     * WCDMA cells.
     */
    boolean cellInfoReceived = false;

    final TelephonyManager telephony;
    final PhoneStateListener listener;

    /** Posts the restart task at start; stop takes it back. */
    private Handler handler;
    private final Runnable restartTask = new WcdmaRestartTask(this);

    WcdmaCellScanner(Context context) {
        super(context, "w", 60 * 1000L);
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 18) {
            listener = new WcdmaCellListener(this);
        } else {
            listener = new GsmCellListener(this);
        }
    }

    @TargetApi(18)
    final void reportCells(List cells) {
        if (cells == null || !isWcdmaNetwork() || cells.size() == 0) {
            return;
        }
        JSONObject object = new JSONObject();
        JSONArray neighbors = new JSONArray();

        // Random id, kept when no registered WCDMA cell is found; otherwise it becomes "cid,lac".
        String id = String.valueOf(Math.random());

        for (Object neighbor: cells) {
            cellInfoReceived = true;
            if (!(neighbor instanceof CellInfoWcdma)) {
                continue;
            }
            CellInfoWcdma cell = (CellInfoWcdma) neighbor;
            CellIdentityWcdma identity = cell.getCellIdentity();
            CellSignalStrengthWcdma signal = cell.getCellSignalStrength();

            try {
                // Serving-cell fields are stored as reported, unchecked, and a later registered
                // cell overwrites an earlier one.
                if (cell.isRegistered()) {
                    object.put("l", identity.getLac());
                    object.put("c", identity.getCid());
                    object.put("p", identity.getPsc());
                    object.put("x", signal.getDbm());
                    object.put("e", telephony.getNetworkType());
                    id = identity.getCid() + "," + identity.getLac();
                } else {
                    JSONObject inner = new JSONObject();

                    int lac = identity.getLac();
                    // Integer.MAX_VALUE marks an unavailable field, so it is left out; the same
                    // holds for the fields below.
                    if (lac != Integer.MAX_VALUE) {
                        inner.put("l", lac);
                    }

                    int cid = identity.getCid();
                    if (cid != Integer.MAX_VALUE) {
                        inner.put("c", cid);
                    }

                    int psc = identity.getPsc();
                    if (psc != Integer.MAX_VALUE) {
                        inner.put("p", psc);
                    }

                    int dbm = signal.getDbm();
                    if (dbm != Integer.MAX_VALUE) {
                        inner.put("x", dbm);
                    }

                    if (inner.length() > 0) {
                        neighbors.put(inner);
                    }
                }
            } catch (JSONException exception) {}
        }

        try {
            // "b" is put even when empty, so every list that passes the guard adds an entry,
            // possibly holding only an empty neighbor array.
            object.put("b", neighbors);
        } catch (JSONException exception) {}

        addEntry(id, object);
    }

    /**
     * UMTS and the HSPA types (HSDPA, HSUPA, HSPA, HSPAP) count; any other type returns false.
     */
    final boolean isWcdmaNetwork() {
        switch (telephony.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
        }
        return false;
    }

    @Override
    void start() {
        if (Build.VERSION.SDK_INT >= 18) {
            telephony.listen(listener, PhoneStateListener.LISTEN_CELL_INFO);
            // new Handler() binds to the calling thread's Looper, so start needs a thread with a
            // Looper.
            handler = new Handler();
            handler.postDelayed(restartTask, maxAge);
        } else {
            telephony.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION |
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    @Override
    void stop() {
        telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
        if (handler != null) {
            handler.removeCallbacks(restartTask);
        }
    }
}
