/*
 * Android service that owns a FareCalculator and keeps a running trip in the foreground. A start
 * command must come before startTrip, because onStartCommand is what creates the calculator.
 * Clients then bind through LocalBinder, register TripListeners, and call startTrip and stopTrip.
 * startTrip shows the ongoing notification that puts the service in the foreground, and stopTrip
 * takes it down.
 */
package com.pririria.app.taximeter.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pririria.app.taximeter.Taximeter;
import com.pririria.taximeter.app.R;

public class TaximeterService extends Service {

	private final LocalBinder binder = new LocalBinder(this);
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	private FareCalculator calculator = null;
	
	/**
	 * Returns the fare for zero distance and zero idle ticks from the first rate segment, or 0.0
	 * when no segment loaded. The meter starts even when loadRoute finds no rates.
	 */
	public double startTrip(String country, String city, int taxiType) {
		calculator.loadRoute(country, city, taxiType);
		calculator.start();
		showNotification();
		return calculator.calculateFare(0, 0);
	}
	
	public FareCalculator getPriceCalculator() {
		return calculator;
	}
	
	public void addListener(TripListener listener) {
		if (listener != null && calculator != null) {
			calculator.addListener(listener);
		}
	}
	
	public void showNotification() {

		PendingIntent pending_intent = PendingIntent.getActivity(this, 1, 
				new Intent(this, Taximeter.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Notification is ongoing and brings back the running Taximeter activity when tapped.
		notification = new NotificationCompat.Builder(this)
			.setContentTitle(getString(R.string.app_name))
			.setContentText(getString(R.string.calculating))
			.setSmallIcon(R.drawable.taxi_icon_48)
			.setOngoing(true)
			.setContentIntent(pending_intent)
			.build();
		
		// The same id, 1, is used for notify and startForeground, so the foreground call reuses
		// that one notification instead of adding a second.
		notificationManager.notify(1, notification);
		
		startForeground(1, notification);
		
	}
	
	public void removeListener(TripListener listener) {
		if (listener != null && calculator != null) {
			calculator.removeListener(listener);
		}
	}
	
	public void stopTrip() {
		calculator.stop();
		// Passing true removes the notification along with the foreground status; the service
		// itself keeps running.
		stopForeground(true);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate () {
		super.onCreate();
		notificationManager = (NotificationManager)getSystemService(
				Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy () {
		// A service that was only bound has no calculator; a running trip is stopped with it.
		if (calculator != null) {
			calculator.stop();
			calculator.clearListeners();
		}
		stopForeground(true);
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command builds a new calculator, stopping the previous one and dropping its
		// listeners.
		if (calculator != null) {
			calculator.stop();
		}
		calculator = new FareCalculator(this);
		// START_STICKY asks the system to recreate the service after it is killed, which runs this
		// method again with a null intent and a fresh calculator.
		return START_STICKY;
	}
}
