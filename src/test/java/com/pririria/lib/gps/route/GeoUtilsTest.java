package com.pririria.lib.gps.route;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeoUtilsTest {
	@Test
	public void parseDistanceReadsUnitsIntoMetres() {
		assertEquals(1500d, GeoUtils.parseDistance("1.5 km"), 1e-9);
		assertEquals(3000d, GeoUtils.parseDistance("3 公里"), 1e-9);
		assertEquals(3218d, GeoUtils.parseDistance("2 mi"), 1e-9);
		assertEquals(30.48d, GeoUtils.parseDistance("100 ft"), 1e-9);
		assertEquals(350d, GeoUtils.parseDistance("350 m"), 1e-9);
		assertEquals(80d, GeoUtils.parseDistance("80 公尺"), 1e-9);
		assertEquals(0d, GeoUtils.parseDistance("far"), 0d);
	}
}
