package com.pririria.app.taximeter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.pririria.lib.gps.Bounds;
import com.pririria.lib.gps.BoundsCalculator;
import com.pririria.lib.view.PolylineOverlay;
import com.pririria.taximeter.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The record's route on a full-screen map; a double tap zooms in.
 */
public class TaxiTravelMap extends MapActivity {

    MapView mapView = null;
    GestureDetector gestureDetector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.travel_map);
        mapView = (MapView) findViewById(R.id.mapview);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mapView.getController().setZoom(mapView.getZoomLevel() + 1);
                return true;
            }
        });
        mapView.setOnTouchListener(new MapTouchListener(this));

        final List<GeoPoint> points = ((MyApp) getApplication()).getRoutePoints();
        if (points != null && !points.isEmpty()) {
            PolylineOverlay overlay = new PolylineOverlay(new ArrayList<GeoPoint>(points));
            overlay.setColor(Color.parseColor("#3d84b8"));
            overlay.setStrokeWidth(8);
            mapView.getOverlays().add(overlay);
            // The span needs the map's size, so it is set once the map is laid out.
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    Bounds bounds = BoundsCalculator.computeBounds(points);
                    mapView.getController().zoomToSpan(bounds.maxLatitude - bounds.minLatitude,
                            bounds.maxLongitude - bounds.minLongitude);
                    mapView.getController().setCenter(new GeoPoint((bounds.maxLatitude + bounds.minLatitude) / 2,
                            (bounds.maxLongitude + bounds.minLongitude) / 2));
                }
            });
        }
    }

    @Override
    protected boolean isRouteDisplayed() {
        return true;
    }
}
