/*
 * Callbacks from FareCalculator's worker thread: counters on each tick with a fix, plus rate-mode
 * changes.
 */
package com.pririria.app.taximeter.lib;

public interface TripListener {
	
	public void onDistanceChanged(double distance, long elapsedTicks);
	public void onRateModeChanged(int mode);
	public void onIdleChanged(long idleTicks, long elapsedTicks);
	public void onDistanceStep(double step, double totalDistance);

}
