package com.pririria.mobilelocus.collector;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

/**
 * Pre-17 path, and the fallback path: a location change pulls all cell info.
 */
class LegacyCellListener extends PhoneStateListener {

    final LteCellScanner scanner;

    LegacyCellListener(LteCellScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        // Reports only while on LTE, so other radio types add no entries.
        if (scanner.isLteNetwork()) {
            scanner.reportCells(scanner.telephony.getAllCellInfo());
        }
    }
}
