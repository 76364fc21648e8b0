package com.pririria.lib.gps.route;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;

import com.google.android.maps.GeoPoint;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records GPS positions into a track, notifies listeners on each accepted point and can append
 * batches to a file on external storage.
 */
public class RouteRecorder implements GpsStatus.Listener, LocationListener {
	
	/**
	 * Target folder on external storage to store gps track data
	 */
	private static String STORAGE_DIR = Environment.getExternalStorageDirectory().toString() + "/Android/data/route/";
	
	/**
	 * Current context
	 */
	private Context context = null;
	
	/**
	 * Instance of LocationManager
	 */
	private LocationManager locationManager = null;
	
	/**
	 * List of tarcked positions;
	 */
	private List<TrackPoint> points = new ArrayList<TrackPoint>();
	
	/**
	 * Target file on external storage to store gps track data.
	 */
	private File file = null;
	
	/**
	 * List of registered route recorder callbacks
	 */
	private List<TrackListener> trackListeners = new ArrayList<TrackListener>();
	
	/**
	 * List of objects which implements FixStateListener interface
	 */
	private List<FixStateListener> fixListeners = new ArrayList<FixStateListener>();
	
	/**
	 * Latest recorded track point
	 */
	private TrackPoint lastPoint = null;
	
	/**
	 * Minimum update interval
	 */
	private int minTime = 1000;
	
	/**
	 *  Save threshold
	 *  Track points are written into disk when reaching this number
	 */
	private int saveBatchSize = 2500;
	
	/**
	 * Flag to setup auto-save
	 */
	private boolean autoSave = false;
	
	/**
	 * Tracking active flag
	 */
	private boolean recording = false;
	
	/**
	 * Default file prefix string
	 */
	private String filePrefix = "Path";
	
	/**
	 * Saved points.
	 */
	private int savedCount = 0;
	
	/**
	 * Minimum speed (km/h)
	 */
	private int minSpeed = -1;
	
	/**
	 * Minimum distance
	 */
	private int minDistance = 0;
	
	// Constructor
	public RouteRecorder(Context context) {
		super();
		
		this.context = context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public static List<GeoPoint> parsePoints(String json) {
		List<GeoPoint> result = null;
		try {
			if(json != null && !json.equals("")) {
				result = new ArrayList<GeoPoint>();
				// Saved entries are JSON strings holding objects, so escapes and the quotes around
				// each object are stripped before parsing.
				JSONArray jsonArray = new JSONArray(json.replace("\\", "").replace("\"{", "{").replace("}\"", "}"));
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					result.add(new GeoPoint(object.optInt("lat"), object.optInt("lon")));
				}
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
			// Returns null both for null or empty input and for malformed JSON, and an empty list
			// for "[]".
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Convert GeoPoint list into JSON array
	 */
	public static JSONArray pointsToJson(List<GeoPoint> points) {
		JSONArray array = null;
		if(points != null) {
			array = new JSONArray();
			try {
				for(GeoPoint point : points) {
					JSONObject object = new JSONObject();
					object.put("lat", point.getLatitudeE6());
					object.put("lon", point.getLongitudeE6());
					// Each object is stored as a string, not a nested object; parsePoints relies
					// on this when it unwraps entries.
					array.put(object.toString());
				}
			}
			catch(JSONException ex) {
				ex.printStackTrace();
			}
		}
		
		return array;
	}
	
	public static JSONArray trackToJson(List<TrackPoint> points) {
		JSONArray array = null;
		if(points != null) {
			array = new JSONArray();
			try {
				for(TrackPoint point : points) {
					JSONObject object = new JSONObject();
					object.put("alt", point.altitude);
					object.put("lat", point.latitude);
					object.put("lon", point.longitude);
					object.put("speed", point.speed);
					object.put("time", point.time);
					object.put("accuracy", point.accuracy);
					object.put("bearing", point.bearing);
					// Entries are stored as strings, as in pointsToJson; saveTrack strips the
					// escapes when writing.
					array.put(object.toString());
				}
			}
			catch(JSONException ex) {
				ex.printStackTrace();
			}
		}
		
		return array;
	}
	
	/**
	 * Create new output file wiht unique name.
	 * @return target output XML file
	 */
	private File createFile() {
		File dir = new File(STORAGE_DIR);
		if(!dir.exists()) {
			dir.mkdir();
		}
		
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
 		StringBuffer filename = new StringBuffer(this.filePrefix);
 		// The name has one-second resolution, so two files created in the same second with the
 		// same prefix get the same name.
 		filename.append("_").append(timeStampFormat.format(Calendar.getInstance().getTime())).append(".xml");
 		return new File(STORAGE_DIR, filename.toString());
	}
	
	public RouteRecorder setMinDistance(int minDistance) {
		this.minDistance = minDistance;
		return this;
	}
	
	public RouteRecorder configureSave(boolean autoSave, String prefix) {
		this.autoSave = autoSave;
		// A null or empty prefix keeps the current prefix, by default "Path".
		if(prefix != null && !prefix.equals(""))
			this.filePrefix = prefix;
		return this;
	}
	
	/**
	 * Get all tracked points.
	 */
	public List<GeoPoint> getPoints() {
		// Returns null, not an empty list, when nothing has been recorded; the list is a new copy
		// each call.
		List<GeoPoint> result = null;
		if(!this.points.isEmpty()) {
			result = new ArrayList<GeoPoint>();
			for(TrackPoint point : points)
				result.add(point);
		}
		
		return result;
	}
	
	/**
	 * Add new point on current track
	 */
	public void addPoint(double latitude, double longitude) {
		this.addPoint(latitude, longitude, 0d, 0f, 0f, 0l);
	}
	
	/**
	 * Add new point on current track
	 */
	public void addPoint(double latitude, double longitude, double altitude, float accuracy, float bearing, long time) {
		TrackPoint point = new TrackPoint(latitude, longitude);
		point.altitude = altitude;
		point.accuracy = accuracy;
		point.bearing = bearing;
		point.time = time;
		
		if(this.points == null)
			this.points = new ArrayList<TrackPoint>();
		this.points.add(point);
		this.lastPoint = point;
		
		this.notifyTrackListeners();
	}
	
	/**
	 * Add new point on current track.
	 */
	public void addPoint(GeoPoint point) {
		// Converts from E6 back to degrees, so precision is limited to the GeoPoint's six
		// decimals.
		this.addPoint(point.getLatitudeE6() / 1E6d, point.getLongitudeE6() / 1E6d);
	}
	
	/**
	 * Register track callback listener
	 * @param listener callback target
	 */
	public void addTrackListener(TrackListener listener) {
		if(this.trackListeners == null)
			this.trackListeners = new ArrayList<TrackListener>();
		// A listener already registered is not added again.
		if(this.trackListeners.indexOf(listener) == -1)
			trackListeners.add(listener);
	}
	
	/**
	 * Register fix state listener
	 * @param listener callback target
	 */
	public void addFixListener(FixStateListener listener) {
		if(this.fixListeners.indexOf(listener) == -1)
			this.fixListeners.add(listener);
	}
	
	/**
	 * Notify fix listeners
	 */
	protected void notifyFixChanged(boolean fixed) {
		if(this.fixListeners == null || this.fixListeners.isEmpty())
			return;
		
		for(FixStateListener listener : this.fixListeners) {
			listener.onFixChanged(fixed);
		}
	}
	
	/**
	 * Reset tracked path
	 */
	public RouteRecorder clear() {
		if(!points.isEmpty())
			this.points.clear();
		// savedCount must go back to 0 with the list, or the next subList would start past the
		// end.
		this.savedCount = 0;
		this.lastPoint = null;
		
		return this;
	}
	
	/**
	 * Set minimum speed to save in kilometers per hour
	 * @param value Minimum speed in kilometers per hour.
	 */
	public RouteRecorder setMinSpeed(int value) {
		this.minSpeed = value;
		
		return this;
	}
	
	/**
	 * Set minimum update time.
	 * @param milliseconds Minimum milliseconds between location updates.
	 */
	public RouteRecorder setMinTime(int milliseconds) {
		this.minTime = milliseconds;
		
		return this;
	}
	
	public RouteRecorder saveTrack(List<TrackPoint> points) {
		try {
			if(points == null || points.size() == 0)
				return this;

			if(this.file == null)
				this.file = this.createFile();

			String batch = trackToJson(points).toString().replace("\\", "").replace("\"{", "{").replace("}\"", "}");
			try(RandomAccessFile writer = new RandomAccessFile(this.file, "rw")) {
				// Each batch is added after earlier batches in the same file: it takes the place of
				// their closing bracket, joined by a comma, so the file stays one JSON array.
				if(writer.length() > 0) {
					writer.seek(writer.length() - 1);
					batch = "," + batch.substring(1);
				}
				writer.write(batch.getBytes());
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	/**
	 * Notify track listeners
	 */
	protected void notifyTrackListeners() {
		if(this.trackListeners == null || this.trackListeners.isEmpty())
			return;
		
		for(TrackListener listener : this.trackListeners) {
			// Expects lastPoint to be set; each listener gets the point, its coordinates and a
			// full copy of the path, in that order.
			listener.onTrackPoint(this.lastPoint);
			listener.onLocationUpdated(this.lastPoint.latitude, this.lastPoint.longitude);
			listener.onPathUpdated(this.getPoints());
		}
	}
	
	/**
	 * Return flag indicating whether the route recorder is recording
	 */
	public boolean isRecording() {
		return this.recording;
	}
	
	/**
	 * Start route recorder
	 */
	public void start() {
		if(this.locationManager == null)
			this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

		// minTime and minDistance are read only here, so setters called after start have no effect
		// until the next start.
		this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
		this.locationManager.addGpsStatusListener(this);

		this.recording = true;
		// Each start begins a new output file; points from earlier runs that were not saved go
		// into it.
		this.file = this.createFile();
	}

	/**
	 * Stop route recorder
	 */
	public void stop() {
		this.recording = false;
		if(this.locationManager != null) {
			this.locationManager.removeUpdates(this);
			this.locationManager.removeGpsStatusListener(this);
			// Clearing the manager makes the next start fetch it again from the context.
			this.locationManager = null;
		}
		
		if(this.autoSave) {
			// Writes only the points not yet saved by a batch in onLocationChanged or an earlier stop.
			this.saveTrack(this.points.subList(this.savedCount, this.points.size()));
			this.savedCount = this.points.size();
		}
	}
	
	/**
	 * Gps Status change event handler
	 */
	@Override
	public void onGpsStatusChanged(int event) {
		switch(event) {
			case GpsStatus.GPS_EVENT_STARTED:
				// The engine has started; no position is known yet.
				this.notifyFixChanged(false);
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				this.notifyFixChanged(false);
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				this.notifyFixChanged(true);
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// A fix needs three or more satellites used in it, as GpsTracker counts them.
				int used = 0;
				if(this.locationManager != null)
					for(GpsSatellite satellite : this.locationManager.getGpsStatus(null).getSatellites())
						used = satellite.usedInFix() ? used + 1 : used;
				this.notifyFixChanged(used >= 3);
				break;
		}
	}

	/**
	 * Location updated event handler
	 */
	@Override
	public void onLocationChanged(Location location) {
		this.lastPoint = new TrackPoint(location.getLatitude(), location.getLongitude());
		this.lastPoint.altitude = location.getAltitude();
		this.lastPoint.accuracy = location.getAccuracy();
		this.lastPoint.bearing = location.getBearing();
		// Stored in km/h so it can be compared with minSpeed, which is given in km/h.
		this.lastPoint.speed = location.getSpeed() * 3.6d;
		// Uses the device clock instead of the fix time from the location.
		this.lastPoint.time = System.currentTimeMillis();
		if(this.points == null)
			this.points = new ArrayList<TrackPoint>(); 
		// A minSpeed of -1 keeps all points; otherwise only points strictly faster are kept, for
		// example minSpeed 5 drops a point at 5 km/h.
		if(this.minSpeed == -1 || this.lastPoint.speed > this.minSpeed) {
			this.points.add(this.lastPoint);
			this.notifyTrackListeners();
		}
		
		if(this.autoSave) {
			// A batch is written only when more than saveBatchSize (2500) unsaved points exist, so
			// at least 2501 points per batch.
			if(this.points.size() - this.savedCount > this.saveBatchSize) {
				this.saveTrack(this.points.subList(this.savedCount, this.points.size()));
				this.savedCount = this.points.size();
			}
		}
	}

	/**
	 * Location provider disabled event handler
	 */
	@Override
	public void onProviderDisabled(String provider) {
		// Do nothing
	}

	/**
	 * Location provider enables event handler
	 */
	@Override
	public void onProviderEnabled(String provider) {
		// Do nothing
	}

	/**
	 * Location provider status change event handler
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Do nothing
	}
}
