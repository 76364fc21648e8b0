package com.cynomex;

import android.content.Context;

import com.cynomex.push.PushHelper;
import com.cynomex.push.PushCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the app key on success and clears it otherwise; keeps the token the server gives.
 */
final class PushResultListener implements PushCallback {
	
	final String appKey;
	final Context context;
	
	PushResultListener(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	@Override
	public void onCallbackCode(int result) {
		// Only 0 counts as success; every other result clears the stored app key.
		if (result == 0) {
			PushHelper.saveAppKey(this.context, this.appKey);
		} else {
			PushHelper.saveAppKey(this.context, null);
		}
	}

	/** Keeps the token the server gave this device. */
	@Override
	public void onResponse(String response) {
		try {
			PushHelper.setPushToken(this.context, new JSONObject(response).optString("token", null));
		} catch (JSONException e) {
		}
	}

}
