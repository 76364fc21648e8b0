/*
 * Turns cell changes from the positioning cell source into location fixes for LocationCallback
 * listeners. A snapshot that passes requestIfStale is stored, and run is scheduled on a
 * single-thread scheduler. run looks the cell up in a one-hour cache keyed by LAC, or else queries
 * the service in place. It then builds a LocationFix and delivers it either directly or through
 * the handler. Listening to the source starts with the first listener and stops when none remain.
 * lastFix, pendingFix and the listener list are guarded by this object's lock, which DeliverTask
 * also takes. The cache is touched only from run.
 */
package com.pririria.mobilelocus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.pririria.positioning.CellListener;
import com.pririria.positioning.CellSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class CellTracker implements CellListener, Runnable {

	/**
	 * Shared instance of the <tt>CellTracker</tt>
	 */
	private static CellTracker instance = null;

	private Context context = null;
	
	/** Snapshot to be queried by run() */
	private CellSnapshot cellSource = null;
	
	private long lastRunTime = 0;
	private LocationFix lastFix = null;

	/**
	 * With one thread, scheduled runs execute one after another and never overlap.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	private IntRange lastRange;
	private boolean highAccuracy = false;
	private boolean started = false;
	
	/** for notifying listeners */
	private ArrayList listeners = new ArrayList();

	/**
	 * new Handler() binds to the looper of the thread that runs the constructor, so posted
	 * deliveries run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * The newest fix waiting for DeliverTask; it is package-visible so that task can read it.
	 */
	LocationFix pendingFix = null;
	
	private com.pririria.positioning.CellTracker locationSource = null;

	/**
	 * Maps a boxed LAC to a HashSet of CacheEntry. The long keys in findCached and cacheResult
	 * both box to Long, so lookups match stores.
	 */
	private HashMap cache = new HashMap();
	private Runnable deliverRunnable = new DeliverTask(this);
	
	private CellTracker(Context pContext) {
		this.context = pContext;
		this.locationSource = com.pririria.positioning.CellTracker.getInstance(pContext);
	}
	
	/**
	 * Retrieving the instance of the <tt>CellTracker</tt>.
	 * 
	 * @see CellTracker
	 * @category SINGLETON
	 * @param pContext
	 *            The used context object
	 * @return A unique shared instance of <tt>CellTracker</tt>
	 */
	public static CellTracker getInstance(Context pContext) {
		if (instance == null) {
			instance = new CellTracker(pContext);
		}
		return instance;
	}
	
	public com.pririria.positioning.CellTracker getSource() {
		return this.locationSource;
	}
	
	@Override
	public void onCellChanged(CellSnapshot cellSnapshot) {
		if (!cellSnapshot.isValid())
			return;
		this.requestIfStale(cellSnapshot);
	}

	/**
	 * Returns the first fresh entry for the LAC whose record is unreliable or whose ID range holds
	 * cid; when several match, HashSet order decides. Stale entries are skipped but stay in the
	 * set until none are fresh.
	 */
	private CacheEntry findCached(long lac, int cid) {
		
		HashSet entries = (HashSet) this.cache.get(lac);
		if(entries != null) {
			boolean exists = false;
			CacheEntry matchedEntry = null;
			CellRecord tmpCell = null;
			Iterator i = entries.iterator();
			while(i.hasNext()) {
				CacheEntry tmpEntry = (CacheEntry) i.next();
				// 個別soft expire
				if (!tmpEntry.isFresh()) continue;
				tmpCell = tmpEntry.cell;
				
				exists = true;
				if (!tmpCell.isReliable() || tmpCell.range.contains(cid)) {
					matchedEntry = tmpEntry;
					break;
				}
			}
	
			// no fresh entry left for this LAC
			if (!exists)
				this.cache.remove(lac);
			
			return matchedEntry;
		}
		
		return null;
	}
	
	private void cacheResult(long lac, CellRecord cellRecord) {
		
		HashSet entries = (HashSet) this.cache.get(lac);
		if(entries == null) entries = new HashSet();
		
		entries.add(new CacheEntry(this, cellRecord));
		this.cache.put(lac, entries);
	}
	
	private synchronized void scheduleDeliver(LocationFix cellFix) {
		// anyway cancelling delayed delivery
		this.handler.removeCallbacks(deliverRunnable);
		
		this.pendingFix = cellFix;
		// Even a zero delay defers delivery to the handler's thread. Because callbacks are removed
		// first, at most one post is queued, and it delivers whatever pendingFix holds when it
		// runs.
		this.handler.postDelayed(deliverRunnable, 0);
	}
	
	private synchronized void startListening() {
		if (this.started) return;
		
		this.started = true;
		
		this.locationSource.addListener(this);
		// Asks for the source's current snapshot at once, so the first listener need not wait for
		// a cell change.
		this.requestIfStale(this.locationSource.getCurrentSnapshot());
	}
	
	synchronized void deliver(final LocationFix point) {
		// Null-safe two-way comparison. For example, lastFix null and point null counts as
		// unchanged, while lastFix set and point null counts as changed, and null is then passed
		// to listeners.
		boolean changed = (point != null && !point.equals(this.lastFix)) || (this.lastFix != null && !this.lastFix.equals(point));

		if (!changed) return;
		
		// Cancels a queued DeliverTask so it cannot deliver the earlier pending fix after this
		// one.
		this.handler.removeCallbacks(deliverRunnable);
		this.lastFix = point;
		// Listeners are called under this lock, on whichever thread calls deliver: the scheduler
		// thread or the handler's thread.
		for (Iterator i = this.listeners.iterator(); i.hasNext();)
			((LocationCallback) i.next()).onLocation(point);
	}
	
	private synchronized void stopListening() {
		if (!this.started) return;
		
		this.started = false;
		
		this.locationSource.removeListener(this);
	}
	
	private void scheduleQuery(CellSnapshot pCellSource) {
		this.cellSource = pCellSource;
		// With zero delay, run starts as soon as the single thread is free. It reads cellSource
		// only then, so a later call made before it starts makes it use the newer snapshot.
		this.scheduler.schedule(this, 0, TimeUnit.SECONDS);
	}
	
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info != null && info.isAvailable() && info.isConnected())
			return true;
		return false;
	}

	public synchronized void addListener(LocationCallback pCallback) {
		this.listeners.add(pCallback);
		
		this.startListening();
	}
	
	public synchronized void requestIfStale(CellSnapshot cellSnapshot) {
		boolean outOfRange = false;
		
		long elapsed = System.currentTimeMillis() - this.lastRunTime;

		if (cellSnapshot == null || !cellSnapshot.isValid()) return;

		if (this.highAccuracy &&
				(!this.lastRange.contains(cellSnapshot.getCellId()))) outOfRange = true;
		
		// lastRunTime starts at 0, so the first valid snapshot always passes the time test.
		if (elapsed > 0) {
			// Example without high accuracy: a last run 8000 ms ago exceeds 7500 and queries. A
			// last run 5000 ms ago queries only if the stored snapshot is ready and differs from
			// this one.
			if (elapsed > (this.highAccuracy ? 30000 : 7500) || outOfRange
					|| ((this.cellSource != null) && this.cellSource.isReady() && 
							!this.cellSource.equals(cellSnapshot))) {
				
				this.scheduleQuery(cellSnapshot);
			}
		}
	}

	public synchronized void removeListener(LocationCallback pCallback) {
		this.listeners.remove(pCallback);
		
		if (this.listeners.size() == 0) {
			this.stopListening();
		}
	}
	
	@Override
	public void run() {
		
		// Without a network, run returns before stamping lastRunTime, so the next cell change is
		// not held back by the time limit.
		if (!this.isNetworkAvailable()) return;

		this.lastRunTime = System.currentTimeMillis();
		// Reads the field once, so scheduleQuery calls made during this run do not change which
		// snapshot it uses.
		CellSnapshot snapshot = this.cellSource.copy();
		
		CellRecord cellInfo = null;
		CacheEntry cached = this.findCached(snapshot.getLac(), snapshot.getCellId());
		if (cached == null) {
			CellQuery query = new CellQuery(this.context, snapshot.getCellInfo(),
					snapshot.getNetworkType());
			// The query runs inside this scheduler thread; only an answer is cached.
			query.run();
			CellRecord cell = query.getResult();
			if (cell != null) this.cacheResult(snapshot.getLac(), cell);

			cellInfo = cell;
		} else {
			cellInfo = cached.cell;
		}

		if (cellInfo == null)
			return;

		// Type 2 gives provider 32, type 3 gives 16, and any other type gives 128; for example, a
		// type-3 answer yields a fix with provider 16.
		int providerType = 128;

		switch (cellInfo.type) {
		case 2:
			providerType = 32;
			break;

		case 3:
			providerType = 16;
			break;
		}

		LocationFix cellFix = new LocationFix(cellInfo.latitude, cellInfo.longitude, cellInfo.accuracy, 0, providerType);

		// Keeps the answer's ID range for the high-accuracy check in requestIfStale.
		this.lastRange = cellInfo.range;
		
		// If the last delivered fix had provider 16, the new fix goes through the handler;
		// otherwise listeners are called right here on the scheduler thread.
		if (this.lastFix != null && this.lastFix.getProviderType() == 16) {
			this.scheduleDeliver(cellFix);
		} else {
			this.deliver(cellFix);
		}
	}
}
