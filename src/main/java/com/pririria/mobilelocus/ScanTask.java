package com.pririria.mobilelocus;

class ScanTask implements Runnable {
	final LocationTracker tracker;

	ScanTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		// Only starts authentication; any further scanning depends on what authenticate does.
		tracker.authenticate();
	}
}
