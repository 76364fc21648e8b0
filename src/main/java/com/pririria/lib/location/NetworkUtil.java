package com.pririria.lib.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * Tells whether the device can locate itself and, when it cannot, has the user turn location on
 * in the system settings.
 */
public final class NetworkUtil {
	/**
	 * Broadcast sent to the app itself when location is asked for; its end is the moment
	 * LocationSettingsLauncher checks again.
	 */
	static final String ACTION_LOCATION_REQUEST = "com.pririria.lib.location.LOCATION_REQUEST";

	private NetworkUtil() {
	}

	/**
	 * True when the GPS or the network location provider is on.
	 */
	public static boolean isLocationEnabled(Activity activity) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Asks for location when it is off: once the request is sent, the location settings open with
	 * requestCode if location is still off, and their result comes back to the activity under it.
	 */
	public static void setMode(Activity activity, int requestCode) {
		if (isLocationEnabled(activity)) {
			return;
		}
		Intent intent = new Intent(ACTION_LOCATION_REQUEST).setPackage(activity.getPackageName());
		PendingIntent request = PendingIntent.getBroadcast(activity, requestCode, intent, 0);
		try {
			request.send(activity, 0, null, new LocationSettingsLauncher(activity, requestCode), null);
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
}
