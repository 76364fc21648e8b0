/*
 * Callback through which CellTracker hands a listener a CellSnapshot.
 */
package com.pririria.positioning;

public interface CellListener {
  public void onCellChanged(CellSnapshot state);
}
