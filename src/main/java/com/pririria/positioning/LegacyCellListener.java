package com.pririria.positioning;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * Cell location and service-state callbacks: each updates the tracker's GSM or CDMA snapshot
 * and hands it on (the engine's CellStateListener under this package's names).
 */
class LegacyCellListener extends PhoneStateListener {

  final CellTracker tracker;

  LegacyCellListener(CellTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onCellLocationChanged(CellLocation location) {
    if (location instanceof GsmCellLocation) {
      GsmCellLocation gsm = (GsmCellLocation) location;
      // As in refresh, only the low 16 bits of LAC and CID are kept.
      if (gsm.getLac() != -1) {
        tracker.gsmState.setLac(gsm.getLac() & 0xFFFF);
      }
      if (gsm.getCid() != -1) {
        tracker.gsmState.setCid(gsm.getCid() & 0xFFFF);
      }
      tracker.processSnapshot(tracker.gsmState);
    } else if (location instanceof CdmaCellLocation) {
      CdmaCellLocation cdma = (CdmaCellLocation) location;
      tracker.cdmaState.setLac(cdma.getNetworkId());
      tracker.cdmaState.setCid(cdma.getBaseStationId());
      tracker.cdmaState.setSystemId(cdma.getSystemId());
      tracker.cdmaState.setBaseStationLatitude(cdma.getBaseStationLatitude());
      tracker.cdmaState.setBaseStationLongitude(cdma.getBaseStationLongitude());
      tracker.processSnapshot(tracker.cdmaState);
    }
  }

  @Override
  public void onServiceStateChanged(ServiceState serviceState) {
    // Three MCC digits, then the MNC; a missing or short operator skips the update.
    try {
      String operator = serviceState.getOperatorNumeric();
      int mcc = Integer.parseInt(operator.substring(0, 3));
      int mnc = Integer.parseInt(operator.substring(3));
      tracker.gsmState.setMcc(mcc);
      tracker.gsmState.setMnc(mnc);
      tracker.cdmaState.setMcc(mcc);
      tracker.cdmaState.setMnc(mnc);
      tracker.processSnapshot(tracker.gsmState);
      tracker.processSnapshot(tracker.cdmaState);
    } catch (Exception e) {
    }
  }
}
