/*
 * Timer task that stops a stalled page load. It cancels itself once progress reaches 100, and
 * counts consecutive runs in which progress did not change.
 */
package com.inmobi.androidsdk.ai.container;

import android.util.Log;

import java.util.TimerTask;

class LoadProgressTimerTask extends TimerTask {
	final IMWebView webView;
	
	LoadProgressTimerTask(IMWebView webView) {
		this.webView = webView;
	}
	int lastProgress = 0;
	int stallCount = 0;

	@Override
	public void run() {
		int progress = webView.getProgress();
		if(progress == 100){
			cancel();
		}else if(lastProgress==progress){
			stallCount++;
			// Example: progress reads 40 on four runs. The first run differs from the initial 0,
			// so the count resets. The next three runs match, and the fourth run stops the load.
			if(stallCount==3){//stop loading once progress has stalled for 3 runs
				try{
					webView.stopLoading();
				}catch (Exception e) {
					Log.w("InMobiAndroidSDK_3.5.3", "IMWebView-> error in stopLoading");
					e.printStackTrace();
				}
				cancel();
			}
		}else{
			stallCount = 0;
		}
		lastProgress = progress;
	}
	
}
