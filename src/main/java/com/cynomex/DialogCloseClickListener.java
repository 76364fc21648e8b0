package com.cynomex;

import android.app.Dialog;
import android.view.View;

/** Closes the dialog on click. */
class DialogCloseClickListener implements View.OnClickListener
{
	final Dialog dialog;

	DialogCloseClickListener(Dialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
