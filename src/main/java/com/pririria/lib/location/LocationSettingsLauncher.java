/*
 * When a pending intent finishes sending, opens the system location settings for a result if
 * NetworkUtil.isLocationEnabled returns false. The result comes back to the activity under the
 * stored requestCode.
 */
package com.pririria.lib.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

final class LocationSettingsLauncher  implements PendingIntent.OnFinished{
	final Activity activity;
	final int requestCode;

	LocationSettingsLauncher(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode, String resultData, Bundle resultExtras)
	{
		if(!NetworkUtil.isLocationEnabled(activity)){
			Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivityForResult(settings, this.requestCode);
		}
	}
}
