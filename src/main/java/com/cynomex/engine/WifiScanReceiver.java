package com.cynomex.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * For each result broadcast, pushes the periodic tick back by a full interval, then rebuilds the
 * results and sends the same array to every listener registered when it arrived.
 */
class WifiScanReceiver extends BroadcastReceiver {

    final WifiScanner scanner;

    WifiScanReceiver(WifiScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context ctx, Intent i) {
        String action = i.getAction();
        if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            if (scanner.receiverRegistered && scanner.canScan && scanner.hasIntervals) {
                scanner.handler.removeCallbacks(scanner.scanRunnable);
                scanner.handler.postDelayed(scanner.scanRunnable, scanner.scanIntervalMs);
            }

            scanner.lastScanResults = scanner.buildScanResults();
            scanner.lastScanTime = System.currentTimeMillis();
            // Delivered over a copy, so listeners may register or unregister meanwhile.
            ArrayList listeners;
            synchronized (scanner) {
                listeners = new ArrayList(scanner.listenerIntervals.keySet());
            }
            for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                WifiScanListener listener = (WifiScanListener) iter.next();
                listener.onScanResults(scanner.lastScanResults);
            }
        }
    }

}
