package com.pririria.mobilelocus;

class EstimateTask implements Runnable {
	final WifiLocator locator;

	EstimateTask(WifiLocator locator) {
		this.locator = locator;
	}

	@Override
	public void run() {
		LocationFix fix;
		// A null estimate is skipped, so the null case in updateFix is never reached from here.
		if ((fix = locator.estimator.estimate()) != null) {
			WifiLocator.applyFix(locator, fix);
		}
	}
}
