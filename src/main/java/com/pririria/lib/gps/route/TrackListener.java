package com.pririria.lib.gps.route;

import com.google.android.maps.GeoPoint;

import java.util.List;

/**
 * 
 * RouteRecorder Callback
 * 
 *
 */
public interface TrackListener {
	
	/**
	 * Callback when new track point is added.
	 * @param point track point
	 */
	public void onTrackPoint(TrackPoint point);
	
	/**
	 * Callback when all tracked points are updated as list.
	 * @param points list of all tarck positions
	 */
	public void onPathUpdated(List<GeoPoint> points);
	
	/**
	 * Callback when location is updated;
	 * @param latitude new latitude
	 * @param longitude new longitude
	 */
	public void onLocationUpdated(double latitude, double longitude);
}
