// Stand-in for Google Maps v1's MapController: moves and zooms the MapView at once (no animation).
package com.google.android.maps;

public class MapController {
  private final MapView mapView;

  MapController(MapView mapView) {
    this.mapView = mapView;
  }

  public void setCenter(GeoPoint point) {
    mapView.setCenter(point);
  }

  public void animateTo(GeoPoint point) {
    mapView.setCenter(point);
  }

  public int setZoom(int zoom) {
    return mapView.setZoom(zoom);
  }

  /** Picks the largest zoom at which the spans, in micro-degrees, fit in the view. */
  public void zoomToSpan(int latSpanE6, int lonSpanE6) {
    int w = Math.max(mapView.getWidth(), 1), h = Math.max(mapView.getHeight(), 1);
    int zoom = MapView.MAX_ZOOM;
    while (zoom > 1 && (lonSpanE6 / 1E6 * Projection.pixelsPerDegree(zoom) > w
        || latSpanE6 / 1E6 * Projection.pixelsPerDegree(zoom) > h)) zoom--;
    mapView.setZoom(zoom);
  }
}
