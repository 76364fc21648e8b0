package com.cynomex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Landscape activity that plays the video ad named by the "adKey" extra; it finishes at once if
 * the extra is missing.
 */
public class VideoAdActivity extends Activity
{
	Activity activity;

	InterstitialVideoAd ad = null;

	private String adKey;

	/**
	 * Once cleared elsewhere, the next onResume finishes the activity.
	 */
	boolean active = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		activity = this;

		Intent intent = getIntent();

		adKey = intent.getStringExtra("adKey");

		if (adKey == null)
		{
			finish();
		} else
		{
			ad = new InterstitialVideoAd(this, adKey);

			ad.setListener(new VideoAdListener(this));

			ad.loadAd();
		}
	}

	@Override
	protected void onPause()
	{
		// ad stays null when the activity finishes for lack of an adKey.
		if (ad != null)
		{
			ad.stopVideo();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		if (!active)
		{
			finish();
		}
		super.onResume();
	}
}
