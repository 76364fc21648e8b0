/*
 * One estimator sample: a fix, the time it was added, and whether the last estimate used it.
 */
package com.pririria.mobilelocus;

class SampleEntry {
	final WifiSampleEstimator owner;
	boolean valid;
	LocationFix fix;
	long timestamp;

	public SampleEntry(WifiSampleEstimator owner, LocationFix fix) {
		this.owner = owner;
		valid = false;
		this.fix = fix;
		this.timestamp = System.currentTimeMillis();
	}
}
