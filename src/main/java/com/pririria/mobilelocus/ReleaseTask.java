/*
 * Runnable that asks the tracker to schedule its reset.
 */
package com.pririria.mobilelocus;

class ReleaseTask implements Runnable {
	final LocationTracker tracker;

	ReleaseTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.scheduleReset();
	}
}
