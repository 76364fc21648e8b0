/*
 * Callback receiving a position as latitude, longitude and accuracy integers.
 */
package com.pririria.positioning;

public interface PositionListener {
  public void onPositionChanged(int latitude, int longitude, int accuracy);
}
