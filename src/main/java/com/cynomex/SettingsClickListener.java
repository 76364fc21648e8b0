package com.cynomex;

import android.view.View;

import com.cynomex.util.CynoMexConstants;

/**
 * Opens the push setting page using the stored app key.
 */
class SettingsClickListener implements View.OnClickListener
{
	final AdActivity activity;

	SettingsClickListener(AdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		PushAd.showSettingPage(activity,
				CynoMexConstants.getAppKey(activity));
	}
}
