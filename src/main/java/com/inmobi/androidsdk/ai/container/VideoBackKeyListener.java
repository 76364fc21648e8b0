/*
 * Key listener for full-screen video playback: a back key press releases the web view's video
 * player and consumes the event.
 */
package com.inmobi.androidsdk.ai.container;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.inmobi.androidsdk.impl.Constants;

class VideoBackKeyListener implements View.OnKeyListener
{
	final IMWebView webView;
	
	VideoBackKeyListener(IMWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean retVal = false;
		// Only the down action of the back key is handled. The up event and all other keys return
		// false and pass on to other handlers.
		if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (Constants.DEBUG) {
				Log.d("InMobiAndroidSDK_3.5.3",
						"Back Button pressed while fullscreen video is playing ");
			}
			webView.videoPlayer.releasePlayer(true);
			retVal = true;
		}
		return retVal;
	}
};
