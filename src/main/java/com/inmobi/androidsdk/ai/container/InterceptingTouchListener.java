/*
 * Touch listener that returns true for every touch event, so no event reaches the view's own touch
 * handling.
 */
package com.inmobi.androidsdk.ai.container;

import android.view.MotionEvent;
import android.view.View;

class InterceptingTouchListener implements View.OnTouchListener {
	final IMWebView webView;
	InterceptingTouchListener(IMWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
