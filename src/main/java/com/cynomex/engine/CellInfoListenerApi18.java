/*
 * Extends the API 17 listener so each cell-info list first goes through
 * CellTracker.parseWcdmaCells, then through the inherited GSM, LTE and CDMA parsing.
 */
package com.cynomex.engine;

import android.annotation.TargetApi;

import java.util.List;

@TargetApi(18)
class CellInfoListenerApi18 extends CellInfoListenerApi17 {

    final CellTracker cellTracker;

    CellInfoListenerApi18(CellTracker cellTracker) {
        super(cellTracker);
        this.cellTracker = cellTracker;
    }

    @Override
    public void onCellInfoChanged(List l) {

        cellTracker.parseWcdmaCells(l);

        super.onCellInfoChanged(l);
    }
}
