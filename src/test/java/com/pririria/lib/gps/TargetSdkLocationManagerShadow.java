package com.pririria.lib.gps;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Test-side shadow of LocationManager (registered in robolectric.properties). Robolectric's own
 * shadow and the compat default refuse the GpsStatus calls whenever the SDK that runs is above 30;
 * the platform refuses them only for apps that target above 30 (compat change
 * BLOCK_GPS_STATUS_USAGE). This applies the platform's check to the manifest's target and, like
 * the platform, hands the GNSS status events (shadowOf(manager).simulateGnssStatus...) on to the
 * GpsStatus listeners and answers getGpsStatus from the last status.
 */
@Implements(LocationManager.class)
public class TargetSdkLocationManagerShadow extends ShadowLocationManager {
	private final Map<GpsStatus.Listener, GnssStatus.Callback> transports = new LinkedHashMap<>();
	private GnssStatus lastStatus = new GnssStatus.Builder().build();
	private int timeToFirstFix;

	@Implementation
	protected synchronized boolean addGpsStatusListener(GpsStatus.Listener listener) {
		checkTarget();
		if (!transports.containsKey(listener)) {
			GnssStatus.Callback transport = new GnssStatus.Callback() {
				@Override public void onStarted() { listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED); }
				@Override public void onStopped() { listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED); }
				@Override public void onFirstFix(int ttffMillis) {
					timeToFirstFix = ttffMillis;
					listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
				}
				@Override public void onSatelliteStatusChanged(GnssStatus status) {
					lastStatus = status;
					listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
				}
			};
			transports.put(listener, transport);
			registerGnssStatusCallback(Runnable::run, transport);
		}
		return true;
	}

	@Implementation
	protected synchronized void removeGpsStatusListener(GpsStatus.Listener listener) {
		checkTarget();
		GnssStatus.Callback transport = transports.remove(listener);
		if (transport != null)
			unregisterGnssStatusCallback(transport);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		checkTarget();
		return GpsStatus.create(lastStatus, timeToFirstFix);
	}

	@Override
	public synchronized List<GpsStatus.Listener> getGpsStatusListeners() {
		return new ArrayList<>(transports.keySet());
	}

	private static void checkTarget() {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 30)
			throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
	}
}
