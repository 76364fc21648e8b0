/*
 * Runs a duty-cycled Bluetooth LE scan on its own HandlerThread and hands each advertisement to a
 * BeaconListener. start checks permissions, the LE feature and whether Bluetooth is on. If all
 * pass it spawns the worker, which alternates ScanStartTask and ScanStopTask so scanning lasts
 * scanWindow ms out of every scanPeriod ms, while LeScanHandler delivers results. If not ready,
 * start only registers the state receiver and sets pendingStart, so a later start call can launch
 * the worker. start and stop are serialized on lock; the package-private fields are shared with
 * the task and callback classes.
 */
package com.pririria.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Monitor for BLE advertisement packet.
 */
public class BleMonitor {
    private Object lock = new Object();

    /**
     * Defaults in milliseconds: scan for 14.9 s, then pause 0.1 s before the next window.
     */
    int scanPeriod = 15000;
    int scanWindow = 14900;

    private Context context;

    BluetoothAdapter bluetoothAdapter;
    Handler workerHandler;
    private HandlerThread workerThread;

    // required permissions
    public static final String[] REQUIRED_PERMISSIONS = {
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN
    };
    String lastKey;
    boolean pendingStart = false;

    private BroadcastReceiver stateReceiver;
    private boolean running = false;
    BeaconListener listener;
    BluetoothAdapter.LeScanCallback scanCallback;

    Runnable startScanTask = new ScanStartTask(this);
    Runnable stopScanTask = new ScanStopTask(this);

    public BleMonitor(Context context) {
        stateReceiver = new ConnectionStateReceiver(this);
        this.context = context;
        // On older platforms scanCallback stays null, since LeScanCallback only exists from API
        // 18.
        if (android.os.Build.VERSION.SDK_INT >= 18)
            scanCallback = new LeScanHandler(this);
    }

    public void setScanWindow(int scanPeriod, int scanWindow) {
        // A period shorter than the window is raised to window + 100; for example (1000, 2000)
        // gives period 2100 and a 100 ms pause. New values take effect when the tasks next post.
        if (scanPeriod < scanWindow) this.scanPeriod = scanWindow + 100;
        else this.scanPeriod = scanPeriod;
        this.scanWindow = scanWindow;
    }

    public void setListener(BeaconListener listener) {
        this.listener = listener;
    }

    public static void requestBluetoothEnable(Activity activity) {
        Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The outcome returns to the activity's onActivityResult under request code 0x3010.
        activity.startActivityForResult(i, 0x3010);
    }

    public static boolean hasPermissions(Context context) {
        boolean hasPerm = true;
        // The loop does not stop at the first failure, so every missing permission gets its own
        // log line.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Log.e("BluetoothLEMonitor", "Has no permission : " + permission);
                hasPerm = false;
            }
        }
        return hasPerm;
    }

    public static boolean hasBleFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
    }

    // 開啟廣播接收器(監測連線狀況 = 斷線狀況)
    private void registerStateReceiver(final Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateReceiver, filter);
    }

    // 關閉廣播接收器(監測連線狀況 = 斷線狀況)
    private void unregisterStateReceiver(Context context) {
        context.unregisterReceiver(stateReceiver);
    }

    final void startWorker() {
        pendingStart = false;
        // A new HandlerThread is created on every start because stopWorker quits the previous
        // looper, which cannot be restarted.
        workerThread = new HandlerThread("BTLEWorkingThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        bluetoothAdapter = getAdapter();
        workerHandler.post(startScanTask);
    }

    final void stopWorker() {
        // stop scan
        if (bluetoothAdapter != null)
            bluetoothAdapter.stopLeScan(scanCallback);
        // Both tasks are removed before quitting so no pending start or stop reposts the other;
        // ScanStartTask also calls this from the worker thread.
        if (workerHandler != null) {
            workerHandler.removeCallbacks(startScanTask);
            workerHandler.removeCallbacks(stopScanTask);
            workerHandler.getLooper().quit();
        }
    }

    private boolean checkReady(Context context, boolean requestEnable) {
        // Checks run in order and only the first failure is logged; an enable request is only made
        // once permissions and the LE feature are present.
        boolean success = false;
        if (hasPermissions(context) == false) {
            Log.e("BluetoothLEMonitor", "Please add permission at Manifest.xml.");
        } else if (hasBleFeature(context) == false) {
            Log.e("BluetoothLEMonitor", "This device is not support Bluetooth LE.");
        } else if (isBluetoothEnabled(requestEnable, context) == false) {
            Log.e("BluetoothLEMonitor", "Please open Bluetooth.");
        } else {
            success = true;
        }
        return success;
    }

    @SuppressLint("NewApi")
    private BluetoothAdapter getAdapter() {
        BluetoothManager bm = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bm.getAdapter();
    }

    public boolean isBluetoothEnabled(boolean requestEnable, Context context) {
        boolean enabled = false;
        // check bluetooth adapter enable or not
        BluetoothAdapter adapter = getAdapter();
        // A null adapter is treated the same as Bluetooth being off.
        if (adapter == null || !adapter.isEnabled()) {
            Log.w("BluetoothLEMonitor", "Bluetooth is not open yet.");
            // Even when the enable dialog is shown, this returns false because the user's answer
            // arrives later.
            if (requestEnable && context instanceof Activity)
                BleMonitor.requestBluetoothEnable((Activity)context);
        } else {
            enabled = true;
        }
        return enabled;
    }

    public boolean start(boolean requestEnable) {
        synchronized (lock) {
            if (running == false) {
                running = true;
                // The receiver is registered before the readiness check, so it is in place even
                // when start is deferred, and stop always has one to unregister.
                registerStateReceiver(context);
                if (checkReady(context, requestEnable) == false) {
                    // Returns true here too: start returns true on every path, including when
                    // scanning is only pending.
                    pendingStart = true;
                    return running;
                } else {
                    startWorker();
                    Log.v("BluetoothLEMonitor", "Bluetooth LE monitor is on.");
                }
            } else {
                // A repeat call retries only when the first attempt was deferred; a running worker
                // is never started twice.
                if (pendingStart && checkReady(context, requestEnable)) {
                    startWorker();
                } else {
                    Log.w("BluetoothLEMonitor", "Bluetooth LE monitor is already on.");
                }
            }
            return running;
        }
    }

    /**
     * The <b>stop</b> method turn off monitoring.
     */
    public void stop() {
        synchronized (lock) {
            if (running) {
                running = false;
                pendingStart = false;
                unregisterStateReceiver(context);
                stopWorker();
                Log.v("BluetoothLEMonitor", "Bluetooth LE monitor is off.");
            } else {
                Log.w("BluetoothLEMonitor", "Bluetooth LE monitor is already off.");
            }
        }
    }
}
