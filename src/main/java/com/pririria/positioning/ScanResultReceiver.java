package com.pririria.positioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import java.util.Iterator;

/**
 * For each scan-results broadcast, pushes the periodic tick back by a full interval, reads the
 * results and hands the same array to every listener (the engine's WifiScanReceiver under this
 * package's names).
 */
class ScanResultReceiver extends BroadcastReceiver {

  final WifiScanner scanner;

  ScanResultReceiver(WifiScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
      if (scanner.receiving && scanner.wifiPermitted && scanner.hasCallbacks) {
        scanner.handler.removeCallbacks(scanner.scanRunnable);
        scanner.handler.postDelayed(scanner.scanRunnable, scanner.scanInterval);
      }
      scanner.accessPoints = scanner.readScanResults();
      scanner.lastScanTime = System.currentTimeMillis();
      for (Iterator iterator = scanner.intervals.keySet().iterator(); iterator.hasNext(); ) {
        ((WifiListener) iterator.next()).onWifiScanned(scanner.accessPoints);
      }
    }
  }
}
