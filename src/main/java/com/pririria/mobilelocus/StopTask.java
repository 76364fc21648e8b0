/*
 * Stops tracking only if the tracker is authenticated, clearing that flag while holding its lock
 * so two stops cannot both run.
 */
package com.pririria.mobilelocus;

class StopTask implements Runnable {
	final LocationTracker tracker;

	StopTask(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		synchronized (tracker.authenticated) {
			if (tracker.authenticated.get()) {
				tracker.authenticated.set(false);
				tracker.stop();
				if (tracker.source != null)
					tracker.source.removeListener(tracker.listener);

				// Once the last listener is removed, the locator stops its scanning and purging.
				tracker.wifiLocator.removeListener(tracker.listener);
			}
		}
	}
}
