/*
 * Collects LTE serving and neighbor cells into one JSON record per cell-info list and hands it to
 * addEntry. start chooses how data arrives. On API 17 and up, the listener gets cell-info
 * callbacks and a restart task is posted to fire maxAge later; it switches to location and signal
 * callbacks if no non-empty list came. Below 17, start listens for those callbacks directly, and
 * there LegacyCellListener reports nothing. stop unregisters the listener and withdraws any
 * pending restart task, so a stop before maxAge keeps the fallback from running.
 */
package com.pririria.mobilelocus.collector;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans for LTE cells.
 */
@TargetApi(17)
public class LteCellScanner extends ScanAdapter {

    final TelephonyManager telephony;
    final PhoneStateListener listener;

    /**
     * Set by LteCellListener on a non-empty cell-info list, and read once by the restart task.
     */
    boolean cellInfoReceived = false;

    /** Posts the restart task at start; stop takes it back. */
    private Handler handler;
    private final Runnable restartTask = new LteRestartTask(this);

    LteCellScanner(Context context) {
        super(context, "e", 60 * 1000L);
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 17) {
            listener = new LteCellListener(this);
        } else {
            listener = new LegacyCellListener(this);
        }
    }

    @TargetApi(17)
    final void reportCells(List cells) {
        // An empty or missing list adds no entry.
        if (cells == null || cells.size() == 0) {
            return;
        }

        JSONObject object = new JSONObject();
        JSONArray neighbors = new JSONArray();
        // Random id, used when the list holds no registered cell; a registered cell replaces it
        // with "ci,tac".
        String id = String.valueOf(Math.random());

        for (Object neighbor: cells) {
            if (!(neighbor instanceof CellInfoLte)) {
                continue;
            }
            CellInfoLte cell = (CellInfoLte) neighbor;
            CellIdentityLte identity = cell.getCellIdentity();
            CellSignalStrengthLte signal = cell.getCellSignalStrength();

            try {
                // The serving cell's values go into the top level unchecked; if several cells
                // report as registered, the last one's values win.
                if (cell.isRegistered()) {
                    object.put("l", identity.getTac());
                    object.put("c", identity.getCi());
                    object.put("p", identity.getPci());
                    object.put("e", telephony.getNetworkType());
                    object.put("x", signal.getDbm());

                    int advance = signal.getTimingAdvance();
                    // Integer.MAX_VALUE is the platform's marker for an unavailable value, so it
                    // is skipped here and for the neighbor fields below.
                    if (advance != Integer.MAX_VALUE) {
                        object.put("a", advance);
                    }
                    id = identity.getCi() + "," + identity.getTac();
                } else {
                    JSONObject inner = new JSONObject();

                    int tac = identity.getTac();
                    if (tac != Integer.MAX_VALUE) {
                        inner.put("l", tac);
                    }

                    int ci = identity.getCi();
                    if (ci != Integer.MAX_VALUE) {
                        inner.put("c", ci);
                    }

                    int pci = identity.getPci();
                    if (pci != Integer.MAX_VALUE) {
                        inner.put("p", pci);
                    }

                    int dbm = signal.getDbm();
                    if (dbm != Integer.MAX_VALUE) {
                        inner.put("x", dbm);
                    }

                    // A neighbor whose fields are all unavailable is dropped.
                    if (inner.length() > 0) {
                        neighbors.put(inner);
                    }
                }
            } catch (JSONException exception) {}
        }

        try {
            if (neighbors.length() > 0) {
                object.put("b", neighbors);
            }
        } catch (JSONException exception) {}

        // A list with no LTE cell, as off LTE, leaves the record empty; it is not stored.
        if (object.length() > 0) {
            addEntry(id, object);
        }
    }

    /**
     * Only NETWORK_TYPE_LTE counts; every other type returns false.
     */
    final boolean isLteNetwork() {
        switch (telephony.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
        }
        return false;
    }

    @Override
    void start() {
        if (Build.VERSION.SDK_INT >= 17) {
            telephony.listen(listener, PhoneStateListener.LISTEN_CELL_INFO);
            // new Handler() binds to the calling thread's Looper, so start must run on a thread
            // that has one.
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
        // handler stays null when start took the pre-17 branch or never ran.
        if (handler != null) {
            handler.removeCallbacks(restartTask);
        }
    }
}
