/*
 * Turns each finished Wi-Fi scan into one JSON record per access point, holding SSID, level and
 * BSSID. The record whose BSSID matches the current connection gets "t" = 1.
 */
package com.pririria.mobilelocus.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ScanResultReceiver extends BroadcastReceiver {

    final WifiScanner scanner;

    ScanResultReceiver(WifiScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiInfo info = scanner.wifiManager.getConnectionInfo();
        // Both BSSIDs are lowercased, so the connected check ignores letter case; a null
        // connection BSSID matches no result.
        String bssid = info == null ? null : info.getBSSID();
        if (bssid != null) {
            bssid = bssid.toLowerCase();
        }

        List<ScanResult> results = scanner.wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result: results) {
                JSONObject object = new JSONObject();
                // A JSONException skips only this result; the loop goes on with the rest.
                try {
                    object.put("s", result.SSID);
                    object.put("r", result.level);
                    String id = result.BSSID.toLowerCase();
                    object.put("b", id);
                    object.put("t", id.equals(bssid) ? 1 : 0);
                    scanner.addEntry(id, object);
                } catch (JSONException exception) {}
            }
        }
    }
}
