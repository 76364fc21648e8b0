/*
 * Singleton that runs Wi-Fi scans for registered WifiScanListener objects, each with a requested
 * interval in listenerIntervals. register and unregister recompute the interval; startScanning
 * then registers WifiScanReceiver and posts WifiScanRunnable, and stopScanning undoes both once
 * the map is empty. The runnable and the receiver share handler, scanRunnable and scanIntervalMs
 * to keep a single periodic tick. Every scan request goes through requestScan's eight-second
 * throttle. The receiver rebuilds results with buildScanResults, which also records the first
 * network for getFirstBssid and getFirstNetwork.
 */
package com.cynomex.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class WifiScanner {

    private static WifiScanner instance;

    private Context context;
    private WifiManager wifiManager = null;
    /**
     * Maps each listener to its requested interval in milliseconds; -1 means no specific interval.
     */
    HashMap listenerIntervals = new HashMap();
    volatile boolean receiverRegistered = false;
    long lastScanTime = 0;
    int scanIntervalMs = 120000;
    /**
     * Created with the constructing thread's looper, so the first getInstance call must come from
     * a thread that has one; every scan tick runs on that thread.
     */
    Handler handler = new Handler();
    boolean canScan = false;
    boolean hasIntervals = false;
    Runnable scanRunnable = new WifiScanRunnable(this);
    private String firstBssid;
    private WifiNetwork firstNetwork;

    WifiNetwork[] lastScanResults;

    private BroadcastReceiver scanReceiver = new WifiScanReceiver(this);

    private long lastStartScanTime = 0;

    private WifiScanner(Context ctx) {
        // scanning cannot be turned on if this permission isn't granted
        context = ctx;
        canScan = hasPermission(context, "android.permission.CHANGE_WIFI_STATE");
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiScanner getInstance(Context ctx) {
        if (instance == null) {
            // Only the application context is kept, and the singleton is never rebuilt.
            instance = new WifiScanner(ctx.getApplicationContext());
        }
        return instance;
    }

    private static boolean hasPermission(Context ctx, String perm) {
        return ctx.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
    }

    final WifiNetwork[] buildScanResults() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        List networks = wifiManager.getScanResults();

        // Null scan results yield null, and an empty list yields an empty array; in both cases
        // firstBssid and firstNetwork keep their earlier values.
        if (networks == null) {
            return null;
        }

        WifiNetwork[] scanResults = new WifiNetwork[networks.size()];

        int i = 0;
        ListIterator iter = networks.listIterator();

        boolean set = false;
        while (iter.hasNext()) {
            ScanResult result = (ScanResult) iter.next();

            WifiNetwork network = new WifiNetwork();
            network.setSsid(result.SSID);
            // BSSIDs are lower-cased before the connected check, which compares with exact equals
            // against the connection's BSSID.
            network.setBssid(result.BSSID.toLowerCase());
            network.setRssi(result.level);

            if (network.getBssid().equals(wifiInfo.getBSSID())) {
                network.setConnected(1);
            } else {
                network.setConnected(0);
            }

            scanResults[i++] = network;

            if (!set) {
                // This is the first entry in list order, not the strongest; firstBssid keeps the
                // raw case, while firstNetwork holds the lower-cased BSSID.
                firstBssid = result.BSSID;
                firstNetwork = network;
                set = true;
            }
        }

        return scanResults;
    }

    private void updateScanInterval() {
        boolean hasHighFrequencyInterval = false;
        int min = Integer.MAX_VALUE;

        for (Iterator iter = listenerIntervals.values().iterator(); iter.hasNext(); ) {
            int interval = ((Integer) iter.next()).intValue();
            // Example: intervals -1, 5000 and 30000 give min 5000, which the floor below raises to
            // 8000; a map holding only -1 entries, or an empty map, gives 120000.
            if (interval != -1) {
                min = Math.min(min, interval);
                hasHighFrequencyInterval = true;
            }
        }

        if (!hasHighFrequencyInterval) {
            // no explicit interval: fall back to periodic scans every two minutes
            min = 120000;
            hasHighFrequencyInterval = true;
        }

        // Both branches leave the flag true, so hasIntervals is true after every call.
        hasIntervals = hasHighFrequencyInterval;
        scanIntervalMs = min < 8000 ? 8000 : min;
    }

    /**
     * The receiver flag registers the receiver once. The first scan is requested immediately, and
     * repeats are scheduled by the runnable.
     */
    private synchronized void startScanning() {
        if (!receiverRegistered) {
            receiverRegistered = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            context.registerReceiver(scanReceiver, filter);

            // Under the eight-second throttle, this first scan is skipped if another started
            // recently.
            requestScan();

            if (hasIntervals) {
                handler.postDelayed(scanRunnable, scanIntervalMs);
            }
        } else if (hasIntervals) {
            // Already scanning: the periodic scan is posted anew with the current interval.
            handler.removeCallbacks(scanRunnable);
            handler.postDelayed(scanRunnable, scanIntervalMs);
        }
    }

    private synchronized void stopScanning() {
        if (receiverRegistered) {
            receiverRegistered = false;
            // Cancelling the pending tick first stops it from rescheduling; the flag guards
            // unregisterReceiver, which throws for a receiver that is not registered.
            handler.removeCallbacks(scanRunnable);
            context.unregisterReceiver(scanReceiver);
        }
    }

    public String getFirstBssid() {
        // When not scanning, a scan is requested, but startScan completes asynchronously, so the
        // rebuild reads results the platform already holds; the value stays null until some build
        // has seen a result.
        if (!receiverRegistered) {
            requestScan();
            buildScanResults();
        }

        return firstBssid;
    }

    public synchronized void unregister(WifiScanListener listener) {
        listenerIntervals.remove(listener);
        updateScanInterval();

        // The receiver stays registered while any listener remains.
        if (listenerIntervals.size() == 0) {
            stopScanning();
        }
    }

    public synchronized void register(WifiScanListener listener, int interval) {
        // Registering a listener again replaces its interval, and startScanning then reposts the
        // tick with the new value.
        listenerIntervals.put(listener, Integer.valueOf(interval));
        updateScanInterval();
        startScanning();
    }

    public WifiNetwork getFirstNetwork() {
        if (!receiverRegistered) {
            requestScan();
            buildScanResults();
        }

        return firstNetwork;
    }

    public void requestScan() {
        // Scans start only with the permission and more than 8000 ms after the previous start:
        // with a start at time 0, a call at 8000 ms is skipped and one at 8001 ms proceeds.
        if (canScan && System.currentTimeMillis() - lastStartScanTime > 8000) {
            lastStartScanTime = System.currentTimeMillis();
            wifiManager.startScan();
        }
    }

}
