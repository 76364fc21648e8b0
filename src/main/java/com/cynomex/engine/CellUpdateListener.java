/*
 * Receives CellSnapshot updates from CellTracker; the tracker calls it while holding its own
 * monitor.
 */
package com.cynomex.engine;

public interface CellUpdateListener {

    public void onCellUpdate(CellSnapshot snapshot);

}
