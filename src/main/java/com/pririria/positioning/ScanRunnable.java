package com.pririria.positioning;

/**
 * Periodic tick: requests a scan and, while results are received, runs again after the scan
 * interval (the engine's WifiScanRunnable under this package's names).
 */
class ScanRunnable implements Runnable {

  final WifiScanner scanner;

  ScanRunnable(WifiScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public void run() {
    scanner.requestScan();
    if (scanner.receiving) {
      scanner.handler.removeCallbacks(scanner.scanRunnable);
      scanner.handler.postDelayed(scanner.scanRunnable, scanner.scanInterval);
    }
  }
}
