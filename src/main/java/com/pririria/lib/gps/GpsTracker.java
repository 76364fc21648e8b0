/*
 * Keeps the latest GPS position and satellite state in one shared instance and forwards location
 * events to at most one external listener. getInstance creates the instance on its first call;
 * start registers it with the LocationManager for GPS status and location updates, and stop
 * removes both. onLocationChanged stores the position, which onGpsStatusChanged compares on each
 * satellite-status event to decide the fix state. The hasFix flag is set and cleared from several
 * callbacks, so it reflects whichever of them ran last.
 */
package com.pririria.lib.gps;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GpsTracker implements GpsStatus.Listener, LocationListener {
	
	/**
	 * Stop status
	 */
	public static int STATE_IDLE = 0;
	
	/**
	 * GPS available status
	 */
	public static int STATE_FIXED = 1;
	
	/**
	 * Singleton instance
	 */
	private static GpsTracker instance;
	
	/**
	 * Application context
	 */
	private Context context;
	
	/**
	 * Location Manager
	 */
	private LocationManager locationManager = null;
	
	/**
	 * GPS running status
	 */
	private boolean running = false;
	
	/**
	 * Previous positions
	 */
	private double previousLatitude = 0;
	private double previousLongitude = 0;
	
	/**
	 * Latest positions
	 */
	private double latitude = 0d;
	private double longitude = 0d;
	
	/**
	 * Lates GPS attributes
	 */
	private double altitude = 0d;
	private double speed = 0d;
	private float accuracy = 0f;
	private long time = 0;
	private int satellitesInStatus = 0;
	private int satellitesInView = 0;
	private int maxSatellites = 0;
	/**
	 * Holds STATE_IDLE or STATE_FIXED and changes only in the satellite-status branch of
	 * onGpsStatusChanged.
	 */
	private int fixState = STATE_IDLE;
	private int timeToFirstFix = 0;
	/**
	 * Milliseconds and meters passed to requestLocationUpdates; they are read only in start, so
	 * they apply from the next start.
	 */
	private int minTime = 1000;
	private int minDistance = 0;
	private String statusText = "Unknown";
	private boolean hasFix = false;
	/**
	 * Refilled on each satellite-status event with the satellites reported at that moment.
	 */
	private List<GpsSatellite> satellites = new ArrayList<GpsSatellite>();
	
	/**
	 * Reference to external location listener
	 */
	private LocationListener listener = null;
	
	/**
	 * Reference to latest Location
	 */
	private Location location = null;
	
	/**
	 * Reference to last GPS status event
	 */
	private int lastStatusEvent = -1;
	
	/**
	 * Satellites used to provide current location
	 */
	private int satellitesUsed = -1;
	
	/**
	 * Set when a position change was seen, cleared when fewer than four satellites are in view
	 */
	private boolean fixPending = false;
	
	// Constructor
	private GpsTracker(Context context) {
		super();

		this.context = context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	// Methods
	public static GpsTracker getInstance(Context context) {
		// Later calls ignore their context. Keeping the application context stops the shared
		// instance from holding on to an activity.
		if(instance == null) {
			instance = new GpsTracker(context.getApplicationContext());
		}
		
		return instance;
	}
	
	public void start() {
		if(this.locationManager == null)
			this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		
		this.locationManager.addGpsStatusListener(this);
		// With a minimum distance of 0, updates are limited only by time, at most one per minTime
		// milliseconds.
		this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.minTime, this.minDistance, this);
		this.running = true;
	}
	
	public void setListener(LocationListener listener)
	{
		this.listener = listener;
	}

	public void stop() {
		if(this.locationManager != null) {
			this.locationManager.removeUpdates(this);
			this.locationManager.removeGpsStatusListener(this);
		}

		this.running = false;
		// The next start counts from its own first fix.
		this.latitude = 0d;
		this.longitude = 0d;
	}
	
	public boolean isRunning() {
		return this.running;
	}
	
	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}
	
	public double getSpeedKmh() {
		// Location speed is in meters per second; e.g. 10 m/s gives 36 km/h.
		return this.speed * 3.6;
	}
	
	public boolean hasFix() {
		return this.hasFix;
	}
	
	@Override
	public void onGpsStatusChanged(int event) {
		if(this.locationManager == null)
			return;
		
		// The status is fetched once per event and is read only by the first-fix and
		// satellite-status branches.
		GpsStatus gpsStatus = this.locationManager.getGpsStatus(null);
		
		switch(event) {
			case GpsStatus.GPS_EVENT_STARTED:
				this.lastStatusEvent = event;
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				this.lastStatusEvent = event;
				this.hasFix = false;
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				this.lastStatusEvent = event;
				this.timeToFirstFix = gpsStatus.getTimeToFirstFix();
				this.hasFix = true;
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				this.lastStatusEvent = event;
				this.maxSatellites = gpsStatus.getMaxSatellites();
				Iterator<GpsSatellite> sats = gpsStatus.getSatellites().iterator();

				int count = 0;
				int countUsed = 0;
				this.satellites.clear();
				while(sats.hasNext()) {
					GpsSatellite satellite = sats.next();
					count++;
					this.satellites.add(satellite);
					countUsed = satellite.usedInFix() ? countUsed + 1 : countUsed;
				}

				// Three or more satellites used in the fix set hasFix, but fewer does not clear it
				// here.
				if(countUsed >= 3)
					this.hasFix = true;
				this.satellitesInView = count;
				
				// A position counts as new only when it differs from the one stored at the last
				// such event and neither coordinate is exactly 0, which is the value stop resets
				// them to.
				if((this.previousLatitude != this.latitude || this.previousLongitude != this.longitude)
						&& this.latitude != 0 && this.longitude != 0) {
					this.previousLatitude = this.latitude;
					this.previousLongitude = this.longitude;
					this.fixState = GpsTracker.STATE_FIXED;
					this.fixPending = true;
				}
				else {
					// With no new position, fewer than four satellites in view drops the state to
					// IDLE and clears the pending flag. At four or more it goes back to FIXED only
					// while a change is still pending; e.g. pending with 5 in view gives FIXED,
					// and 3 in view gives IDLE.
					if(this.satellitesInView < 4)
					{
						this.fixState = GpsTracker.STATE_IDLE;
						this.fixPending = false;
					} 
					else if(this.satellitesInView >= 4 && this.fixPending)
					{
						this.fixState = GpsTracker.STATE_FIXED;
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.altitude = location.getAltitude();
		this.accuracy = location.getAccuracy();
		this.speed = location.getSpeed();
		this.time = location.getTime();
		Bundle bundle = location.getExtras();
		// Bundle.getInt returns 0 when the extras have no satellites key.
		if(bundle != null)
			this.satellitesUsed = bundle.getInt("satellites");
		
		if(this.listener != null)
			this.listener.onLocationChanged(location);
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		if(this.listener != null)
			this.listener.onProviderDisabled(provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		if(this.listener != null)
			this.listener.onProviderEnabled(provider);
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Only GPS provider statuses update statusText, hasFix and the satellite count, but the
		// external listener is told the status of every provider.
		if(provider.equals(LocationManager.GPS_PROVIDER)) {
			switch(status) {
				case LocationProvider.OUT_OF_SERVICE:
					this.statusText = "OUT_OF_SERVICE";
					Log.v("Status", "OUT_OF_SERVICE");
					this.hasFix = false;
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					this.statusText = "TEMPORARILY_UNAVAILABLE";
					Log.v("Status", "TEMPORARILY_UNAVAILABLE");
					this.hasFix = false;
					break;
				case LocationProvider.AVAILABLE:
					this.statusText = "AVAILABLE";
					Log.v("Status", "AVAILABLE");
					this.hasFix = true;
					break;
			}
			
			this.satellitesInStatus = extras.getInt("satellites");
		}
		
		if(this.listener != null)
			this.listener.onStatusChanged(provider, status, extras);
	}
}
