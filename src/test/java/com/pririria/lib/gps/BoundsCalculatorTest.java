package com.pririria.lib.gps;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.GeoPoint;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class BoundsCalculatorTest {
	@Test
	public void boundsEncloseAllPoints() {
		Bounds bounds = BoundsCalculator.computeBounds(Arrays.asList(
				new GeoPoint(25000000, 121500000), new GeoPoint(25100000, 121400000), new GeoPoint(24900000, 121600000)));
		assertEquals(25100000, bounds.maxLatitude);
		assertEquals(24900000, bounds.minLatitude);
		assertEquals(121600000, bounds.maxLongitude);
		assertEquals(121400000, bounds.minLongitude);

		Bounds empty = BoundsCalculator.computeBounds(Collections.<GeoPoint>emptyList());
		assertEquals(Integer.MAX_VALUE, empty.maxLatitude);
		assertEquals(Integer.MIN_VALUE, empty.minLongitude);
	}
}
