/*
 * Passes cell-info updates to the scanner; a non-empty list sets cellInfoReceived, which stops
 * LteRestartTask from falling back to location listening.
 */
package com.pririria.mobilelocus.collector;

import android.annotation.TargetApi;

import java.util.List;

@TargetApi(17)
class LteCellListener extends LegacyCellListener {

    LteCellListener(LteCellScanner scanner) {
        super(scanner);
    }

    @Override
    public void onCellInfoChanged(List cells) {
        if (cells != null && cells.size() > 0) {
            scanner.cellInfoReceived = true;
        }
        scanner.reportCells(cells);
    }
}
