/*
 * Posted one second after CellTracker starts cell-info listening; if isSamsungDevice has been set
 * by then, it registers cellStateListener for cell-location changes through the shared
 * TelephonyManager.
 */
package com.cynomex.engine;

import android.telephony.PhoneStateListener;

class SamsungListenRetry implements Runnable {

    final CellTracker cellTracker;

    SamsungListenRetry(CellTracker cellTracker) {
        this.cellTracker = cellTracker;
    }

    @Override
    public void run() {
        if (cellTracker.isSamsungDevice) {
            cellTracker.telephonyManager.listen(cellTracker.cellStateListener,
                    PhoneStateListener.LISTEN_CELL_LOCATION);
        }
    }

}
