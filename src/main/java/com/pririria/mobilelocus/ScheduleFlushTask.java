/*
 * Moves listener notification onto the tracker's scheduler thread by submitting
 * NotifyListenersTask with zero delay.
 */
package com.pririria.mobilelocus;

import java.util.concurrent.TimeUnit;

class ScheduleFlushTask implements Runnable {
	final LocationTracker tracker;

	ScheduleFlushTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.scheduler.schedule(new NotifyListenersTask(this), 0L, TimeUnit.SECONDS);
	}
}
