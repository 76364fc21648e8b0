package com.pririria.mobilelocus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pririria.mobilelocus.collector.LocationCollector;
import com.pririria.positioning.ApiKeys;
import com.pririria.positioning.GeoPoint2;
import com.pririria.positioning.LocationSource;
import com.pririria.util.ManifestUtil;
import com.pririria.util.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <h1>Briefing</h1> 
 * 
 * <tt>LocationTracker</tt> is a singleton which combines GPS and Wi-Fi
 * locations and notifies the registered {@link LocationCallback} listeners.
 */
public class LocationTracker implements LocationListener {
	/** Shared instance of the <b>LocationTracker</b> object */
	static LocationTracker instance = null;
	
	/** Application context, held through a WeakReference */
	final WeakReference contextRef;
	
	/** LocationCollector实例对象 */
	private LocationCollector collector = null;
	
	/** Last location reported by the GPS provider */
	LocationFix lastGpsLocation = null;

	/**
	 * Concurrent callers of getInstance may each build an instance, since the null check is not
	 * synchronized.
	 */
	LocationSource source = null;

	/** 涉及到wifi 定位 */
	WifiLocator wifiLocator = null;

	GeoPoint2 lastLocation = null;

	/**
	 * The release check in removeListener counts these along with the active listeners.
	 */
	HashSet pendingListeners = new HashSet();

	/** for notifying listeners */
	private HashSet listeners = new HashSet();
	private HashSet removedListeners = new HashSet();

	/** Indicator flag which tells whether the API key has been verified */
	final AtomicBoolean authenticated = new AtomicBoolean(false);

	final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	private ScheduledExecutorService refreshExecutor = null;
	
	private Handler handler = new Handler();
	private final AtomicBoolean running = new AtomicBoolean(false);
	
	private Runnable notifyRunnable = new ScheduleFlushTask(this);

	LocationCallback listener = new ResultForwarder(this);

	private Runnable onAuthRunnable = new StartTask(this);
	private Runnable resetRunnable = new StopTask(this);

	/**
	 * @category SINGLETON
	 */
	LocationTracker(final Context pContext) {
		verifyManifest(pContext);
		contextRef = new WeakReference(pContext.getApplicationContext());
		// remember whether the fine location permission is granted
		ApiKeys.keyLoaded = PermissionUtil.hasPermission(pContext, Manifest.permission.ACCESS_FINE_LOCATION);
		collector = new LocationCollector(contextRef);
		wifiLocator = new WifiLocator(pContext);
	}

	/**
	 * Retrieving the instance of the <tt>LocationTracker</tt>.
	 * 
	 * @category SINGLETON
	 * @param pContext
	 *            The used context object
	 * @return A unique shared instance of <tt>LocationTracker</tt>
	 */
	public static LocationTracker getInstance(final Context pContext) {
		if (instance == null) {
			instance = new LocationTracker(pContext);
		}
		return instance;
	}

	void setLocation(final GeoPoint2 newLocation) {

		// True when exactly one side is null or the two differ; two nulls count as unchanged.
		final boolean changed = newLocation != null
				&& !newLocation.equals(this.lastLocation) || this.lastLocation != null
				&& !this.lastLocation.equals(newLocation); // it's a cross check

		if (!changed)
			return;

		this.lastLocation = newLocation;

		// Listeners run on the caller's thread, before the delayed flush is rescheduled, over a copy
		// taken under the lock, so they may add or remove listeners meanwhile.
		Object[] current;
		synchronized (this) {
			current = listeners.toArray();
		}
		for (Object listener : current)
			((LocationCallback) listener).onLocation(newLocation);

		// Cancels the pending flush first, so a burst of updates leads to one flush 1 second after
		// the last.
		this.handler.removeCallbacks(this.notifyRunnable);
		this.handler.postDelayed(this.notifyRunnable, 1000);
	}


	public static void verifyManifest(final Context context) {
		// check if the app has the required permissions
		final PackageManager pm = context.getPackageManager();
		final String packageName = context.getPackageName();
		ManifestUtil.requirePermission(pm, packageName, Manifest.permission.INTERNET);
		ManifestUtil.requirePermission(pm, packageName, Manifest.permission.ACCESS_COARSE_LOCATION);
		ManifestUtil.requirePermission(pm, packageName, Manifest.permission.ACCESS_NETWORK_STATE);
		ManifestUtil.requirePermission(pm, packageName, Manifest.permission.ACCESS_WIFI_STATE);
		ManifestUtil.requirePermission(pm, packageName, Manifest.permission.CHANGE_WIFI_STATE);
		ManifestUtil.requirePermission(pm, packageName, Manifest.permission.READ_PHONE_STATE);
		ManifestUtil.requirePermission(pm, packageName, Manifest.permission.WAKE_LOCK);

		// check if the app declares the receiver
		ManifestUtil.requireReceiver(context, "com.pririria.mobilelocus.MobileLocusReceiver");

		// check that the API key meta-data is declared in AndroidManifest
		if (ApiKeys.getKey(context) == null) {
			// Throws, so constructing the tracker without the key meta-data fails.
			throw new IllegalStateException(String.format("No meta-data '%s' added in AndroidManifest", "PRIRIRIA_KEY"));
		}
	}

	private void startRefresh() {
		if (this.refreshExecutor == null) {
			this.refreshExecutor = Executors.newScheduledThreadPool(1);
			// Runs the task right away, then every 5 minutes until stop() shuts the executor down.
			this.refreshExecutor.scheduleAtFixedRate(new CollectorRefreshTask(this), 0, 5 * 60, TimeUnit.SECONDS);
		}
	}

	/**
	 * Returns the Wi-Fi location if available, otherwise the last GPS location.
	 * 
	 * @return location The current location, or <code>null</code> if there is none
	 */
	final GeoPoint2 currentLocation() {
		// A Wi-Fi fix takes priority over GPS whatever its accuracy.
		final GeoPoint2 wifiFix = wifiLocator.getLastFix();
		return (wifiFix != null ? wifiFix : lastGpsLocation);
	}

	/**
	 * Holds the flag's lock so only one check runs at a time; result 0 starts the tracker on the
	 * handler thread, -105 gives up, and any other code retries after 5 seconds.
	 */
	final void authenticate() {
		synchronized (authenticated) {
			if (authenticated.get())
				return;
			final Context context = (Context) contextRef.get();
			// If the context is gone, the singleton is dropped so a later getInstance builds a new
			// one.
			if (context == null) {
				instance = null;
				return;
			}

			final int result = ApiKeys.readSettingInt(context, "l.geoservice.example");
			switch (result) {
			case 0:
				authenticated.set(true);
				handler.post(onAuthRunnable);
				break;
			case -105:
				Log.e("MoblieLocus", "驗證失敗");
				break;
			default:
				// retry in 5 seconds
				scheduler.schedule(new AuthRetryTask(this), 5, TimeUnit.SECONDS);
				break;
			}
		}

	}

	final void scheduleReset() {
		handler.post(resetRunnable);
	}

	/**
	 * Starts the periodic refresh and the location collector.
	 * <h2>Operation / Concurrency</h2><br />
	 * It is safe to call this more than once; the refresh task is only
	 * registered once.<br />
	 */
	public void start() {
		// Guarded by running, so start and stop cannot interleave.
		synchronized (running) {
			if (running.get())
				return;

			startRefresh();
			collector.start();
			running.set(true);
		}
	}


	/**
	 * Registers a {@link LocationCallback}. If a location is already known it
	 * is delivered to the callback right away.
	 * 
	 * @see LocationCallback
	 */
	public synchronized void addListener(LocationCallback listener) {
		// The known location is delivered before registration, on the caller's thread.
		if (lastLocation != null)
			listener.onLocation(lastLocation);

		listeners.add(listener);
		scheduler.schedule(new AuthTask(this), 0, TimeUnit.SECONDS);
	}

	/**
	 * Stops the periodic refresh and the location collector.
	 * <h2>Operation/Concurrency</h2><br />
	 * This method may be used in conjunction with
	 * {@link #start()} to turn the location service on and off.
	 * <br />
	 * @uiThread
	 */
	public void stop() {
		synchronized (running) {
			if (!running.get())
				return;
			if (refreshExecutor != null) {
				refreshExecutor.shutdown();
				refreshExecutor = null;
			}

			collector.stop();
			running.set(false);
			final Context context = (Context) contextRef.get();
			if (context == null) {
				instance = null;
				return;
			}

			LocationCollector.scheduleUpload(context);
		}
	}

	/**
	 * Removes a LocationCallback from the listeners.
	 * <h2>Operation/Concurrency</h2><br />
	 * When the last listener is removed, a release task is scheduled.<br />
	 * @see LocationCallback
	 * @uiThread
	 */
	public synchronized void removeListener(final LocationCallback listener) {
		listeners.remove(listener);
		removedListeners.remove(listener);
		pendingListeners.remove(listener);

		// no listener for service, release internal objects
		if (listeners.size() == 0 && pendingListeners.size() == 0) {
			scheduler.schedule(new ReleaseTask(this), 0, TimeUnit.SECONDS);
		}

		final Context context = (Context) contextRef.get();
		if (context == null) {
			instance = null;
			this.scheduleReset();
			return;
		}

		LocationCollector.scheduleUpload(context);
	}

	@Override
	public void onLocationChanged(final Location location) {
		if (location == null)
			return;

		// Accuracy and altitude are truncated to ints; provider type 8 marks the GPS fix.
		lastGpsLocation = new LocationFix(location.getLatitude(), location.getLongitude(), (int) location.getAccuracy(),
				(int) location.getAltitude(), 8);
		setLocation(currentLocation());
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
