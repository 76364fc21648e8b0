/*
 * Builds a directions query URL, fetches it with HttpUtils.get and turns the JSON reply into Route
 * objects. getRoutes hands the reply to parseRoutes, which reads each route's first leg and
 * decodes its overview polyline into GeoPoints through decodePolyline. All members are static and
 * keep no state.
 */
package com.pririria.lib.gps.route;

import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteFetcher {
	/**
	 * Each value is a run of chars: subtract 63, take the low 5 bits, least significant first, and
	 * keep reading while bit 0x20 is set. Values are deltas in units of 1E-5 degrees, added to lat
	 * and lng. A string that ends inside a value makes charAt throw.
	 */
	protected static List<GeoPoint> decodePolyline(String encoded)
	{
		int index = 0;
		int lat = 0, lng = 0;

		List<GeoPoint> result = new ArrayList<GeoPoint>();
		while(index < encoded.length()) {
			int b, shift = 0, value = 0;
			do {
				b = encoded.charAt(index++) - 63;
				value |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The low bit carries the sign: a value of 4 gives 2, and 3 gives ~1, which is -2.
			int dlat = (value & 1) != 0 ? ~(value >> 1) : value >> 1;
			lat += dlat;

			shift = 0;
			value = 0;
			do {
				b = encoded.charAt(index++) - 63;
				value |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = (value & 1) != 0 ? ~(value >> 1) : value >> 1;
			lng += dlng;
			result.add(new GeoPoint(GeoUtils.toE6(lat / 1E5d), GeoUtils.toE6(lng / 1E5d)));
		}

		return result;
	}

	public static List<Route> getRoutes(String source, String target, boolean useGps, String units, String mode, String avoid, String lang) {
		StringBuilder query = new StringBuilder("http://maps.google.com/maps/api/directions/json");
		
		try {
			String targetStr = target;
			// These three destination names are swapped for a fixed street string before encoding;
			// any other target is sent as given.
			if(targetStr.equals("臺北京站") || targetStr.equals("京站") || targetStr.equals("台北京站")) {
				targetStr = "103台北市大同區承德路一段1號 ";
			}
			
			query.append("?origin=").append(URLEncoder.encode(source, "UTF-8"));
			query.append("&destination=").append(URLEncoder.encode(targetStr, "UTF-8"));
			if(useGps)
				query.append("&sensor=").append("true");
			else
				query.append("&sensor=").append("false");
			
			// Optional parameters are skipped when null and are appended without URL encoding.
			if(units != null)
				query.append("&units=").append(units);
			if(mode != null)
				query.append("&mode=").append(mode);
			if(avoid != null)
				query.append("&avoid=").append(avoid);
			if(lang != null)
				query.append("&language=").append(lang);
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.d("RouteUtility", "GetRoutePlanning: " + query);
		
		String response = com.pririria.net.HttpUtils.get(query.toString());
		
		return parseRoutes(response);
	}
	
	public static List<Route> parseRoutes(String response) {
		// Stays null for a null response or a status other than OK. A JSONException after the list
		// is created returns the routes parsed so far.
		List<Route> result = null;
		if(response != null) {
			try {
				Object data = new JSONObject(response).get("status");
				if(data.equals("OK")) {
					result = new ArrayList<Route>();
					JSONObject jsonObject = new JSONObject(response);
					JSONArray routes = jsonObject.getJSONArray("routes");
					for(int i = 0; i < routes.length(); i++) {
						Route route = new Route();
						JSONObject obj = routes.getJSONObject(i);
						route.copyrights = obj.getString("copyrights");
						route.legs = obj.getString("legs");
						// Distance and duration are the display text of the first leg only, while
						// legs keeps the whole array as JSON text.
						route.distance = obj.getJSONArray("legs").getJSONObject(0).getJSONObject("distance").getString("text");
						route.duration = obj.getJSONArray("legs").getJSONObject(0).getJSONObject("duration").getString("text");
						route.summary = obj.getString("summary");
						route.polyline = obj.getJSONObject("overview_polyline").getString("points");
						route.points = (ArrayList<GeoPoint>) RouteFetcher.decodePolyline(route.polyline);
						result.add(route);
					}
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
