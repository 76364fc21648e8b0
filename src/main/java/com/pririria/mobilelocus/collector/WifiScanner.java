/*
 * Records Wi-Fi scan results by registering ScanResultReceiver for scan-complete broadcasts
 * between start and stop. It requests no scan itself, so entries come only when some scan
 * finishes.
 */
package com.pririria.mobilelocus.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Scans for 802.11 networks.
 */
public class WifiScanner extends ScanAdapter {

    final WifiManager wifiManager;
    final BroadcastReceiver receiver = new ScanResultReceiver(this);

    WifiScanner(Context context) {
        super(context, "i", 60 * 1000L);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    void start() {
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    void stop() {
        // unregisterReceiver throws if the receiver is not registered, so stop must follow a
        // start.
        context.unregisterReceiver(receiver);
    }
}
