/*
 * Holds one scanned access point and orders networks for sorting: a connected network sorts first,
 * and otherwise weaker signals sort later by absolute RSSI.
 */
package com.cynomex.engine;

public class WifiNetwork implements Comparable {

	private String ssid;
	private String bssid;
	private int connected;

	private int rssi = 0;

	public int compareByStrength(WifiNetwork n2) {
		if (this.connected == 1)
			return -100000;
		if (n2.connected == 1)
			return 100000;

		// E.g. rssi -45 against -70 gives 45 - 70 = -25, so -45 comes first.
		return (Math.abs(rssi) - Math.abs(n2.rssi));
	}

	public String getBssid() {
		return this.bssid;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	@Override
	public int compareTo(Object another) {
		// Any argument that is not a WifiNetwork throws ClassCastException.
		return compareByStrength((WifiNetwork) another);
	}

}
