// Stand-in for Google Maps v1's Overlay: something the MapView draws and hands touches to.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
  }

  public boolean onTouchEvent(MotionEvent event, MapView mapView) {
    return false;
  }

  public boolean onTap(GeoPoint point, MapView mapView) {
    return false;
  }
}
