/*
 * Turns the touch events the MapView passes to onTouchEvent into gestures, using a GestureDetector
 * built with the caller's listener. The detector reports gestures to that listener itself. This
 * class's own gesture callbacks check for null before each forward, and onScroll and onSingleTapUp
 * always report the event as not handled.
 */
package com.pririria.lib.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class GestureOverlay extends Overlay implements GestureDetector.OnGestureListener
{
	private GestureDetector detector;
	// never assigned; gestures reach the constructor's listener through the detector
	private GestureDetector.OnGestureListener listener;
	
    public GestureOverlay(Context pContext, GestureDetector.OnGestureListener pListener)
	{
		this.detector = null;
		this.listener = null;
		this.detector = new GestureDetector(pContext, pListener);
	}
	
	@Override
    public boolean onDown(MotionEvent pEvent)
	{
		return listener != null ? listener.onDown(pEvent) : false;
	}
	
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return listener != null ? listener.onFling(e1, e2, velocityX, velocityY) : false;
	}
	
	@Override
    public void onLongPress(MotionEvent e)
	{
		if(listener != null) listener.onLongPress(e);
	}
	
	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if(listener != null) listener.onScroll(e1, e2, distanceX, distanceY);
		return false;
	}
	
	@Override
    public void onShowPress(MotionEvent e) {
		if(listener != null) listener.onShowPress(e);
	}
	
	@Override
    public boolean onSingleTapUp(MotionEvent e)
	{
		if(listener != null) listener.onSingleTapUp(e);
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent pEvent, MapView pMapView)
	{
		// Returns the detector's verdict. True tells the MapView that the overlay consumed the
		// event, so the map does not also handle it.
		return detector.onTouchEvent(pEvent);
	}
}
