/*
 * Turns legacy signal-strength callbacks into dBm on the tracker's snapshots and notifies only the
 * secondary listeners, and only when the value changes. On API 17+ with isUseNewApi set, the
 * reading is ignored and the cell-info list is re-queried instead.
 */
package com.cynomex.engine;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class SignalStrengthListener extends PhoneStateListener {

    final CellTracker cellTracker;

    SignalStrengthListener(final CellTracker cellTracker) {
        this.cellTracker = cellTracker;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && cellTracker.isUseNewApi) {
            cellTracker.handleCellInfoList(null);
        } else {
            int dbm_cdma = signalStrength.getCdmaDbm();
            int asu = signalStrength.getGsmSignalStrength();
            if (signalStrength.isGsm()) {
                // ASU to dBm: dBm = 2*asu - 113. For example, asu 20 gives -73. Values below -110,
                // and the unknown asu of 99 (85 here), are set to -110.
                int dbm = asu * 2 - 113;
                // Readings above -51 are also set to -110, so the accepted range is -110 to -51.
                if (dbm < -110 || dbm > -51) {
                    dbm = -110;
                }

                // An equal reading sends nothing; a change refreshes network and phone type before
                // the secondary notify.
                if (dbm != cellTracker.gsmSnapshot.getDbm()) {
                    cellTracker.gsmSnapshot.setDbm(dbm);
                    cellTracker.applyNetworkInfo(cellTracker.gsmSnapshot);
                    cellTracker.notifySecondaryListeners(cellTracker.gsmSnapshot);
                }
            } else {
                // CDMA dBm is clamped only from below: -120 becomes -110, while -60 passes
                // unchanged.
                if (dbm_cdma < -110) {
                    dbm_cdma = -110;
                }

                if (dbm_cdma != cellTracker.cdmaSnapshot.getDbm()) {
                    cellTracker.cdmaSnapshot.setDbm(dbm_cdma);
                    cellTracker.applyNetworkInfo(cellTracker.cdmaSnapshot);
                    cellTracker.notifySecondaryListeners(cellTracker.cdmaSnapshot);
                }
            }
        }
        super.onSignalStrengthsChanged(signalStrength);
    }

}
