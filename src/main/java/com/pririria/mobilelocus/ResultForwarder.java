package com.pririria.mobilelocus;

import com.pririria.positioning.GeoPoint2;

/**
 * Keeps a GPS fix from the LocationSource (provider type 8) as the tracker's last GPS location,
 * then stores the tracker's current location; Wi-Fi fixes are read back from the locator.
 */
class ResultForwarder implements LocationCallback {
	final LocationTracker tracker;

	ResultForwarder(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onLocation(GeoPoint2 location) {
		if (location != null && location.getProviderType() == 8)
			tracker.lastGpsLocation = new LocationFix(location);
		tracker.setLocation(tracker.currentLocation());
	}
}
