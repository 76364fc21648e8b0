package com.pririria.app.taximeter;

import android.content.DialogInterface;

/**
 * Only closes the dialog; the taximeter field is not read.
 */
class DialogDismissListener2 implements DialogInterface.OnClickListener {
	final Taximeter taximeter;

	DialogDismissListener2(Taximeter taximeter) {
		this.taximeter = taximeter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
