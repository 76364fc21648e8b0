package com.cynomex;

import android.content.DialogInterface;

/**
 * Treats a cancel the same as a close.
 */
class CancelListener implements DialogInterface.OnCancelListener
{
	final InterstitialAd ad;

	CancelListener(InterstitialAd ad)
	{
		this.ad = ad;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		ad.onDialogClosed();
	}
}
