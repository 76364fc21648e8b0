/*
 * Runnable that refreshes the collector's cache and upload schedule. If the tracker's context
 * reference has been cleared, it drops the tracker singleton and schedules a reset instead.
 */
package com.pririria.mobilelocus;

import android.content.Context;

import com.pririria.mobilelocus.collector.LocationCollector;

class CollectorRefreshTask implements Runnable {
	final LocationTracker tracker;

	CollectorRefreshTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		Context context;
		if ((context = (Context) tracker.contextRef.get()) == null) {
			LocationTracker.instance = null;
			tracker.scheduleReset();
		} else {
			LocationCollector.resetCache(context);
			LocationCollector.scheduleUpload(context);
		}
	}
}
