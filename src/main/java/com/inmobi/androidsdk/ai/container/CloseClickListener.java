/*
 * Click listener for the close control: it sets a static flag, shared by all IMWebView instances,
 * to mark the close as user-initiated, then closes the web view.
 */
package com.inmobi.androidsdk.ai.container;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final IMWebView webView;
	CloseClickListener(IMWebView webView) {
		this.webView = webView;
	}
	@Override
	public void onClick(View view) {
		IMWebView.userInitiatedClose = true;
		webView.close();
	}
}
