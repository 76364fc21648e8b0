/*
 * Touch listener that consumes every touch event by returning true, so the view never handles
 * touches itself.
 */
package com.inmobi.androidsdk.ai.container;

import android.view.MotionEvent;
import android.view.View;

class BlockingTouchListener implements View.OnTouchListener {
	final IMWebView webView;

	BlockingTouchListener(IMWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
