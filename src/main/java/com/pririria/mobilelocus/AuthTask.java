/*
 * Runnable that calls the tracker's authenticate on whichever thread executes it.
 */
package com.pririria.mobilelocus;

class AuthTask implements Runnable {
	final LocationTracker tracker;

	AuthTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.authenticate();
	}
}
