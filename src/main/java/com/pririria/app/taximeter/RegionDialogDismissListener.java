package com.pririria.app.taximeter;

import android.content.DialogInterface;

/**
 * Cancel of the country and region choosers: only closes the dialog; the taximeter field is not
 * read.
 */
class RegionDialogDismissListener implements DialogInterface.OnClickListener {
	final Taximeter taximeter;

	RegionDialogDismissListener(Taximeter taximeter) {
		this.taximeter = taximeter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
