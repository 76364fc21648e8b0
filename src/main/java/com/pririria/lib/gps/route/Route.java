/*
 * A serializable holder for one directions route: its distance and duration text, encoded
 * polyline, decoded points and raw JSON fields.
 */
package com.pririria.lib.gps.route;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;

public class Route implements Serializable {
	public String distance = null;
	public String duration = null;
	public String polyline = null;
	public ArrayList<GeoPoint> points = null;
	public String copyrights = null;
	public String legs = null;
	public String summary = null;
}
