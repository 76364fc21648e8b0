/*
 * Pairs a cell record with the time it was stored, so CellTracker's cache can skip entries older
 * than an hour. equals treats two entries as equal when either record is unreliable or their ID
 * ranges match.
 */
package com.pririria.mobilelocus;

class CacheEntry {
	final CellTracker owner;
	CellRecord cell;
	long timestamp;
	
	public CacheEntry(CellTracker owner, CellRecord cell) {
		super();
		
		this.owner = owner;
		this.cell = cell;
		this.timestamp = System.currentTimeMillis();
	}
	
	// entries expire after one hour
	public boolean isFresh() {
		return (System.currentTimeMillis() - timestamp) < 3600000L;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof CacheEntry) {
			CacheEntry e = (CacheEntry) o;
			if (!this.cell.isReliable()
					|| !e.cell.isReliable()
					|| this.cell.range.equals(e.cell.range)) return true;
		}
		
		return super.equals(o);
	}
}
