/*
 * Callback for a change in whether a position fix is held.
 */
package com.pririria.lib.gps.route;

public interface FixStateListener {
	public void onFixChanged(boolean fixed);
}
