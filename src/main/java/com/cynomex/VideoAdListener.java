package com.cynomex;

import android.app.Activity;

import com.cynomex.CynoMexLayout.ErrorCode;

/**
 * Drives VideoAdActivity from the ad's lifecycle events.
 */
class VideoAdListener implements InterstitialAdListener {
	
	final VideoAdActivity activity;
	
	VideoAdListener(VideoAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEnd() {
		// The listener is unset first, so no further events reach a finishing activity.
		this.activity.ad.unsetListener();
		this.activity.activity.finish();
		this.activity.setResult(Activity.RESULT_OK);
	}

	@Override
	public void onFailedToReceiveAd(InterstitialVideoAd cynoMexVideoAd,
			ErrorCode errorCode) {
		// A failure ends the ad, which triggers onEnd, and the result is then set to cancelled.
		this.activity.ad.endAd();
		this.activity.setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onReceiveAd(InterstitialVideoAd cynoMexVideoAd) {
		this.activity.ad.show();
		// Set only after show() has been called.
		this.activity.active = false;
	}

}
