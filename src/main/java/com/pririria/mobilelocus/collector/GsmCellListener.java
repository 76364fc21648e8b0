/*
 * Feeds WCDMA cell records to a WcdmaCellScanner from phone-state callbacks, and ignores them
 * unless the scanner reports a WCDMA network type. On API 18 and up, a cell-location change just
 * makes the scanner read all cell info. Below that, the listener builds one record itself from the
 * serving GsmCellLocation, the neighboring-cell list and the last signal reading, then hands it to
 * addEntry. onSignalStrengthsChanged keeps signalDbm current, so "x" appears only once a GSM
 * strength callback has arrived.
 */
package com.pririria.mobilelocus.collector;

import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GsmCellListener extends PhoneStateListener {

    /**
     * Last GSM signal in dBm; 0 means none seen yet, and then "x" is left out of the record.
     */
    int signalDbm = 0;

    final WcdmaCellScanner scanner;

    GsmCellListener(WcdmaCellScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        if (!scanner.isWcdmaNetwork()) {
            return;
        }

        if (location instanceof GsmCellLocation) {
            // A JSONException anywhere in this block skips the whole record, since addEntry is the
            // last step inside the try.
            try {
                if (Build.VERSION.SDK_INT >= 18) {
                    scanner.reportCells(scanner.telephony.getAllCellInfo());
                } else {
                    JSONObject object = new JSONObject();
                    JSONArray neighbors = new JSONArray();

                    GsmCellLocation cell = (GsmCellLocation) location;
                    int lac = cell.getLac();
                    int cid = cell.getCid();

                    // -1 marks an unknown area or cell id, so that key is omitted rather than
                    // stored as -1.
                    if (lac != -1) {
                        object.put("l", lac);
                    }

                    if (cid != -1) {
                        object.put("c", cid);
                    }

                    int psc = cell.getPsc();
                    if (psc != -1) {
                        object.put("p", cell.getPsc());
                    }

                    if (signalDbm != 0) {
                        object.put("x", signalDbm);
                    }

                    object.put("e", scanner.telephony.getNetworkType());

                    // The id is built from the raw cid and lac, so an unknown one shows as -1 in
                    // the key, e.g. "-1,-1,".
                    String id = cell.getCid() + "," + cell.getLac() + ",";

                    List<NeighboringCellInfo> cells = scanner.telephony.getNeighboringCellInfo();
                    if (cells != null) {
                        for (NeighboringCellInfo info: cells) {
                            JSONObject inner = new JSONObject();

                            int innerLac = info.getLac();
                            if (innerLac != -1) {
                                inner.put("l", innerLac);
                            }
                            int innerCid = info.getCid();
                            if (innerCid != -1) {
                                inner.put("c", innerCid);
                            }

                            // The neighbor RSSI is in ASU; e.g. 20 becomes 20 * 2 - 113 = -73 dBm.
                            int rssi = info.getRssi();
                            if (rssi != NeighboringCellInfo.UNKNOWN_RSSI) {
                                inner.put("x", rssi * 2 - 113);
                            }
                            inner.put("e", info.getNetworkType());
                            // "e" is always present, so a length above 1 means at least one of l,
                            // c or x was known; otherwise the neighbor is dropped.
                            if (inner.length() > 1) {
                                neighbors.put(inner);
                            }
                        }
                    }
                    if (neighbors.length() > 0) {
                        object.put("b", neighbors);
                    }
                    scanner.addEntry(id, object);
                }
            } catch (JSONException exception) {}
        }
        super.onCellLocationChanged(location);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength strength) {
        int dbm = -110;
        int value = strength.getGsmSignalStrength();
        if (strength.isGsm()) {
            // ASU 31 gives -51 dBm. Readings below -110, and the unknown ASU 99 (85 here), are set
            // to -110.
            value = value * 2 - 113;
            signalDbm = value >= -110 && value <= -51 ? value : dbm;
        }
    }
}
