/*
 * Receives fixes from the cell tracker and adds them to the Wi-Fi estimator's samples, leaving out
 * provider type 128. When Wi-Fi is off, no scan batch schedules the estimate, so this listener
 * schedules it itself.
 */
package com.pririria.mobilelocus;

import com.pririria.positioning.GeoPoint2;

class LocationUpdateListener implements LocationCallback {
	final WifiLocator locator;

	LocationUpdateListener(WifiLocator locator) {
		this.locator = locator;
	}

	@Override
	public void onLocation(GeoPoint2 location) {
		if (location != null) {
			LocationFix fix = new LocationFix(location);
			if (fix.getProviderType() != 128) {
				locator.estimator.addSample(fix);
			}

			if (!locator.isWifiEnabled()) {
				locator.handler.removeCallbacks(locator.updateTask);
				// Removing the task before posting it keeps only one pending run. Fixes arriving
				// in a burst push the estimate back, so it runs two seconds after the last one.
				locator.handler.postDelayed(locator.updateTask, 2000L);
			}
		}

	}
}
