// Stand-in for Google Maps v1's ItemizedOverlay: draws a marker at each item and reports a tap on
// one through onTap(int).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
  private final Drawable defaultMarker;
  private final List<Item> items = new ArrayList<Item>();
  private int lastFocusedIndex = -1;

  public ItemizedOverlay(Drawable defaultMarker) {
    this.defaultMarker = defaultMarker;
  }

  /** Centres the marker's bounds on the point it marks. */
  protected static Drawable boundCenter(Drawable marker) {
    int w = Math.max(marker.getIntrinsicWidth(), 1), h = Math.max(marker.getIntrinsicHeight(), 1);
    marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
    return marker;
  }

  protected abstract Item createItem(int i);

  public abstract int size();

  /** Reads the items again through createItem; call after each change. */
  protected final void populate() {
    items.clear();
    for (int i = 0; i < size(); i++) items.add(createItem(i));
  }

  protected void setLastFocusedIndex(int index) {
    lastFocusedIndex = index;
  }

  public int getLastFocusedIndex() {
    return lastFocusedIndex;
  }

  protected boolean onTap(int index) {
    return false;
  }

  @Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    if (shadow) return;
    Point p = new Point();
    for (Item item : items) {
      mapView.getProjection().toPixels(item.getPoint(), p);
      Rect b = defaultMarker.copyBounds();
      defaultMarker.setBounds(b.left + p.x, b.top + p.y, b.right + p.x, b.bottom + p.y);
      defaultMarker.draw(canvas);
      defaultMarker.setBounds(b);
    }
  }

  @Override
  public boolean onTap(GeoPoint point, MapView mapView) {
    Point tap = mapView.getProjection().toPixels(point, null);
    Point p = new Point();
    for (int i = items.size() - 1; i >= 0; i--) {
      mapView.getProjection().toPixels(items.get(i).getPoint(), p);
      if (defaultMarker.getBounds().contains(tap.x - p.x, tap.y - p.y)) {
        lastFocusedIndex = i;
        return onTap(i);
      }
    }
    return false;
  }
}
