/*
 * Runnable that publishes the fix updateFix held back, once its ten-second delay ends.
 */
package com.pririria.mobilelocus;

class PendingFixTask implements Runnable {
	final WifiLocator locator;

	PendingFixTask(WifiLocator locator) {
		this.locator = locator;
	}

	@Override
	public void run() {
		WifiLocator.applyFix(locator, locator.pendingFix);
	}
}
