/*
 * A GeoPoint2 that CellTracker compares and delivers. The second constructor rebuilds one from any
 * GeoPoint2's five values. toKey joins getLatitudeE6 and getLongitudeE6 with a comma, so 25033964
 * and 121564468 give "25033964,121564468".
 */
package com.pririria.mobilelocus;

import com.pririria.positioning.GeoPoint2;

class LocationFix extends GeoPoint2 {
	
	public LocationFix(double latitude, double longitude, int accuracy, int altitude, int providerType) {
		super(latitude, longitude, accuracy, altitude, providerType);
	}
	
	public LocationFix(GeoPoint2 fix) {
		super(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), fix.getAltitude(), fix.getProviderType());
	}

	@Override
	public int getProviderType() {
		return provider;
	}
	
	@Override
	public boolean isWifiSource() {
		return super.isWifiSource();
	}
	
	@Override
	public boolean isCellSource() {
		return super.isCellSource();
	}
	
	public String toKey() {
		return String.format("%d,%d", this.getLatitudeE6(), this.getLongitudeE6());
	}
}
