/*
 * Delivers the tracker's last location once to each pending listener.
 */
package com.pririria.mobilelocus;

import java.util.Iterator;

class NotifyListenersTask implements Runnable {
	final ScheduleFlushTask flushTask;

	NotifyListenersTask(ScheduleFlushTask flushTask) {
		this.flushTask = flushTask;
	}

	@Override
	public void run() {
		Iterator iterator = flushTask.tracker.pendingListeners.iterator();

		while (iterator.hasNext()) {
			LocationCallback callback = (LocationCallback) iterator.next();
			callback.onLocation(flushTask.tracker.lastLocation);
			// Each listener is removed right after its call, so none is called twice and the set
			// is empty afterwards.
			iterator.remove();
		}

		flushTask.tracker.removeListener((LocationCallback) null);
	}
}
