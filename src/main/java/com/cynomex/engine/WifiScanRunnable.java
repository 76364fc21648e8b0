/*
 * Periodic scan tick: requests a throttled scan, then, while the receiver is registered, reposts
 * itself after scanIntervalMs, clearing pending copies first so only one stays queued.
 */
package com.cynomex.engine;

class WifiScanRunnable implements Runnable {

    final WifiScanner scanner;

    WifiScanRunnable(WifiScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        scanner.requestScan();
        if (scanner.receiverRegistered) {
            scanner.handler.removeCallbacks(scanner.scanRunnable);
            scanner.handler.postDelayed(scanner.scanRunnable, scanner.scanIntervalMs);
        }
    }

}
