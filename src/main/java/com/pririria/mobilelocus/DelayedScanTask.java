package com.pririria.mobilelocus;

class DelayedScanTask implements Runnable {
	final LocationTracker tracker;

	DelayedScanTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		// Same action as ScanTask; the delay comes from how the task is scheduled.
		tracker.authenticate();
	}
}
