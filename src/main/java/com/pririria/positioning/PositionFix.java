package com.pririria.positioning;

/**
 * A position as PositionListeners receive it, in integers.
 */
class PositionFix {
  int latitude;
  int longitude;
  int accuracy;

  @Override
  public int hashCode() {
    return (latitude * 31 + longitude) * 31 + accuracy;
  }
}
