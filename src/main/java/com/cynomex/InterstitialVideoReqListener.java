package com.cynomex;

/** The answer to a video preload, on a background thread. */
public interface InterstitialVideoReqListener
{
	/** A video ad is there: VideoAdActivity can show it. */
	void onStart();

	void onNofill();
}
