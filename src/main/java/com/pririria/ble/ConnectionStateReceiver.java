package com.pririria.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by BleMonitor while it runs, for BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED and
 * ACTION_STATE_CHANGED: on each broadcast the monitor's readiness is checked again. Once Bluetooth
 * is off the worker is paused and marked pending; once it is ready again a pending worker restarts.
 */
class ConnectionStateReceiver extends BroadcastReceiver {
    final BleMonitor monitor;

    ConnectionStateReceiver(BleMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean ready = BleMonitor.hasPermissions(context) && BleMonitor.hasBleFeature(context)
                && monitor.isBluetoothEnabled(false, context);
        if (ready) {
            if (monitor.pendingStart)
                monitor.startWorker();
        } else if (!monitor.pendingStart) {
            monitor.pendingStart = true;
            monitor.stopWorker();
        }
    }
}
