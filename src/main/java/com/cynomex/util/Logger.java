package com.cynomex.util;

import android.util.Log;

/** The SDK's debug log. */
public class Logger {
	public static void log(String message) {
		Log.d("CynoMex", String.valueOf(message));
	}
}
