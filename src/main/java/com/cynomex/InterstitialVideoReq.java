package com.cynomex;

import android.content.Context;

/** Asks, without loading it, whether the network has a video ad for the ad id (a dry run). */
public class InterstitialVideoReq
{
	final Context context;
	final String adId;
	final CynoMexTargeting targeting;
	final InterstitialVideoReqListener listener;

	public InterstitialVideoReq(Context context, String adId, CynoMexTargeting targeting,
			InterstitialVideoReqListener listener)
	{
		this.context = context;
		this.adId = adId;
		this.targeting = targeting;
		this.listener = listener;
	}

	/** Sends the dry run on a background thread. */
	public void preload()
	{
		new VideoPreloadThread(this).start();
	}
}
