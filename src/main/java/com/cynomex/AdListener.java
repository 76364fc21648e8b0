package com.cynomex;

import com.cynomex.CynoMexLayout.ErrorCode;

/** Events of an HTML interstitial (InterstitialAd). */
public interface AdListener
{
	void onReceiveAd(InterstitialAd ad);

	void onFailedToReceiveAd(InterstitialAd ad, ErrorCode errorCode);
}
