package com.pririria.mobilelocus;

import com.pririria.positioning.GeoPoint2;

/**
 * 
 * <code>LocationCallback</code> is used to notify clients about the updated
 * location of the current user.
 * 
 * Clients implement
 * <code>LocationCallback.onLocation(GeoPoint2 point)</code> and register it
 * with {@link LocationTracker#addListener(LocationCallback)}.
 * 
 *
 */
public interface LocationCallback {
	/**
	 * This callback is used to notify about the new location of the
	 * current user.
	 */
	public void onLocation(final GeoPoint2 point);
}
