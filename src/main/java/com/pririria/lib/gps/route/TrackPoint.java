/*
 * A map point that also keeps degree coordinates and fix details for a recorded track.
 */
package com.pririria.lib.gps.route;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

public class TrackPoint extends GeoPoint implements Serializable{
	protected double latitude = 0d;
	protected double longitude = 0d;
	public double altitude = 0d;
	public double speed = 0d;
	public float accuracy = 0f;
	public float bearing = 0f;
	public long time = 0;
	
	public TrackPoint(double latitude, double longitude) {
		this((int)(latitude * 1E6), (int)(longitude * 1E6));
		// The parent gets truncated E6 values, and the exact doubles are then stored over the ones
		// the int constructor derived.
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public TrackPoint(int latitudeE6, int longitudeE6) {
		super(latitudeE6, longitudeE6);
		this.latitude = latitudeE6 / 1E6d;
		this.longitude = longitudeE6 / 1E6d;
	}
}
