package com.cynomex;

import android.content.DialogInterface;

/**
 * Every dismiss, including one after a cancel, reports the close.
 */
class DismissListener implements DialogInterface.OnDismissListener
{
	final InterstitialAd ad;

	DismissListener(InterstitialAd ad)
	{
		this.ad = ad;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		ad.onDialogClosed();
	}
}
