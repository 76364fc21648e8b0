/*
 * Starts tracking while holding the tracker's lock. When the API key is loaded, it first creates
 * the LocationSource if needed and attaches the tracker's listener to it.
 */
package com.pririria.mobilelocus;

import android.content.Context;

import com.pririria.positioning.ApiKeys;
import com.pririria.positioning.LocationSource;

class StartTask implements Runnable {
	final LocationTracker tracker;

	StartTask(final LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		synchronized (tracker) {

			if (ApiKeys.keyLoaded) {
				Context context;
				// If the context reference yields null, the tracker is torn down and nothing is
				// started.
				if ((context = (Context) tracker.contextRef.get()) == null) {
					LocationTracker.instance = null;
					tracker.scheduleReset();
					return;
				}

				if (tracker.source == null)
					tracker.source = new LocationSource(context);

				tracker.source.addListener(tracker.listener);
			}

			tracker.start();
			// Adding the listener also starts the Wi-Fi locator if it is not already running.
			tracker.wifiLocator.addListener(tracker.listener);
		}
	}
}
