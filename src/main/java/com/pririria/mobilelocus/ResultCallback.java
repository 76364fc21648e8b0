/*
 * Receives a WifiQuery outcome: the parsed record, or a failure.
 */
package com.pririria.mobilelocus;

public interface ResultCallback {
	public void onSuccess(AccessPointRecord result);

	public void onFailure();
}
