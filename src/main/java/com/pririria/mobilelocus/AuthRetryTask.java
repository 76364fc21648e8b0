package com.pririria.mobilelocus;

class AuthRetryTask implements Runnable {
	final LocationTracker tracker;

	AuthRetryTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		// Same action as AuthTask; the delay comes from how the task is scheduled.
		tracker.authenticate();
	}
}
