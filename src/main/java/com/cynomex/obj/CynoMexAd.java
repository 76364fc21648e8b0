package com.cynomex.obj;

import android.content.Context;

import com.cynomex.util.Logger;

/** One ad as the network answers it (AdFetcher.parse). */
public class CynoMexAd
{
	public String adId;

	public String sessionId;

	/** 0 banner; for pushes 1, 2 and 21 are shown at once and 3 is kept for later. */
	public int type;

	public String clickUrl;

	/** The page that shows the ad. */
	public String html;

	public boolean isValid()
	{
		return adId != null && html != null;
	}

	/** Logs that the ad is being shown, and where from. */
	public void show(Context context, String where)
	{
		Logger.log(where + ": ad " + adId + " session " + sessionId + " in "
				+ context.getPackageName());
	}
}
