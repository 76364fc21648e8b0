package com.pririria.positioning;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.pririria.mobilelocus.LocationCallback;

import java.util.HashSet;

/**
 * The GPS source: while it has listeners it takes GPS fixes and hands each to them as a
 * GeoPoint2, with the accuracy in the source slot and provider type 8, as LocationTracker makes
 * its GPS fixes. Listeners are added on a thread with a Looper.
 */
public class LocationSource implements LocationListener {
  private final LocationManager locationManager;
  private final HashSet listeners = new HashSet();

  public LocationSource(Context context) {
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  public synchronized void addListener(LocationCallback listener) {
    if (listeners.isEmpty()) {
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0F, this);
    }
    listeners.add(listener);
  }

  public synchronized void removeListener(LocationCallback listener) {
    if (listeners.remove(listener) && listeners.isEmpty()) {
      locationManager.removeUpdates(this);
    }
  }

  @Override
  public synchronized void onLocationChanged(Location location) {
    GeoPoint2 point = new GeoPoint2(location.getLatitude(), location.getLongitude(),
        (int) location.getAccuracy(), location.getAltitude(), 8);
    for (Object listener : listeners) {
      ((LocationCallback) listener).onLocation(point);
    }
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }
}
