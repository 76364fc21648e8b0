package com.pririria.ble;

import android.util.Log;

class ScanStartTask implements Runnable {
    final BleMonitor monitor;

    ScanStartTask(BleMonitor monitor) {
        this.monitor = monitor;
    }

    public void run() {
        // If Bluetooth is off, it is left off: the worker stops and pendingStart is set so start()
        // or the state receiver restarts it once Bluetooth is on again.
        if (monitor.bluetoothAdapter.isEnabled()) {
            monitor.bluetoothAdapter.startLeScan(monitor.scanCallback);
            // Removing first keeps only one pending stop in the queue.
            monitor.workerHandler.removeCallbacks(monitor.stopScanTask);
            monitor.workerHandler.postDelayed(monitor.stopScanTask, monitor.scanWindow);
        } else {
            Log.v("BluetoothLEMonitor", "Bluetooth was closed.");
            monitor.pendingStart = true;
            monitor.stopWorker();
        }
    }
}
