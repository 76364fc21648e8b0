package com.pririria.positioning;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Turns signal readings into dBm and, when the value changed, hands the snapshot to the fix
 * listeners only.
 */
class SignalStrengthListener extends PhoneStateListener {

  final CellTracker tracker;

  SignalStrengthListener(CellTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    CellSnapshot state;
    int dbm;
    if (signalStrength.isGsm()) {
      // ASU to dBm: 2 * asu - 113, e.g. asu 20 gives -73.
      state = tracker.gsmState;
      dbm = signalStrength.getGsmSignalStrength() * 2 - 113;
    } else {
      state = tracker.cdmaState;
      dbm = signalStrength.getCdmaDbm();
    }
    // Readings below -110 are raised to -110.
    if (dbm < -110) {
      dbm = -110;
    }
    if (dbm != state.getDbm()) {
      state.setDbm(dbm);
      tracker.applyNetworkInfo(state);
      tracker.dispatchSnapshot(state);
    }
  }
}
