/*
 * Finds the smallest box of E6 latitudes and longitudes that holds every point in a list.
 */
package com.pririria.lib.gps;

import com.google.android.maps.GeoPoint;

import java.util.List;

public class BoundsCalculator {
	public static Bounds computeBounds(List<GeoPoint> points) {
		Bounds bounds = new Bounds();
		// The first point seeds all four edges, so no default survives unless the list is empty,
		// which returns the defaults unchanged; e.g. E6 points (1,5) and (3,2) give latitude 1..3
		// and longitude 2..5.
		boolean firstPoint = true;
		
		for(GeoPoint point : points) {
			if(firstPoint) {
				bounds.maxLatitude = point.getLatitudeE6();
				bounds.minLatitude = point.getLatitudeE6();
				bounds.maxLongitude = point.getLongitudeE6();
				bounds.minLongitude = point.getLongitudeE6();
				firstPoint = false;
			}
			else {
				bounds.maxLatitude = Math.max(point.getLatitudeE6(), bounds.maxLatitude);
				bounds.minLatitude = Math.min(point.getLatitudeE6(), bounds.minLatitude);
				bounds.maxLongitude = Math.max(point.getLongitudeE6(), bounds.maxLongitude);
				bounds.minLongitude = Math.min(point.getLongitudeE6(), bounds.minLongitude);
			}
		}
		
		return bounds;
	}
}
