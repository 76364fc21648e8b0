package com.pririria.positioning;

import java.util.Iterator;

/**
 * Scan timeout: when no results broadcast came within the scan interval, the listeners get the
 * results the platform holds.
 */
class TimeoutRunnable implements Runnable {

  final WifiScanner scanner;

  TimeoutRunnable(WifiScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public void run() {
    if (System.currentTimeMillis() - scanner.lastScanTime > scanner.scanInterval) {
      scanner.accessPoints = scanner.readScanResults();
      for (Iterator iterator = scanner.intervals.keySet().iterator(); iterator.hasNext(); ) {
        ((WifiListener) iterator.next()).onWifiScanned(scanner.accessPoints);
      }
    }
  }
}
