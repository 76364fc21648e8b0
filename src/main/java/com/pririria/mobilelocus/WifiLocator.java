/*
 * Turns Wi-Fi scans and cell fixes into a debounced position estimate for its registered
 * callbacks. Each scanned access point is checked against a cache of query results. A fresh, valid
 * record becomes an estimator sample, while a missing or stale one starts a WifiQuery, whose
 * callback fills the cache and rescans that point. Each scan batch schedules EstimateTask one
 * second later on the Handler. Its result passes through updateFix, which holds back a change that
 * comes within ten seconds of the last published fix. Adding a listener starts scanning, cell
 * updates and a periodic purge; removing the last one stops them.
 */
package com.pririria.mobilelocus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.pririria.positioning.CellSnapshot;
import com.pririria.positioning.GeoPoint2;
import com.pririria.positioning.WifiAccessPoint;
import com.pririria.positioning.WifiListener;
import com.pririria.positioning.WifiScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class WifiLocator implements WifiListener, Runnable {
	/**
	 * updateFix uses the last published fix and its publish time to decide whether a fix is a
	 * change and whether it must wait.
	 */
	private LocationFix lastFix = null;
	private long lastFixTime = 0L;
	private int failCount = 0;
	/**
	 * Query results keyed by BSSID. Records older than thirty minutes are stale to isFresh and
	 * removed by purgeExpired.
	 */
	HashMap accessPoints = new HashMap();
	/**
	 * BSSIDs with a query in progress, so each access point has at most one query at a time.
	 */
	HashMap pendingScans = new HashMap();
	private Context context;
	private CellTracker cellTracker;
	private volatile boolean running = false;
	private List listeners = new ArrayList();
	/**
	 * Runs WifiQuery tasks one at a time, off the caller's thread.
	 */
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
	private WifiScanner scanner;
	/**
	 * Passed to every WifiQuery; start fills them from the cell snapshot.
	 */
	private int scanMinRssi = -1;
	private int scanMaxRssi = -1;
	/**
	 * Handler() binds to the constructing thread's Looper, so posted tasks run on that thread, and
	 * the constructor needs a thread with a Looper.
	 */
	Handler handler = new Handler();
	WifiSampleEstimator estimator = new WifiSampleEstimator();
	private LocationCallback cellListener = new LocationUpdateListener(this);
	/**
	 * Each posted task is a single instance, so removeCallbacks can cancel an earlier post before
	 * it is posted again.
	 */
	Runnable updateTask = new EstimateTask(this);
	/**
	 * Fix held back by updateFix, published by delayedTask.
	 */
	LocationFix pendingFix = null;
	private Runnable delayedTask = new PendingFixTask(this);
	/**
	 * A new scheduler is made on each start and shut down on stop; it runs the periodic purge.
	 */
	private ScheduledExecutorService scheduler;

	public WifiLocator(Context context) {
		this.context = context;
		this.scanner = WifiScanner.getInstance(context);
		this.cellTracker = CellTracker.getInstance(this.context);
	}

	/**
	 * Returns null unless the record exists, is valid and accepts the given signal level.
	 * Otherwise it builds a fix from the record's position, accuracy and provider type.
	 */
	final LocationFix lookup(String mac, int level) {
		AccessPointRecord info = (AccessPointRecord) this.accessPoints.get(mac);
		if (info == null) {
			return null;
		} else if (!info.isValid()) {
			return null;
		} else if (!info.isWithinRange(level)) {
			return null;
		} else {
			try {
				return new LocationFix(info.latitude, info.longitude,
						info.accuracy, 0, info.providerType());
			} catch (Exception e) {
				Log.e("err", String.format("mac:%s, loc:%f, %f, acc:%d, clu:%d", new Object[] { info.mac,
						Double.valueOf(info.latitude), Double.valueOf(info.longitude),
						Integer.valueOf(info.accuracy), Integer.valueOf(info.rangeMode) }));
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * With no network available, processScans(null) still schedules an estimate from the samples
	 * held. If a network is available but not connected, nothing happens.
	 */
	private synchronized void scanWifi(WifiAccessPoint accessPoint) {
		if (!this.isConnected()) {
			if (!this.hasActiveNetwork())
				this.processScans(null);
		} else {
			if (this.pendingScans.get(accessPoint.getBssid()) == null) {
				this.pendingScans.put(accessPoint.getBssid(), accessPoint);
				WifiQuery query = new WifiQuery(this.context, new ScanResultCallback(this, accessPoint),
						accessPoint.getBssid(), accessPoint.getLevel(), this.scanMinRssi, this.scanMaxRssi);
				// A zero delay runs the query as soon as the executor's single thread is free.
				this.executor.schedule(query, 0L, TimeUnit.SECONDS);
			}

		}
	}

	private synchronized void setPendingFix(LocationFix fix) {
		this.pendingFix = fix;
		// Cancelling first means only the latest held-back fix is published, ten seconds after the
		// last hold-back.
		this.handler.removeCallbacks(this.delayedTask);
		this.handler.postDelayed(this.delayedTask, 10000L);
	}

	/**
	 * Entry point for EstimateTask and PendingFixTask into the private updateFix.
	 */
	static void applyFix(WifiLocator locator, LocationFix fix) {
		locator.updateFix(fix);
	}

	/**
	 * Entry point for ScanResultCallback into the private processScans.
	 */
	static void applyScans(WifiLocator locator, WifiAccessPoint[] accessPoints) {
		locator.processScans(accessPoints);
	}

	/**
	 * A fix is published only when it differs from the last one, with null counted as a value. For
	 * example, null after null is ignored, but null after a fix is a change.
	 */
	private synchronized void updateFix(LocationFix fix) {

		if (fix != null && !fix.equals(this.lastFix) || this.lastFix != null && !this.lastFix.equals(fix)) {
			// changes within 10 seconds of the last one are held back
			if (System.currentTimeMillis() - this.lastFixTime < 10000L) {
				this.setPendingFix(fix);
				return;
			}


			// The fix published now replaces any held-back one.
			this.handler.removeCallbacks(this.delayedTask);
			this.lastFix = fix;
			this.lastFixTime = System.currentTimeMillis();
			if (fix == null)
				this.failCount = 0;


			// Callbacks run on the calling thread while the locator's lock is held.
			for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();
					((LocationCallback) iterator.next()).onLocation(fix))
				;

			return;

		}

	}

	/**
	 * Called for each scan batch, and with null to reschedule the estimate only.
	 */
	private synchronized void processScans(WifiAccessPoint[] scanned) {
		if (scanned != null) {
			for (WifiAccessPoint accessPoint : scanned) {
				if (this.isFresh(accessPoint)) {
					LocationFix fix = this.lookup(accessPoint.getBssid(), accessPoint.getLevel());
					if (fix != null) {
						this.estimator.addSample(fix);
					}
				}
			}
		}

		this.handler.removeCallbacks(this.updateTask);
		// Batches within one second of each other push the estimate back, so a burst of batches
		// leads to a single estimate.
		this.handler.postDelayed(this.updateTask, 1000L);
	}

	final boolean isWifiEnabled() {
		WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Runs under processScans' lock. Only a valid record at most thirty minutes old returns true.
	 * A missing record, or a stale one with no query pending, starts a query and returns false;
	 * the point counts once the callback processes it again.
	 */
	private boolean isFresh(WifiAccessPoint accessPoint) {
		AccessPointRecord info = (AccessPointRecord) this.accessPoints.get(accessPoint.getBssid());
		if (info != null) {
			if (!info.isValid())
				return false;

			if (System.currentTimeMillis() - info.timestamp <= 1800000L)
				return true;

			if (this.pendingScans.get(accessPoint.getBssid()) != null)
				return false;
		}

		this.scanWifi(accessPoint);
		return false;
	}

	/**
	 * Does nothing while already running, so it can be called on every addListener.
	 */
	private synchronized void start() {
		if (!this.running) {
			this.cellTracker.addListener(this.cellListener);
			this.running = true;
			this.scanner.register(this, 30000);
			// Schedules a first estimate before any scan arrives.
			this.processScans(null);
			this.scheduler = Executors.newScheduledThreadPool(1);
			// The first purge runs after fifteen minutes, then one runs every fifteen minutes.
			this.scheduler.scheduleAtFixedRate(this, 900000L, 900000L, TimeUnit.MILLISECONDS);
			CellSnapshot snapshot;
			// Range limits stay at -1 until the cell tracker has a snapshot.
			if ((snapshot = this.cellTracker.getSource().getLastSnapshot()) != null) {
				this.scanMinRssi = snapshot.getMinRssi();
				this.scanMaxRssi = snapshot.getMaxRssi();
			}
		}
	}

	/**
	 * Does nothing unless running. The shut-down scheduler is replaced on the next start.
	 */
	private synchronized void stop() {
		if (this.running) {
			this.cellTracker.removeListener(this.cellListener);
			this.running = false;
			this.scanner.unregister(this);
			this.scheduler.shutdown();
		}
	}

	/**
	 * Holds the locator's lock so query callbacks cannot change the map while this runs.
	 */
	private synchronized void purgeExpired() {
		Iterator iterator = this.accessPoints.values().iterator();
		long now = System.currentTimeMillis();

		while (iterator.hasNext()) {
			AccessPointRecord info;
			if (now - (info = (AccessPointRecord) iterator.next()).timestamp > 1800000L) {
				iterator.remove();
			}
		}

	}

	private boolean isConnected() {
		NetworkInfo activeNetwork = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// Requires a connection, whereas hasActiveNetwork below requires only that a network is
		// available.
		return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
	}

	private boolean hasActiveNetwork() {
		NetworkInfo activeNetwork = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isAvailable();
	}

	public GeoPoint2 getLastFix() {
		return this.lastFix;
	}

	public void addListener(LocationCallback listener) {
		this.listeners.add(listener);
		this.start();
	}

	@Override
	public void onWifiScanned(WifiAccessPoint[] scanned) {
		this.processScans(scanned);
	}

	public void removeListener(LocationCallback listener) {
		this.listeners.remove(listener);
		if (this.listeners.size() == 0) {
			// The locator stops once the last listener is removed.
			this.stop();
		}
	}

	/**
	 * Runs on the scheduler at the fixed rate set in start.
	 */
	@Override
	public void run() {
		this.purgeExpired();
	}

}
