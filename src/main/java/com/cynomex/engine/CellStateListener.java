/*
 * Handles the legacy cell-location and service-state callbacks. On API 17 and later, while
 * CellTracker.isUseNewApi holds, each callback ignores its argument and re-queries the full
 * cell-info list. Otherwise it writes the callback's fields into the tracker's shared gsmSnapshot
 * or cdmaSnapshot and notifies with that snapshot.
 */
package com.cynomex.engine;

import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

class CellStateListener extends PhoneStateListener {

    final CellTracker cellTracker;

    CellStateListener(CellTracker cellTracker) {
        this.cellTracker = cellTracker;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {

        // handleCellInfoList can clear isUseNewApi at runtime, so the flag is checked on every
        // callback rather than once at construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && cellTracker.isUseNewApi) {
            cellTracker.handleCellInfoList(null);
        } else if (location instanceof GsmCellLocation) {
            GsmCellLocation gsmLoc = (GsmCellLocation) location;
            int lac = gsmLoc.getLac();
            int cid = gsmLoc.getCid();
            // -1 marks an unknown value and leaves the earlier field in place; known values keep
            // only their low 16 bits, e.g. a cid of 0x01A2B3C4 becomes 0xB3C4 (46020).
            if (lac != -1) {
                cellTracker.gsmSnapshot.setLac(lac & 0xFFFF);
            }

            if (cid != -1) {
                cellTracker.gsmSnapshot.setCid(cid & 0xFFFF);
            }

            cellTracker.notifyListeners(cellTracker.gsmSnapshot);

        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaLoc = (CdmaCellLocation) location;
            cellTracker.cdmaSnapshot.setNetworkId(cdmaLoc.getNetworkId());
            cellTracker.cdmaSnapshot.setBaseStationId(cdmaLoc.getBaseStationId());
            cellTracker.cdmaSnapshot.setSystemId(cdmaLoc.getSystemId());
            cellTracker.cdmaSnapshot.setLatitude(cdmaLoc.getBaseStationLatitude());
            cellTracker.cdmaSnapshot.setLongitude(cdmaLoc.getBaseStationLongitude());
            cellTracker.notifyListeners(cellTracker.cdmaSnapshot);
        }

        super.onCellLocationChanged(location);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && cellTracker.isUseNewApi) {
            cellTracker.handleCellInfoList(null);
        } else {
            try {
                // The operator string splits into three MCC digits and the rest as MNC, e.g.
                // "23415" gives 234 and 15; a null, short or non-numeric string throws, and the
                // catch keeps the previous values without notifying.
                String operator = serviceState.getOperatorNumeric();
                int net_mcc = Integer.parseInt(operator.substring(0, 3));
                int net_mnc = Integer.parseInt(operator.substring(3));
                cellTracker.gsmSnapshot.setMcc(net_mcc);
                cellTracker.cdmaSnapshot.setMcc(net_mcc);
                cellTracker.gsmSnapshot.setMnc(net_mnc);
                cellTracker.cdmaSnapshot.setMnc(net_mnc);
                cellTracker.notifyListeners(cellTracker.gsmSnapshot);
                cellTracker.notifyListeners(cellTracker.cdmaSnapshot);
            } catch (Exception e) {
            }
        }
        super.onServiceStateChanged(serviceState);
    }

}
