package com.cynomex;

/**
 * Finishes the activity when the setting dialog closes.
 */
class ActivityCloser implements ActionCallback
{
	final AdActivity activity;

	ActivityCloser(AdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDone()
	{
		activity.finish();
	}
}
