/*
 * Handles the result of one access-point query. On success it stores the record and clears the
 * pending mark, then feeds that access point back into the locator. On failure it clears only the
 * pending mark, so a later scan can query the point again.
 */
package com.pririria.mobilelocus;

import com.pririria.positioning.WifiAccessPoint;

class ScanResultCallback implements ResultCallback {
	final WifiLocator locator;
	private final WifiAccessPoint scanTarget;

	ScanResultCallback(WifiLocator locator, WifiAccessPoint scanTarget) {
		this.locator = locator;
		this.scanTarget = scanTarget;
	}

	@Override
	public void onSuccess(AccessPointRecord info) {
		// Stamping the time here makes the record fresh for the next thirty minutes of isFresh
		// checks.
		info.timestamp = System.currentTimeMillis();
		// Under the locator's lock, which purgeExpired and processScans hold while they read.
		synchronized (locator) {
			locator.accessPoints.put(info.mac, info);
			locator.pendingScans.remove(info.mac);
		}
		// The new record is fresh now, so this pass adds the point's sample and reschedules the
		// estimate.
		WifiLocator.applyScans(locator, new WifiAccessPoint[] { this.scanTarget });
		LocationFix fix = locator.lookup(info.mac, this.scanTarget.getLevel());
		if (fix != null) {
			// A sample with the same key replaces the one just added, so the point counts once.
			locator.estimator.addSample(fix);
		}

	}

	@Override
	public void onFailure() {
		synchronized (locator) {
			locator.pendingScans.remove(this.scanTarget.getBssid());
		}
	}
}
