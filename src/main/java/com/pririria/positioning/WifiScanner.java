/*
 * Keeps one shared Wi-Fi scanner per application context. Clients register with a requested
 * interval; the smallest valid interval, raised to at least 8 seconds, sets how often scanRunnable
 * is posted on the handler. A broadcast receiver listens for scan results until both the interval
 * map and callbacks are empty. readScanResults turns the platform scan list into WifiAccessPoint
 * entries flagged by whether they match the connected BSSID. publishResult forwards a position fix
 * to the PositionListeners in callbacks only when it differs from the last one.
 */
package com.pririria.positioning;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class WifiScanner {
  private WeakReference contextRef;
  private WifiManager wifiManager = null;
  /**
   * Requested interval in ms per registered WifiListener; -1 asks for no periodic scanning for
   * that client.
   */
  HashMap intervals = new HashMap();
  HashSet callbacks = new HashSet();
  WifiAccessPoint[] accessPoints;
  volatile boolean receiving = false;
  long lastScanTime = 0;
  /**
   * Milliseconds between posted scans; once updateScanInterval has run it is never below 8000.
   */
  int scanInterval = 120000;
  /**
   * new Handler() binds to the Looper of the thread that constructs the scanner, so that thread
   * needs a Looper and scanRunnable runs on it.
   */
  Handler handler = new Handler();
  boolean wifiPermitted = false;
  private String connectedBssid;
  private WifiAccessPoint connectedAp;
  boolean hasCallbacks = false;
  private PositionFix lastResult;
  HashMap pendingIntervals = new HashMap();
  ScheduledExecutorService executor;
  Runnable scanRunnable;
  private BroadcastReceiver scanReceiver;
  final Runnable timeoutRunnable;
  private static WifiScanner instance;

  public static WifiScanner getInstance(Context context) {
    if (instance == null || instance.contextRef.get() == null) {
      instance = new WifiScanner(context.getApplicationContext());
    }
    return instance;
  }
  
  private WifiScanner(Context context) {
    executor = Executors.newScheduledThreadPool(1);
    scanRunnable = new ScanRunnable(this);
    scanReceiver = new ScanResultReceiver(this);
    timeoutRunnable = new TimeoutRunnable(this);
    contextRef = new WeakReference(context.getApplicationContext());
    // Checked once at construction; requestScan does nothing when CHANGE_WIFI_STATE was not
    // granted.
    wifiPermitted = hasPermission(context, Manifest.permission.CHANGE_WIFI_STATE);
    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  }

  private synchronized void publishResult(PositionFix fix) {
    // A fix whose hashCode equals that of the last published fix is dropped, so repeated identical
    // fixes reach listeners once.
    if (lastResult == null || lastResult.hashCode() != fix.hashCode()) {
      lastResult = fix;
      Iterator iterator;
      for (iterator = callbacks.iterator(); iterator.hasNext(); ) {
        PositionListener listener = (PositionListener) iterator.next();
        listener.onPositionChanged(fix.latitude, fix.longitude, fix.accuracy);
      }
    }
  }

  private static boolean hasPermission(Context context, String permission) {
    return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Returns null when the platform gives no list, an empty array for an empty list, and otherwise
   * one entry per result in scan order.
   */
  final WifiAccessPoint[] readScanResults() {
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    List<ScanResult> results = wifiManager.getScanResults();
    if (results != null) {
      ListIterator iter = results.listIterator();
      WifiAccessPoint[] result = new WifiAccessPoint[results.size()];

      ScanResult scanResult;
      WifiAccessPoint accessPoint;
      boolean hasConnectedAp = false;
      for (int i = 0; iter.hasNext(); result[i++] = accessPoint) {
        scanResult = (ScanResult) iter.next();
        accessPoint = new WifiAccessPoint();
        accessPoint.setSsid(scanResult.SSID);
        // BSSIDs are lower-cased before being compared with the connection info's BSSID; a match
        // is marked with connection state 1.
        accessPoint.setBssid(scanResult.BSSID.toLowerCase());
        accessPoint.setLevel(scanResult.level);
        if (accessPoint.getBssid().equals(wifiInfo.getBSSID())) {
          accessPoint.setConnectionState(1);
        } else {
          accessPoint.setConnectionState(0);
        }

        if (!hasConnectedAp) {
          connectedBssid = scanResult.BSSID;
          connectedAp = accessPoint;
          hasConnectedAp = true;
        }
      }
      return result;
    } else {
      return null;
    }
  }

  private void updateScanInterval() {
    int minInterval = Integer.MAX_VALUE;
    boolean foundInterval = false;
    Iterator iterator;
    for (iterator = intervals.values().iterator(); iterator.hasNext(); ) {
      Integer i = (Integer) iterator.next();
      if (i != -1) {
        minInterval = Math.min(minInterval, i);
        foundInterval = true;
      }
    }

    // Listeners in callbacks without any usable interval still get a 120000 ms period.
    if (!foundInterval && callbacks.size() != 0) {
      minInterval = 120000;
      foundInterval = true;
    }

    this.hasCallbacks = foundInterval;
    // For example, intervals 5000, 30000 and -1 give 5000, raised to 8000. With only -1 entries
    // and no callbacks, hasCallbacks is false and no periodic scan is posted.
    this.scanInterval = minInterval < 8000 ? 8000 : minInterval;
  }

  /**
   * The first start registers the receiver, scans at once and posts the first periodic scan; a
   * missing context leaves receiving false.
   */
  private synchronized void startScanning() {
    if (!receiving) {
      Context ctx = (Context) contextRef.get();
      if (ctx == null) {
        return;
      }
      receiving = true;
      IntentFilter filter = new IntentFilter();
      filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
      ctx.registerReceiver(scanReceiver, filter);
      requestScan();
      if (hasCallbacks) {
        handler.postDelayed(scanRunnable, scanInterval);
      }
    } else if (hasCallbacks) {
      // Already scanning: the periodic scan is posted anew with the current interval.
      handler.removeCallbacks(scanRunnable);
      handler.postDelayed(scanRunnable, scanInterval);
    }
  }

  /**
   * If the context is gone, the singleton is cleared so that getInstance builds a fresh scanner,
   * and the receiver is not unregistered.
   */
  private synchronized void stopScanning() {
    if (receiving) {
      receiving = false;
      handler.removeCallbacks(scanRunnable);
      Context ctx = (Context) contextRef.get();
      if (ctx == null) {
        instance = null;
        return;
      }
      ctx.unregisterReceiver(scanReceiver);
    }
  }

  public void requestScan() {
    if (wifiPermitted) {
      wifiManager.startScan();
    }
  }

  /**
   * Scanning stops only when neither intervals nor callbacks hold anything.
   */
  public synchronized void unregister(WifiListener callback) {
    intervals.remove(callback);
    updateScanInterval();
    if (intervals.size() == 0 && callbacks.size() == 0) {
      stopScanning();
    }
  }

  /**
   * Registering the same listener again replaces its interval, which is recomputed before scanning
   * starts or the periodic scan is rescheduled.
   */
  public synchronized void register(WifiListener callback, int interval) {
    intervals.put(callback, interval);
    updateScanInterval();
    startScanning();
  }
}
