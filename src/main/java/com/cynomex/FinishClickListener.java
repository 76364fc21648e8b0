package com.cynomex;

import android.view.View;

/**
 * Closes the activity on click.
 */
class FinishClickListener implements View.OnClickListener
{
	final AdActivity activity;

	FinishClickListener(AdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
