/*
 * Ends one scan window on the worker thread by stopping the scan, then schedules ScanStartTask
 * after the pause of scanPeriod minus scanWindow milliseconds.
 */
package com.pririria.ble;

class ScanStopTask implements Runnable {
    final BleMonitor monitor;

    ScanStopTask(BleMonitor monitor) {
        this.monitor = monitor;
    }

    public void run() {
        monitor.bluetoothAdapter.stopLeScan(monitor.scanCallback);
        monitor.workerHandler.removeCallbacks(monitor.startScanTask);
        monitor.workerHandler.postDelayed(monitor.startScanTask, monitor.scanPeriod - monitor.scanWindow);
    }
}
