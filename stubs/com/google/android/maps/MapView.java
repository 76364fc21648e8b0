// Stand-in for Google Maps v1's MapView (a map renderer is not rebuilt): a plain view that keeps
// a centre and a zoom, draws its overlays on a plain background, hands touches to them (a tap
// that none takes goes to their onTap) and places child views at GeoPoints.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
  static final int MAX_ZOOM = 21;

  private final List<Overlay> overlays = new ArrayList<Overlay>();
  private final MapController controller = new MapController(this);
  private final Projection projection = new Projection(this);
  private GeoPoint center = new GeoPoint(0, 0);
  private int zoom = 15;

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
    setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
  }

  public MapView(Context context, String apiKey) {
    this(context, (AttributeSet) null);
  }

  public MapController getController() {
    return controller;
  }

  public Projection getProjection() {
    return projection;
  }

  public List<Overlay> getOverlays() {
    return overlays;
  }

  public GeoPoint getMapCenter() {
    return center;
  }

  public int getZoomLevel() {
    return zoom;
  }

  void setCenter(GeoPoint point) {
    center = point;
    requestLayout();
    invalidate();
  }

  int setZoom(int level) {
    zoom = Math.max(1, Math.min(MAX_ZOOM, level));
    requestLayout();
    invalidate();
    return zoom;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (Overlay overlay : new ArrayList<Overlay>(overlays)) overlay.draw(canvas, this, false);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    for (int i = overlays.size() - 1; i >= 0; i--)
      if (overlays.get(i).onTouchEvent(event, this)) return true;
    if (event.getAction() == MotionEvent.ACTION_UP) {
      GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
      for (int i = overlays.size() - 1; i >= 0; i--)
        if (overlays.get(i).onTap(point, this)) return true;
    }
    return true;
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    measureChildren(widthSpec, heightSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
      int x = 0, y = 0;
      if (child.getLayoutParams() instanceof LayoutParams) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Point p = lp.point != null ? projection.toPixels(lp.point, null)
            : new Point(getWidth() / 2, getHeight() / 2);
        x = p.x - w / 2;
        y = lp.alignment == LayoutParams.BOTTOM_CENTER ? p.y - h : p.y - h / 2;
      }
      child.layout(x, y, x + w, y + h);
    }
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.CENTER);
  }

  /** Places a child view at a GeoPoint. */
  public static class LayoutParams extends ViewGroup.LayoutParams {
    public static final int CENTER = Gravity.CENTER;
    public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public GeoPoint point;
    public int alignment;

    public LayoutParams(int width, int height, GeoPoint point, int alignment) {
      super(width, height);
      this.point = point;
      this.alignment = alignment;
    }
  }
}
