package com.pririria.mobilelocus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pririria.mobilelocus.collector.LocationCollector;

/**
 * Uploads the collector's entries on a worker thread; LocationCollector.scheduleUpload sends it.
 */
public class MobileLocusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		final PendingResult result = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LocationCollector.upload(context.getApplicationContext());
				} finally {
					result.finish();
				}
			}
		}).start();
	}
}
