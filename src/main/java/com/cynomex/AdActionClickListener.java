package com.cynomex;

import android.view.View;

/**
 * Runs the activity's ad action on click.
 */
class AdActionClickListener implements View.OnClickListener
{
	final AdActivity activity;

	AdActionClickListener(AdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.openAd();
	}
}
