package com.pririria.mobilelocus;

import com.pririria.positioning.GeoPoint2;

/**
 * Ignores the location it receives and instead stores the tracker's current location.
 */
class ResultForwarder implements LocationCallback {
	final LocationTracker tracker;

	ResultForwarder(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onLocation(GeoPoint2 location) {
		tracker.setLocation(tracker.currentLocation());
	}
}
