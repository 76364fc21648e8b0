/*
 * Touch listener that returns true for every event, so the touch is consumed and the view's own
 * handling never runs.
 */
package com.inmobi.androidsdk.ai.container;

import android.view.MotionEvent;
import android.view.View;

class ConsumingTouchListener implements View.OnTouchListener{
final IMWebView webView;
	
	ConsumingTouchListener(IMWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
