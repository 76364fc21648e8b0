/*
 * Chrome client that logs the message of each JavaScript alert. Returning false leaves the
 * WebView's default alert handling in place.
 */
package com.inmobi.androidsdk.ai.container;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JsAlertChromeClient extends WebChromeClient {
	final IMWebView webView;
	
	JsAlertChromeClient(IMWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		Log.d("InMobiAndroidSDK_3.5.3", "IMWebView-> onJsAlert, " + message);
		
		return false;
	}
}
