package com.pririria.positioning;

import android.annotation.TargetApi;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;

import java.util.List;

/**
 * SDK 17 listener: reads the registered (serving) GSM, LTE and CDMA entries of cell-info callbacks
 * into the tracker's snapshots, one update per entry, and keeps the legacy callbacks.
 */
@TargetApi(17)
class Api17CellListener extends LegacyCellListener {

  Api17CellListener(CellTracker tracker) {
    super(tracker);
  }

  @Override
  public void onCellInfoChanged(List<CellInfo> cells) {
    if (cells == null) {
      return;
    }
    for (CellInfo cell : cells) {
      if (!cell.isRegistered()) {
        continue;
      } else if (cell instanceof CellInfoGsm) {
        CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
        readGsmCell(1, id.getMcc(), id.getMnc(), id.getLac(), id.getCid(),
            ((CellInfoGsm) cell).getCellSignalStrength().getDbm());
      } else if (cell instanceof CellInfoLte) {
        // LTE keeps its TAC and CI in the lac and cid slots.
        CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
        readGsmCell(3, id.getMcc(), id.getMnc(), id.getTac(), id.getCi(),
            ((CellInfoLte) cell).getCellSignalStrength().getDbm());
      } else if (cell instanceof CellInfoCdma) {
        CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
        CellSnapshot state = tracker.cdmaState;
        state.setType(4);
        if (id.getNetworkId() != Integer.MAX_VALUE) {
          state.setLac(id.getNetworkId());
        }
        if (id.getBasestationId() != Integer.MAX_VALUE) {
          state.setCid(id.getBasestationId());
        }
        if (id.getSystemId() != Integer.MAX_VALUE) {
          state.setSystemId(id.getSystemId());
        }
        if (id.getLatitude() != Integer.MAX_VALUE) {
          state.setBaseStationLatitude(id.getLatitude());
        }
        if (id.getLongitude() != Integer.MAX_VALUE) {
          state.setBaseStationLongitude(id.getLongitude());
        }
        state.setDbm(((CellInfoCdma) cell).getCellSignalStrength().getCdmaDbm());
        tracker.processSnapshot(state);
      }
    }
  }

  /**
   * Sets the known fields of the GSM-family snapshot (Integer.MAX_VALUE marks an unknown one) and
   * hands it on. Types: 1 GSM, 2 WCDMA, 3 LTE.
   */
  final void readGsmCell(int type, int mcc, int mnc, int lac, int cid, int dbm) {
    CellSnapshot state = tracker.gsmState;
    state.setType(type);
    if (mcc != Integer.MAX_VALUE) {
      state.setMcc(mcc);
    }
    if (mnc != Integer.MAX_VALUE) {
      state.setMnc(mnc);
    }
    if (lac != Integer.MAX_VALUE) {
      state.setLac(lac);
    }
    if (cid != Integer.MAX_VALUE) {
      state.setCid(cid);
    }
    if (dbm != Integer.MAX_VALUE) {
      state.setDbm(dbm);
    }
    tracker.processSnapshot(state);
  }
}
