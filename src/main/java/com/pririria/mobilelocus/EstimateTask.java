/*
 * Runnable that runs the Wi-Fi sample estimate and publishes the result, null included, through
 * updateFix.
 */
package com.pririria.mobilelocus;

class EstimateTask implements Runnable {
	final WifiLocator locator;

	EstimateTask(WifiLocator locator) {
		this.locator = locator;
	}

	@Override
	public void run() {
		WifiLocator.applyFix(locator, locator.estimator.estimate());
	}
}
