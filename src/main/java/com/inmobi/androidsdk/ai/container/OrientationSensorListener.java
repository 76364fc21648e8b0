/*
 * Reacts to sensor events by reading the display rotation and, when it differs from the last
 * rotation seen, recomputing the ad container's requested size, clamped size and offset for the
 * new orientation. It then applies them to the container views, to the web view or its expanded
 * web view, and to any inline video background. Orientation state lives in fields on IMWebView:
 * lastSensorRotation filters repeated readings, previousRotation gates resizing and the
 * orientation event, and containerProperties holds the requested sizes, the position and the
 * results. Interstitial ads skip resizing but still receive the event.
 */
package com.inmobi.androidsdk.ai.container;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.inmobi.androidsdk.ai.controller.JSController.Dimensions;
import com.inmobi.androidsdk.ai.controller.util.AVPlayer;
import com.inmobi.androidsdk.impl.Constants;

class OrientationSensorListener implements SensorEventListener {
	final IMWebView webView;
	
	OrientationSensorListener(IMWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// getRotation is used from FROYO onward. Older platforms fall back to the deprecated
		// getOrientation, and its result is stored in the same field.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){
			webView.currentRotation = webView.display.getRotation();
		}else{
			webView.currentRotation = webView.display.getOrientation();
		}

		// Sensor events arrive far more often than the rotation changes. The comparison with
		// lastSensorRotation lets the rest run only once per change, and a value of -5 is skipped
		// as well.
		if(webView.currentRotation != - 5 && webView.currentRotation != webView.lastSensorRotation){
			try{
				if(Constants.DEBUG)Log.d("InMobiAndroidSDK_3.5.3", "IMWebView-> SensorEventListener, It came inside the listener" + webView.currentRotation);
				
				// This is recorded before any other work. If an exception is thrown below, this
				// listener does not retry the same rotation until the rotation changes again.
				webView.lastSensorRotation = webView.currentRotation;
				int deviceWidth = webView.context.getResources().getDisplayMetrics().widthPixels;
				int deviceHeight = webView.context.getResources().getDisplayMetrics().heightPixels;
			
				// On tablets the rotation shifts one step with wrap-around. For example,
				// ROTATION_90 (1) becomes 2 and ROTATION_270 (3) becomes 0, so the other axis
				// counts as portrait. Only currentRotation is shifted; lastSensorRotation keeps
				// the raw value.
				if(webView.isTablet){
					webView.currentRotation += 1;
	        		if(webView.currentRotation > 3){
	        			webView.currentRotation = 0;
	        		}
	        		if(Constants.DEBUG)Log.d("InMobiAndroidSDK_3.5.3", "IMWebView-> SensorEventListener, It is a tablet" + webView.currentRotation);
				}
						
				if(!webView.mIsInterstitialAd){
					// screen width for the new orientation; deviceWidth then holds the screen height
					int strippedHeight;
					switch(webView.currentRotation)
					{
					// In portrait the portrait request is used as is. After the swap,
					// strippedHeight is the shorter screen side and deviceWidth the longer; for
					// example, metrics of 1920x1080 give 1080 and 1920.
					case Surface.ROTATION_0:
					case Surface.ROTATION_180:
					{
						// from landscape to portrait
						webView.containerProperties.actualWidthRequested = webView.containerProperties.portraitWidthRequested;
						webView.containerProperties.actualHeightRequested = webView.containerProperties.portraitHeightRequested;
						
						if (deviceWidth > deviceHeight) {
							strippedHeight = deviceHeight;
						} else {
							strippedHeight = deviceWidth;
							deviceWidth = deviceHeight;
						}
						
						break;
					}
					
					// In landscape, and for any other value, the portrait request is swapped.
					// strippedHeight becomes the longer side and deviceWidth the shorter; for
					// example, metrics of 1080x1920 give 1920 and 1080.
					case Surface.ROTATION_90:
					case Surface.ROTATION_270:
					default:
					{
						// from portrait to landscape
						webView.containerProperties.actualWidthRequested = webView.containerProperties.portraitHeightRequested;
						webView.containerProperties.actualHeightRequested = webView.containerProperties.portraitWidthRequested;
						
						if (deviceWidth < deviceHeight) {
							strippedHeight = deviceHeight;
						} else {
							strippedHeight = deviceWidth;
							deviceWidth = deviceHeight;
						}
						
						break;
					}
					}
					// When zeroWidthHeight is set, the request becomes the whole screen for the
					// new orientation, overriding the values chosen in the switch.
					if(webView.containerProperties.zeroWidthHeight){
					 webView.containerProperties.actualWidthRequested = strippedHeight ;
					 webView.containerProperties.actualHeightRequested = deviceWidth ;
					}
					// Usable height is the screen height for this orientation minus topStuff, for
					// example 1920 - 50 = 1870. Both branches below clamp against it.
					int strippedHALF = deviceWidth- webView.containerProperties.topStuff;
					
					// While previousRotation is still -5, no layout is touched. The first handled
					// rotation only records state, and later rotations resize.
					if (webView.previousRotation != -5) {

						FrameLayout root;
						
						// When an expanded web view is showing, the content frame of its window is
						// searched instead of this view's.
						if(webView.mIsExpandUrlValid){
							 root = (FrameLayout) webView.expandedWebView
										.getRootView().findViewById(android.R.id.content);
						}
						else{
							 root = (FrameLayout) webView.getRootView()
										.findViewById(android.R.id.content);
						}
						FrameLayout child = null;
						RelativeLayout imAdContainer = null;
						// When root is found but child is not, nothing is resized below.
						if (root != null) {
							 // The wrapper frame and the ad container inside it are looked up by
							 // fixed view ids. If a lookup finds nothing, that variable stays
							 // null.
							 child = (FrameLayout) root
									.findViewById(435);
							if (child != null) {
								imAdContainer = (RelativeLayout) child
										.findViewById(438);
							}
						}
						
						
						if(webView.currentRotation == Surface.ROTATION_0 || webView.currentRotation == Surface.ROTATION_180){
							if(Constants.DEBUG)Log.d("InMobiAndroidSDK_3.5.3", "IMWebView-> SensorEventListener, It is the case from landscape to portrait");
							
							// The portrait width is capped at the screen width, and the height at
							// the space left below y. For example, a usable height of 1870 with y
							// = 100 and a requested height of 2000 gives 1770.
							webView.containerProperties.width =  Math.min(strippedHeight, webView.containerProperties.actualWidthRequested);
							
							int availableHeight = strippedHALF - webView.containerProperties.y;
							webView.containerProperties.height =  Math.min(webView.containerProperties.actualHeightRequested, availableHeight);
							
							// currentRight is negative when the box runs past the right edge, and
							// x then moves left by the overflow. For example, a screen width of
							// 1080 with x = 900 and width 300 gives -120 and x = 780. Only if x
							// turned negative is the width cut and x pinned to 0. y is kept as
							// given.
							int currentRight = strippedHeight-(webView.containerProperties.x+webView.containerProperties.width);
							
							int x=0,y=0;
							if(currentRight<0){
								x = currentRight+webView.containerProperties.x;
								if(x<0){
									webView.containerProperties.width = x+webView.containerProperties.width;
									x=0;
								}
							}
							else{
								x =webView.containerProperties.x;
							}
							y =webView.containerProperties.y;
							
							
							if (child != null) {

								// Padding on the wrapper places the ad at (x, y). The clamped
								// offset is saved as currentX/currentY and copied to the expanded
								// view's properties when one is showing.
								child.setPadding(x, y, 0, 0);
								
								webView.containerProperties.currentX = x;
								webView.containerProperties.currentY = y;
								
								AVPlayer player = webView.videoPlayer;
								if(webView.mIsExpandUrlValid){
									 webView.expandedWebView.containerProperties.currentX = webView.containerProperties.currentX;
									 webView.expandedWebView.containerProperties.currentY = webView.containerProperties.currentY;
									 player = webView.expandedWebView.videoPlayer;
								}
								
								// An inline video has to follow the container. Its background
								// layout is padded by the new offset plus the video's own offset
								// inside the ad, and a negative video offset leaves it untouched.
								if (player != null
										&& player.isInlineVideo()) {
									Dimensions dimensions = player.getPlayDimensions();

									if (dimensions != null && dimensions.x >=0
											&& dimensions.y >= 0) {
										player.getBackGroundLayout().setPadding(
												x + dimensions.x,
												y + dimensions.y, 0, 0);
									}
								}
								
								// The container and whichever web view is showing both get the
								// clamped size, and videoValidateWidth is kept equal to the new
								// width.
								imAdContainer.setLayoutParams(new FrameLayout.LayoutParams(
										webView.containerProperties.width,
										webView.containerProperties.height));
								
								
								if(webView.mIsExpandUrlValid){
									 webView.expandedWebView.setLayoutParams(new RelativeLayout.LayoutParams(
												webView.containerProperties.width,
												webView.containerProperties.height));
									webView.expandedWebView.videoValidateWidth = webView.containerProperties.width;
								}
								else{
									 webView.setLayoutParams(new RelativeLayout.LayoutParams(
												webView.containerProperties.width,
												webView.containerProperties.height));
									webView.videoValidateWidth = webView.containerProperties.width;
								}
								
								if(Constants.DEBUG)Log.d("InMobiAndroidSDK_3.5.3", "Dimentions: {"+x+" ,"+
										y+" ,"+
										webView.containerProperties.width+" ,"+
										webView.containerProperties.height+"}");
							}

						}
					
						else if(webView.currentRotation == Surface.ROTATION_90 || webView.currentRotation == Surface.ROTATION_270){
							if(Constants.DEBUG)Log.d("InMobiAndroidSDK_3.5.3", "IMWebView-> SensorEventListener, It is the case from portrait to landscape");
							
							// Landscape mirrors the portrait case on the other axis: the height is
							// capped by the usable height, and the width by the space to the right
							// of x.
							webView.containerProperties.height =  Math.min(strippedHALF, webView.containerProperties.actualHeightRequested);
							
							int availableWidth = strippedHeight - webView.containerProperties.x;
							webView.containerProperties.width =  Math.min(webView.containerProperties.actualWidthRequested, availableWidth);
							
							
							// currentBottom is negative when the box runs past the usable height,
							// and y then moves up by the overflow. For example, a usable height of
							// 1000 with y = 900 and height 300 gives -200 and y = 700. x is not
							// adjusted in this case.
							int currentBottom = strippedHALF-(webView.containerProperties.y+webView.containerProperties.height);
							
							int x=0,y=0;
							if(currentBottom<0){
								y = currentBottom+webView.containerProperties.y;
								if(y<0){
									webView.containerProperties.height = y+webView.containerProperties.height;
									y =0;
								}
							}
							else{
								y =webView.containerProperties.y;
							}
							x =webView.containerProperties.x;
							
							if (child != null) {

								// Placement, video sync and resizing follow the same steps as the
								// portrait branch, using the landscape size and offset.
								child.setPadding(x, y, 0, 0);
								
								webView.containerProperties.currentX = x;
								webView.containerProperties.currentY = y;
								
								AVPlayer player = webView.videoPlayer;
								if(webView.mIsExpandUrlValid){
									 webView.expandedWebView.containerProperties.currentX = webView.containerProperties.currentX;
									 webView.expandedWebView.containerProperties.currentY = webView.containerProperties.currentY;
									 player = webView.expandedWebView.videoPlayer;
								}
								
								if (player != null
										&& player.isInlineVideo()) {
									Dimensions dimensions = player.getPlayDimensions();

									if (dimensions != null && dimensions.x >=0
											&& dimensions.y >= 0) {
										player.getBackGroundLayout().setPadding(
												x + dimensions.x,
												y + dimensions.y, 0, 0);
									}
								}
								
								imAdContainer.setLayoutParams(new FrameLayout.LayoutParams(
										webView.containerProperties.width,
										webView.containerProperties.height));
								
								
								if(webView.mIsExpandUrlValid){
									 webView.expandedWebView.setLayoutParams(new RelativeLayout.LayoutParams(
												webView.containerProperties.width,
												webView.containerProperties.height));
									webView.expandedWebView.videoValidateWidth = webView.containerProperties.width;
								}
								else{
									 webView.setLayoutParams(new RelativeLayout.LayoutParams(
												webView.containerProperties.width,
												webView.containerProperties.height));
									webView.videoValidateWidth = webView.containerProperties.width;
								}
								
								if(Constants.DEBUG)Log.d("InMobiAndroidSDK_3.5.3", "Dimentions: {"+x+" ,"+
										y+" ,"+
										webView.containerProperties.width+" ,"+
										webView.containerProperties.height+"}");
							}
						}
						
						
						
					}
				}
				
				
				// The orientation event carries the possibly tablet-shifted rotation. It fires
				// after any resize, and not on the first handled rotation.
				if (webView.previousRotation != -5) {
					webView.fireOrientationChangeEvent(webView.currentRotation);
				}
				
				// This is stored only if nothing above threw, so after an exception
				// previousRotation keeps its old value.
				webView.previousRotation =  webView.currentRotation;
			}catch (Exception e) {
				// Any failure in the lookups, casts or layout calls is swallowed and logged only
				// in debug builds. Whatever was already applied stays in place.
				if(Constants.DEBUG)Log.w("InMobiAndroidSDK_3.5.3", "Exception while changing the container coordinates or width while orientation change", e);
			}
		}
	}
}
