/*
 * Key listener for full-screen audio playback: a back key press releases the web view's audio
 * player and consumes the event.
 */
package com.inmobi.androidsdk.ai.container;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.inmobi.androidsdk.impl.Constants;

/**
 * On back key press while an audio is being played
 */
class AudioBackKeyListener implements View.OnKeyListener {
	final IMWebView webView;

	AudioBackKeyListener(IMWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean retVal = false;
		// Only the down action of the back key is handled. The matching up event and every other
		// key return false and pass on to other handlers.
		if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (Constants.DEBUG) {
				Log.d("InMobiAndroidSDK_3.5.3",
						"Back Button pressed while fullscreen audio is playing ");
			}
			webView.audioPlayer.releasePlayer(true);
			retVal = true;
		}
		return retVal;
	}
};
