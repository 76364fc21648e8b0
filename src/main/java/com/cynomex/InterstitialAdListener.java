package com.cynomex;

import com.cynomex.CynoMexLayout.ErrorCode;

/** Events of a video interstitial (InterstitialVideoAd). */
public interface InterstitialAdListener
{
	/** The ad was closed or ended. */
	void onEnd();

	void onReceiveAd(InterstitialVideoAd ad);

	void onFailedToReceiveAd(InterstitialVideoAd ad, ErrorCode errorCode);
}
