/*
 * Receives each LE scan result for BleMonitor, parses it into a BeaconPacket, records its tracking
 * key in the monitor's lastKey, and passes the key, prefix hex and packet to the listener.
 */
package com.pririria.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanHandler implements BluetoothAdapter.LeScanCallback {
    final BleMonitor monitor;

    LeScanHandler(BleMonitor monitor) {
        this.monitor = monitor;
    }

    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (monitor.listener != null) {
            BeaconPacket packet = new BeaconPacket(device, rssi, scanRecord);
            String[] keys = BeaconPacket.buildKey(scanRecord, device.getAddress(), rssi);
            monitor.lastKey = keys[0];
            String uuid = keys[1];

            // Listener exceptions are caught and printed so they do not propagate out of onLeScan.
            try {
                monitor.listener.onBeaconFound(monitor.lastKey, uuid, packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
