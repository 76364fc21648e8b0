package com.pririria.mobilelocus.collector;

import android.annotation.TargetApi;

import java.util.List;

/**
 * Adds the API 18 cell info callback to the GSM location path.
 */
@TargetApi(18)
class WcdmaCellListener extends GsmCellListener {

    final WcdmaCellScanner scanner3;

    WcdmaCellListener(WcdmaCellScanner scanner) {
        super(scanner);
        this.scanner3 = scanner;
    }

    @Override
    public void onCellInfoChanged(List cells) {
        // reportCells checks the network type and sets cellInfoReceived itself.
        scanner3.reportCells(cells);
    }
}
