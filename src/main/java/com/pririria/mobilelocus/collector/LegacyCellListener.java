package com.pririria.mobilelocus.collector;

import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

/**
 * Pre-17 path, and the fallback path: a location change pulls all cell info, which exists from
 * API 17 on, so before that it reports nothing.
 */
class LegacyCellListener extends PhoneStateListener {

    final LteCellScanner scanner;

    LegacyCellListener(LteCellScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        // Reports only while on LTE, so other radio types add no entries.
        if (Build.VERSION.SDK_INT >= 17 && scanner.isLteNetwork()) {
            scanner.reportCells(scanner.telephony.getAllCellInfo());
        }
    }
}
