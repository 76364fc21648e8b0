/*
 * Feeds each cell-info list reported on API 17 and later into CellTracker.parseGsmAndCdmaCells,
 * which updates the shared snapshots and notifies listeners, then runs the platform's default
 * handling.
 */
package com.cynomex.engine;

import android.annotation.TargetApi;

import java.util.List;

@TargetApi(17)
class CellInfoListenerApi17 extends CellStateListener {

    final CellTracker cellTracker;

    CellInfoListenerApi17(CellTracker cellTracker) {
        super(cellTracker);
        this.cellTracker = cellTracker;
    }

    @Override
    public void onCellInfoChanged(List l) {

        cellTracker.parseGsmAndCdmaCells(l);

        super.onCellInfoChanged(l);
    }
}
