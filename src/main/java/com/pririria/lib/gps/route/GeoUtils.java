package com.pririria.lib.gps.route;

public final class GeoUtils {
	/**
	 * Parse distance string into meters
	 * @return Distance in meters, otherwise 0 if unable to parse distance
	 */
	public static double parseDistance(String string) {
		double result = 0d;
		try {
			// Thousands separators go first, so "1,234 km" gives 1234000.
			string = string.replace(",", "");
			// Units are checked in order km, mi, ft, then plain metres, so "1.5 km" gives 1500 and
			// "2 mi" gives 3218.
			if(string.indexOf("公里") != -1 || string.indexOf("km") != -1)
				result = Double.valueOf(string.replace("公里", "").replace("km", "").trim()) * 1000d;
			else if(string.indexOf("英里") != -1 || string.indexOf("mi") != -1)
				result = Double.valueOf(string.replace("英里", "").replace("mi", "").trim()) * 1609d;
			else if(string.indexOf("英尺") != -1 || string.indexOf("ft") != -1)
				result = Double.valueOf(string.replace("英尺", "").replace("ft", "").trim()) * 0.3048d;
			else
				result = Double.valueOf(string.replace("公尺", "").replace("m", "").trim());
		}
		catch(Exception ex) { }

		return result;
	}
	
	public static int toE6(double value) {
		// Truncates toward zero, so 25.0339999 becomes 25033999.
		return (int) (value * 1E6); 
	}
}
