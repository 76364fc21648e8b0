/*
 * A scan entry whose natural order puts the connected access point first and the rest by signal
 * level closest to zero.
 */
package com.pririria.positioning;

public class WifiAccessPoint implements Comparable {
  private int level = 0;
  private String bssid;
  private String ssid;
  private int connectionState;

  public int compareByStrength(WifiAccessPoint other) {
    // connectionState 1 wins outright; otherwise levels -40 and -70 give 40 - 70 = -30, so the -40
    // entry sorts first.
    if (connectionState == 1) {
      return -100000;
    } else if (other.connectionState == 1) {
      return 100000;
    } else {
      return Math.abs(level) - Math.abs(other.level);
    }
  }

  public String getBssid() {
    return bssid;
  }

  public void setConnectionState(int connectionState) {
    this.connectionState = connectionState;
  }

  public void setSsid(String ssid) {
    this.ssid = ssid;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setBssid(String bssid) {
    this.bssid = bssid;
  }

  /**
   * An argument that is not a WifiAccessPoint throws ClassCastException.
   */
  public int compareTo(Object another) {
    return compareByStrength((WifiAccessPoint) another);
  }
}
