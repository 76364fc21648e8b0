package com.pririria.app.taximeter;

import android.app.Application;

import com.google.android.maps.GeoPoint;
import com.pririria.lib.gps.route.Route;
import com.pririria.mobilelocus.LocationCallback;
import com.pririria.mobilelocus.LocationTracker;
import com.pririria.positioning.GeoPoint2;

import java.util.List;

/**
 * The application: starts the location tracker and keeps its latest fix, the routes of the last
 * fare forecast and the route points that the record screens show.
 */
public class MyApp extends Application implements LocationCallback {
	private GeoPoint2 latestFix = null;
	private List<Route> records = null;
	private List<GeoPoint> routePoints = null;

	@Override
	public void onCreate() {
		super.onCreate();
		LocationTracker.getInstance(this).addListener(this);
	}

	@Override
	public void onLocation(GeoPoint2 point) {
		latestFix = point;
	}

	public GeoPoint2 getLatestFix() {
		return latestFix;
	}

	public List<Route> getRecords() {
		return records;
	}

	public void setRecords(List<Route> records) {
		this.records = records;
	}

	public List<GeoPoint> getRoutePoints() {
		return routePoints;
	}

	public void setRoutePoints(List<GeoPoint> routePoints) {
		this.routePoints = routePoints;
	}
}
