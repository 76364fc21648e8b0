package com.pririria.app.taximeter.lib.data;

/**
 * One dealer as the nearby list, the favourites store and the detail screen hold it, with public
 * fields; the initializers give zero counts and null texts.
 */
public class TripState {
  public boolean favourite = false;
  public long rowNo = 0;
  public long phoneId = 0;
  public long addedAt = 0;
  public String name = null;
  public String phone = null;
  public String description = null;
  public double lat = 0.0;
  public double lon = 0.0;
  public int share = 0;
  public int upload = 0;
  public double point = 0.0;
  public int star5 = 0;
  public int star4 = 0;
  public int star3 = 0;
  public int star2 = 0;
  public int star1 = 0;
  public int pointTurnout = 0;
}
