package com.pririria.positioning;

import android.annotation.TargetApi;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoWcdma;

import java.util.List;

/**
 * SDK 18 listener: reads the registered WCDMA entries too; the others go to the SDK 17 listener.
 */
@TargetApi(18)
class Api18CellListener extends Api17CellListener {

  Api18CellListener(CellTracker tracker) {
    super(tracker);
  }

  @Override
  public void onCellInfoChanged(List<CellInfo> cells) {
    if (cells != null) {
      for (CellInfo cell : cells) {
        if (cell instanceof CellInfoWcdma && cell.isRegistered()) {
          CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
          readGsmCell(2, id.getMcc(), id.getMnc(), id.getLac(), id.getCid(),
              ((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
        }
      }
    }
    super.onCellInfoChanged(cells);
  }
}
