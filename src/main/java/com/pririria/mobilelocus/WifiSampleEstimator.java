/*
 * Keeps recent location samples keyed by fix and averages them into one fix. estimate drops old
 * samples and rejects those with outlying accuracy. If any accepted sample comes from an access
 * point, it also drops positions outside the spread. It then averages what remains and marks each
 * sample as used or not. addSample and the pruning step share one lock; the final averaging works
 * on copies taken under it.
 */
package com.pririria.mobilelocus;

import com.pririria.util.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class WifiSampleEstimator {
	/**
	 * The map key comes from LocationFix.toKey, so a repeated fix replaces its earlier entry.
	 */
	private final HashMap entries = new HashMap();
	private final Object lock = new Object();

	LocationFix estimate() {
		boolean boundsCheck = false;
		ArrayList longitudes = new ArrayList();
		ArrayList latitudes = new ArrayList();
		ArrayList accepted = new ArrayList();
		synchronized (lock) {
			ArrayList accuracies = new ArrayList();
			long now = System.currentTimeMillis();

			Iterator iterator = entries.values().iterator();
			while (iterator.hasNext()) {
				SampleEntry entry = (SampleEntry) iterator.next();
				// samples older than 35 seconds are dropped
				if (now - entry.timestamp > 35000L) {
					iterator.remove();
					entries.remove(entry.fix.toKey());
					continue;
				}
				accuracies.add(Double.valueOf(entry.fix.getAccuracy()));
			}

			Double accuracyArray[] = (Double[]) accuracies.toArray(new Double[0]);
			// upper bound of the 95% interval of the accuracies
			double accuracyLimit = Statistics.mean(accuracyArray)
					+ 1.96D * Statistics.standardDeviation(accuracyArray);

			// With five samples or fewer, only the accuracy limit applies; with more, accuracies
			// below 5 are rejected too. For example, three samples all at accuracy 30 give a
			// standard deviation of 0 and a limit of 30, so all three are accepted.
			for (Iterator candidates = entries.values().iterator(); candidates.hasNext(); ) {
				SampleEntry entry = (SampleEntry) candidates.next();
				LocationFix fix = entry.fix;
				boolean manySamples;
				if (entries.size() > 5)
					manySamples = true;
				else
					manySamples = false;

				if (!(fix.getAccuracy() > accuracyLimit) && (!manySamples || fix.getAccuracy() >= 5)) {
					accepted.add(entry);
					latitudes.add(Double.valueOf(fix.getLatitude()));
					longitudes.add(Double.valueOf(fix.getLongitude()));
					// A single accepted access-point fix (provider 256, 512 or 2048) makes every
					// accepted fix subject to the bounds check.
					if (fix.isWifiSource())
						boundsCheck = true;
				}
			}
		}

		double minLatitude;
		double maxLatitude;
		double minLongitude;
		double maxLongitude;
		// With nothing accepted, the bounds check is turned off and the result is null.
		if (accepted.size() > 0) {
			Double latitudeArray[] = (Double[]) latitudes.toArray(new Double[0]);
			Double longitudeArray[] = (Double[]) longitudes.toArray(new Double[0]);
			double latitudeMean = Statistics.mean(latitudeArray);
			double longitudeMean = Statistics.mean(longitudeArray);
			double latitudeMargin = Statistics.standardDeviation(latitudeArray);
			double longitudeMargin = Statistics.standardDeviation(longitudeArray);
			// 95% interval around the mean position
			latitudeMargin = 1.96D * latitudeMargin;
			longitudeMargin = 1.96D * longitudeMargin;
			minLatitude = latitudeMean - latitudeMargin;
			maxLatitude = latitudeMargin + latitudeMean;
			minLongitude = longitudeMean - longitudeMargin;
			maxLongitude = longitudeMargin + longitudeMean;
		} else {
			boundsCheck = false;
			minLatitude = 0.0D;
			maxLatitude = 0.0D;
			minLongitude = 0.0D;
			maxLongitude = 0.0D;
		}

		double latitudeSum = 0.0D;
		double longitudeSum = 0.0D;
		double accuracySum = 0.0D;
		int count = 0;

		// Entries outside the bounds stay in the map but are marked invalid.
		for (Iterator iterator = accepted.iterator(); iterator.hasNext(); ) {
			SampleEntry entry = (SampleEntry) iterator.next();
			LocationFix fix = entry.fix;
			if (!boundsCheck
					|| fix.getLatitude() >= minLatitude && fix.getLatitude() <= maxLatitude
							&& fix.getLongitude() >= minLongitude && fix.getLongitude() <= maxLongitude) {
				entry.valid = true;
				latitudeSum += fix.getLatitude();
				longitudeSum += fix.getLongitude();
				accuracySum += fix.getAccuracy();
				count++;
			} else {
				entry.valid = false;
			}
		}

		// Averages position and accuracy, truncating accuracy, so a total of 51 over 2 samples
		// gives 25. Provider type 2 marks an estimated fix. A count of zero, or a latitude or
		// longitude sum of exactly zero, gives null.
		if (latitudeSum != 0.0D && longitudeSum != 0.0D && count != 0)
			return new LocationFix(latitudeSum / count, longitudeSum / count,
					(int) (accuracySum / count), 0, 2);
		else
			return null;
	}

	/**
	 * Null and invalid fixes are ignored. Adding a fix again replaces its entry with a new
	 * timestamp, which keeps it past the 35-second cut-off.
	 */
	void addSample(LocationFix fix) {
		if (fix != null && fix.isValid()) {
			String key = fix.toKey();
			synchronized (lock) {
				entries.put(key, new SampleEntry(this, fix));
			}
		}
	}

}
