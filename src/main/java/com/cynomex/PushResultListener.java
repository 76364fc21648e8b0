package com.cynomex;

import android.content.Context;

import com.cynomex.push.PushHelper;
import com.cynomex.util.PushCallback;

/**
 * Confirms the push URL on success and clears it otherwise.
 */
final class PushResultListener implements PushCallback {
	
	final String url;
	final Context context;
	
	PushResultListener(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onResult(int result) {
		// Only 0 counts as success; every other result clears the stored URL.
		if (result == 0) {
			PushHelper.confirmUrl(this.context, this.url);
		} else {
			PushHelper.setUrl(this.context, null);
		}
	}

}
