/*
 * A box of E6 coordinates whose defaults span the whole int range.
 */
package com.pririria.lib.gps;

public class Bounds {
	public int maxLatitude = Integer.MAX_VALUE;
	public int minLatitude = Integer.MIN_VALUE;
	public int maxLongitude = Integer.MAX_VALUE;
	public int minLongitude = Integer.MIN_VALUE;
}
