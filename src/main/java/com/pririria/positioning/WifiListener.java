/*
 * Callback receiving the access points from a Wi-Fi scan.
 */
package com.pririria.positioning;

public interface WifiListener {
  public void onWifiScanned(WifiAccessPoint[] accessPoints);
}
