package com.pririria.app.taximeter.lib;

/**
 * One nearby-dealers query: the phone id, an optional keyword, the city and the position.
 */
public class ForecastRequest {
	public String pid;
	public String keyword;
	public String city;
	public double lat;
	public double lon;

	public ForecastRequest(String pid, String keyword, String city, double lat, double lon) {
		this.pid = pid;
		this.keyword = keyword;
		this.city = city;
		this.lat = lat;
		this.lon = lon;
	}
}
