// Stand-in for Google Maps v1's Projection: a plain equirectangular projection around the
// MapView's centre, 256 pixels for the whole world at zoom 0, doubling with each zoom level.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
  private final MapView mapView;

  Projection(MapView mapView) {
    this.mapView = mapView;
  }

  static double pixelsPerDegree(int zoom) {
    return 256.0 * (1 << zoom) / 360.0;
  }

  public Point toPixels(GeoPoint in, Point out) {
    if (out == null) out = new Point();
    GeoPoint c = mapView.getMapCenter();
    double scale = pixelsPerDegree(mapView.getZoomLevel()) / 1E6;
    out.x = (int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - c.getLongitudeE6()) * scale);
    out.y = (int) Math.round(mapView.getHeight() / 2.0 - (in.getLatitudeE6() - c.getLatitudeE6()) * scale);
    return out;
  }

  public GeoPoint fromPixels(int x, int y) {
    GeoPoint c = mapView.getMapCenter();
    double scale = pixelsPerDegree(mapView.getZoomLevel()) / 1E6;
    return new GeoPoint(
        (int) Math.round(c.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / scale),
        (int) Math.round(c.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / scale));
  }
}
