package com.cynomex.util;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cynomex.obj.CynoMexAd;

public class NotificationUtil
{
	/** A valid ad can be shown when the user has not turned the app's notifications off. */
	public static boolean canShow(Context context, CynoMexAd ad)
	{
		if (!ad.isValid())
		{
			return false;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			return true;
		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return nm.areNotificationsEnabled();
	}
}
