/*
 * Meters a taxi trip on a background thread that reads GpsTracker once per second and takes the
 * first non-zero fix as the origin. After that, on every third tick with a fix, if the speed is
 * above a threshold, it adds the straight-line distance from the previous sample to the total.
 * Slower ticks add to idle and elapsed counters instead. Every tick with a fix pushes the counters
 * to the registered TripListeners. loadRoute should run before fares are computed, since it loads
 * the rate segments and the speed threshold for the current time of day; start launches the
 * worker, and stop or reset ends it.
 */
package com.pririria.app.taximeter.lib;

import android.content.Context;

import com.pririria.app.taximeter.lib.model.RateRecord;
import com.pririria.app.taximeter.lib.storage.RateDatabase;
import com.pririria.lib.gps.AddressResolver;
import com.pririria.lib.gps.GpsTracker;

import java.util.ArrayList;
import java.util.Calendar;

public class FareCalculator implements Runnable {
	
	/**
	 * These three fields are static, so all instances share them: a loadRoute on one calculator
	 * changes the threshold every other calculator sees.
	 */
	private static int sampleInterval = 3;
	private static long[] segmentIds = null;
	/**
	 * Speed in km/h, compared with getSpeedKmh. Until a route is loaded it is 0, so any positive
	 * speed counts as moving.
	 */
	private static double speedThreshold = 0;
	
	private Context context;
	private AddressResolver locationProvider = null;
	private GpsTracker gpsTracker = null;
	private ArrayList<TripListener> listeners = new ArrayList<TripListener>();
	
	/**
	 * Meters, as returned by Location.distanceTo; calculateFare divides by 1000 to get kilometers.
	 */
	private double totalDistance = 0;
	private double lastStepDistance = 0;
	private long elapsedTicks = 0;
	/**
	 * Counts consecutive slow ticks and goes back to 0 on the first fast tick. elapsedTicks also
	 * rises only on slow ticks, but only reset clears it.
	 */
	private long idleTicks = 0;
	private int loopIntervalMs = 1000;
	private int rateMode = 0;
	private boolean running = false;
	/** The one worker thread that may loop; an older one ends when it sees another here. */
	private Thread worker = null;
	/**
	 * When both fixedLat and fixedLon are 0, there is no origin yet and the worker takes the next
	 * fix as the origin.
	 */
	private double fixedLat = 0.0;
	private double fixedLon = 0.0;
	private double currentSpeed = 0.0;
	private String currency = "NTD";
	
	private RateRecord[] segments = null;
	private RateDatabase rateDatabase = null;
	
	private String fare = null;
	private String country = null;
	private String city = null;
	
	private boolean modeSwitchEnabled = false;
	
	public FareCalculator(Context cxt) {
		locationProvider = new AddressResolver(cxt);
		gpsTracker = GpsTracker.getInstance(cxt);
		gpsTracker.start();
		this.context = cxt;
	}
	
	/**
	 * Seconds since local midnight, as a string; for example, 14:30:15 gives 14*3600 + 30*60 + 15
	 * = 52215.
	 */
	public static String timeOfDayString() {
		
		Calendar calendar = Calendar.getInstance();
		int time_of_day = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE)*60 + calendar.get(Calendar.SECOND);
		return String.valueOf(time_of_day);
	}
	
	/**
	 * Hours 18 through 5 map to mode 1 and hours 6 through 17 to mode 0. Listeners are told of a
	 * change only when modeSwitchEnabled is set.
	 */
	private void updateRateMode() {
		
		Calendar calendar = Calendar.getInstance();
		int hour_now = calendar.get(Calendar.HOUR_OF_DAY);
		
		if (hour_now < 6 || hour_now >= 18) {
			if (rateMode != 1) {
				if (modeSwitchEnabled) {
					notifyRateModeChanged();
				}
			}
			rateMode = 1;
		} else {
			if (rateMode != 0) {
				if (modeSwitchEnabled) {
					notifyRateModeChanged();
				}
			}
			rateMode = 0;
		}
		
	}
	
	private synchronized void notifyRateModeChanged() {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); ++i) {
				listeners.get(i).onRateModeChanged(rateMode);
			}
		}
	}
	
	/**
	 * Prices the trip with the first segment only, converting meters to kilometers; for example,
	 * 2500 m becomes 2.5. With no segments, or after a NullPointerException, the result is 0.0.
	 */
	public double calculateFare(double distance, long idleTicks) {
		
		double result = 0.0;
		
		try {
			if (segments != null && segments.length > 0) {
				result = rateDatabase.calculateFare(segments[0], distance / 1000.0, idleTicks);
			}
		} catch (NullPointerException ex) {
			// the fare stays 0.0
		}
		
		return result;
	}
	
	/**
	 * Also clears running, so a live worker exits at its next loop check while the GPS tracker
	 * keeps running. Zeroing the fixed location makes the next fix a new origin.
	 */
	public void reset() {
		totalDistance = 0.0;
		lastStepDistance = 0.0;
		elapsedTicks = 0;
		idleTicks = 0;
		running = false;
		fixedLat = 0.0;
		fixedLon = 0.0;
		currentSpeed = 0.0;
		fare = null;
	}
	
	public void setFixedLocation(double lat, double lon) {
		fixedLat = lat;
		fixedLon = lon;
	}
	
	public synchronized void addListener(TripListener listener) {
		if (listeners != null) {
			listeners.add(listener);
		}
	}

	/**
	 * Opens the rate database, queries segments for the country, city, taxi type and current
	 * second of the day, and closes the database on both paths. Returns true only when at least
	 * one segment was found.
	 */
	public boolean loadRoute(String country, String city, int taxiType) {
		
		boolean result = false;

		this.country = country;
		this.city = city;
		
		rateDatabase = new RateDatabase(context);
		rateDatabase.openDatabase();
		
		long seconds = Long.parseLong(timeOfDayString());
		
		segments = rateDatabase.queryRates(this.country, this.city, seconds, taxiType);
		
		if (segments != null && segments.length != 0) {
			
			result = true;
			
			segmentIds = new long[segments.length];
			
			// currency, speedThreshold and fare are overwritten on each pass, so the last
			// segment's values win, while segmentIds keeps every rate id.
			for (int i = 0; i < segments.length; ++i) {
				currency = segments[i].currency;
				speedThreshold = segments[i].timeClassBase;
				segmentIds[i] = segments[i].rateId;
				fare = segments[i].referenceText;
				
			}
			
			rateDatabase.closeDatabase();
			
		} else {
			rateDatabase.closeDatabase();
		}
		
		return result;
		
	}
	
	public synchronized void clearListeners() {
		if (listeners != null && listeners.size() > 0) {
			listeners.clear();
		}
	}
	
	public synchronized void removeListener(TripListener listener) {
		if (listeners != null) {
			int index = listeners.indexOf(listener);
			if (index >= 0) {
				listeners.remove(index);
			}
		}
	}
	
	public synchronized void notifyListeners() {
		if (listeners != null) {
			TripListener listener;
			for (int i = 0; i < listeners.size(); ++i) {
				listener = listeners.get(i);
				if (listener != null) {
					listener.onDistanceChanged(totalDistance, elapsedTicks);
					listener.onIdleChanged(idleTicks, elapsedTicks);
					listener.onDistanceStep(lastStepDistance, totalDistance);
				}
			}
		}
	}
	
	/**
	 * A second start while running does nothing. The new thread is stored in worker before it
	 * starts, so the run loop's identity check accepts it and any older thread drops out.
	 */
	public synchronized void start() {
		if (!running) {
			if (!gpsTracker.isRunning()) {
				gpsTracker.start();
			}
			running = true;
			worker = new Thread(this);
			worker.start();
		}
	}
	
	/**
	 * The worker is not joined; it leaves its loop after its current sleep, up to loopIntervalMs
	 * later.
	 */
	public synchronized void stop() {
		running = false;
		gpsTracker.stop();
	}
	
	public String getFare() {
		return fare;
	}
	
	@Override
	public void run() {

		int counter = 0;
		double geo_lat = 0.0;
		double geo_lon = 0.0;
		android.location.Location pointA = null;
		android.location.Location pointB = null;
		
		while (running && worker == Thread.currentThread()) {
			
			geo_lat = gpsTracker.getLatitude();
			geo_lon = gpsTracker.getLongitude();
			
			// A reading of exactly 0.0 in either coordinate is treated as no fix, and that tick
			// neither advances the counter nor notifies listeners.
			if (geo_lat != 0.0 && geo_lon != 0.0) {
				
				++counter;
				
				if (fixedLat == 0.0 && fixedLon == 0.0) {
					
					setFixedLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude());
					pointA = new android.location.Location("GeoLocation");
					pointA.setLatitude(fixedLat);
					pointA.setLongitude(fixedLon);
					
				} else {
					
					currentSpeed = gpsTracker.getSpeedKmh();
					// counter cycles through 0, 1 and 2, and a distance sample is taken only at 2.
					// Counting the origin tick as the 1st tick with a fix, samples fall on the
					// 2nd, 5th and 8th, whether or not the earlier ticks were fast.
					counter = counter % sampleInterval;
					
					// moving: add distance every sampleInterval ticks; otherwise count idle time
					if (currentSpeed > speedThreshold) {
				
						if (counter == sampleInterval-1) {
							
							pointB = new android.location.Location("GeoLocation");
							pointB.setLatitude(gpsTracker.getLatitude());
							pointB.setLongitude(gpsTracker.getLongitude());
							
							// pointA is set only when the origin came from GPS inside this loop.
							// If a fixed location was supplied beforehand, pointA stays null and
							// every step adds 0.
							if (pointA != null && pointB != null) {
								lastStepDistance = pointA.distanceTo(pointB);
								// The new sample becomes the start of the next step, so distances
								// chain from point to point rather than back to the origin.
								pointA = new android.location.Location(pointB);
								setFixedLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude());
							} else {
								lastStepDistance = 0.0;
							}

							totalDistance += lastStepDistance;
						}
						
						if (idleTicks != 0) {
							idleTicks = 0;
						}
						
					} else {
						++elapsedTicks;
						++idleTicks;
					}
					
				}
				
				notifyListeners();
				
			}
			
			if (modeSwitchEnabled) {
				updateRateMode();
			}
			
			try {
				Thread.sleep(loopIntervalMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
