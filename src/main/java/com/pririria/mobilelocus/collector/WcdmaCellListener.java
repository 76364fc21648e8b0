/*
 * On API 18 and up, hands every cell-info update, null or empty included, to reportCells, which
 * filters it.
 */
package com.pririria.mobilelocus.collector;

import android.annotation.TargetApi;

import java.util.List;

@TargetApi(18)
class WcdmaCellListener extends GsmCellListener {

    WcdmaCellListener(WcdmaCellScanner scanner) {
        super(scanner);
    }

    @Override
    public void onCellInfoChanged(List cells) {
        scanner.reportCells(cells);
    }
}
