package com.pririria.app.taximeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.pririria.app.taximeter.lib.CountryLookup;
import com.pririria.app.taximeter.lib.FareCalculator;
import com.pririria.app.taximeter.lib.TaximeterService;
import com.pririria.app.taximeter.lib.TripListener;
import com.pririria.app.taximeter.lib.model.RateRecord;
import com.pririria.app.taximeter.lib.storage.MemoEntry;
import com.pririria.app.taximeter.lib.storage.PreferenceStore;
import com.pririria.app.taximeter.lib.storage.RateDatabase;
import com.pririria.app.taximeter.lib.storage.TaximeterDatabase;
import com.pririria.lib.gps.route.GeoUtils;
import com.pririria.lib.gps.route.Route;
import com.pririria.lib.gps.route.RouteRecorder;
import com.pririria.taximeter.app.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The launcher: the meter. A tap on the meter starts a trip through TaximeterService and another
 * stops it; the trip is then saved and shown in TaxiRecordDetail. Region, fare forecast, dealers
 * and settings are opened from here.
 */
public class Taximeter extends Activity implements TripListener, View.OnClickListener,
		MediaPlayer.OnCompletionListener {

	/** Request code of the forecast; 0 is NetworkUtil's location settings. */
	private static final int REQUEST_FORECAST = 1;

	TaximeterService taximeterService = null;
	FareCalculator priceCalculator = null;
	TaximeterServiceConnection serviceConnection = null;
	GestureDetector gestureDetector = null;
	/** Set once the user agreed to exit: finish() then closes the screen instead of asking. */
	boolean finishBlocked = false;

	private CountryLookup countryLookup = null;
	private RouteRecorder routeRecorder = null;
	private Button regionButton = null;
	private TextView fareText = null;
	private TextView stateText = null;
	private TextView distanceText = null;
	private TextView timeText = null;
	private TextView idleTimeText = null;

	/** Indexes of the chosen country and region in CountryLookup's arrays. */
	private int country = -1;
	private int region = -1;

	private boolean tripRunning = false;
	private long tripStart = 0;
	private long tripSeconds = 0;
	private double fare = 0;
	/** Set on the calculator's thread, shown on the UI thread. */
	private volatile double distance = 0;
	private volatile long idleSeconds = 0;

	private final Runnable meterUpdater = new Runnable() {
		@Override
		public void run() {
			showMeter();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taximeter);
		regionButton = (Button) findViewById(R.id.button_region);
		regionButton.setOnClickListener(this);
		findViewById(R.id.button_forecast).setOnClickListener(this);
		findViewById(R.id.button_dealers).setOnClickListener(this);
		findViewById(R.id.button_setting).setOnClickListener(this);
		fareText = (TextView) findViewById(R.id.text_fare);
		stateText = (TextView) findViewById(R.id.text_state);
		distanceText = (TextView) findViewById(R.id.text_distance);
		timeText = (TextView) findViewById(R.id.text_time);
		idleTimeText = (TextView) findViewById(R.id.text_idle_time);

		countryLookup = new CountryLookup(this);
		routeRecorder = new RouteRecorder(this);
		new RateDatabase(this).ensureDatabase();

		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (tripRunning) {
					stopTrip();
				} else {
					startTrip();
				}
				return true;
			}
		});
		findViewById(R.id.layout_meter).setOnTouchListener(new TaximeterTouchListener(this));

		Intent service = new Intent(this, TaximeterService.class);
		startService(service);
		serviceConnection = new TaximeterServiceConnection(this);
		bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

		showRegion();
		showMeter();
		if (!PreferenceStore.getAgreeCountry(this)) {
			showConfirmDialog(true);
		}
	}

	@Override
	protected void onDestroy() {
		if (taximeterService != null) {
			taximeterService.removeListener(this);
		}
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		if (!tripRunning) {
			stopService(new Intent(this, TaximeterService.class));
		}
		super.onDestroy();
	}

	/**
	 * Back closes the meter through finish(), also where the system would only move a root
	 * activity to the back.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Back and every other way out ask first, until DismissExitListener sets finishBlocked.
	 */
	@Override
	public void finish() {
		if (finishBlocked) {
			super.finish();
		} else {
			showConfirmDialog(false);
		}
	}

	/**
	 * The country agreement (with its checkbox) or the exit question.
	 */
	private void showConfirmDialog(boolean agreement) {
		View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		CheckBox box = (CheckBox) view.findViewById(R.id.check_agree);
		TextView message = (TextView) view.findViewById(R.id.text_message);
		Button confirm = (Button) view.findViewById(R.id.button_confirm);
		if (agreement) {
			message.setText(R.string.agree_msg);
			confirm.setText(R.string.agree_confirm);
			confirm.setOnClickListener(new ConfirmClickListener(this, box, dialog));
		} else {
			box.setVisibility(View.GONE);
			message.setText(R.string.exit_msg);
			confirm.setText(R.string.exit_confirm);
			confirm.setOnClickListener(new DismissExitListener(this, dialog));
		}
		view.findViewById(R.id.button_cancel).setOnClickListener(new CancelClickListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_region:
				chooseCountry();
				break;
			case R.id.button_forecast:
				startActivityForResult(new Intent(this, TaxiForecast.class), REQUEST_FORECAST);
				break;
			case R.id.button_dealers:
				startActivity(new Intent(this, TaxiDealers.class));
				break;
			case R.id.button_setting:
				startActivity(new Intent(this, TaxiSetting.class));
				break;
			default:
				break;
		}
	}

	private void chooseCountry() {
		new AlertDialog.Builder(this).setTitle(R.string.choose_country)
				.setItems(countryLookup.getCountryNames(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chooseRegion(which);
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new RegionDialogDismissListener(this)).show();
	}

	private void chooseRegion(final int countryIndex) {
		new AlertDialog.Builder(this).setTitle(R.string.choose_region)
				.setItems(countryLookup.getRegionNames(countryIndex), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceStore.setCity(Taximeter.this, countryLookup.getRegionNameEn(countryIndex, which));
						showRegion();
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new RegionDialogDismissListener(this)).show();
	}

	/**
	 * Finds the country and region of the city kept by PreferenceStore and shows them.
	 */
	private void showRegion() {
		String city = PreferenceStore.getCity(this);
		for (int i = 0; i < countryLookup.getCountryNames().length; i++) {
			if (countryLookup.findRegionIndexEn(i, city) != -1) {
				country = i;
				region = countryLookup.findRegionIndexEn(i, city);
			}
		}
		regionButton.setText(countryLookup.getCountryName(country) + " / "
				+ countryLookup.getRegionName(country, region));
	}

	private void startTrip() {
		if (taximeterService == null) {
			return;
		}
		priceCalculator.reset();
		distance = 0;
		idleSeconds = 0;
		fare = taximeterService.startTrip(countryLookup.getCountryNameEn(country),
				countryLookup.getRegionNameEn(country, region), region);
		routeRecorder.clear().start();
		tripStart = System.currentTimeMillis();
		tripRunning = true;
		stateText.setText(R.string.tap_to_stop);
		showMeter();
	}

	private void stopTrip() {
		showMeter();
		taximeterService.stopTrip();
		routeRecorder.stop();
		tripRunning = false;
		stateText.setText(R.string.tap_to_start);
		if (PreferenceStore.getAutosaveRecord(this)) {
			saveTrip();
		}
	}

	/**
	 * Stores the trip with its route and opens it.
	 */
	private void saveTrip() {
		Date now = new Date();
		String date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(now);
		String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
		List<GeoPoint> points = routeRecorder.getPoints();
		MemoEntry entry = new MemoEntry(countryLookup.getCountryName(country),
				countryLookup.getRegionName(country, region), tripSeconds, idleSeconds, distance / 1000.0, fare,
				date, time);
		entry.setRoute(fare, null, null, null, null, null, null, points);
		TaximeterDatabase database = new TaximeterDatabase(this);
		database.insertRecord(entry);
		database.close();

		((MyApp) getApplication()).setRoutePoints(points);
		Intent intent = new Intent(this, TaxiRecordDetail.class);
		intent.putExtra("Distance", distance);
		intent.putExtra("Price", fare);
		intent.putExtra("ConsumeTime", tripSeconds);
		intent.putExtra("IdleTime", idleSeconds);
		intent.putExtra("RecordDate", date);
		intent.putExtra("RecordTime", time);
		intent.putExtra("Country", entry.startName);
		intent.putExtra("City", entry.endName);
		intent.putExtra("Cost", String.valueOf(fare));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FORECAST && resultCode == RESULT_OK) {
			showEstimate();
		}
	}

	/**
	 * Shows the first route of the forecast as an estimate: its distance, its price by the rates of
	 * the chosen region now, their reference text and the route on the map.
	 */
	private void showEstimate() {
		List<Route> routes = ((MyApp) getApplication()).getRecords();
		if (routes == null || routes.isEmpty()) {
			return;
		}
		Route route = routes.get(0);
		double metres = GeoUtils.parseDistance(route.distance);
		Intent intent = new Intent(this, TaxiRecordDetail.class);
		RateDatabase rates = new RateDatabase(this);
		rates.openDatabase();
		RateRecord[] found = rates.queryRates(countryLookup.getCountryNameEn(country),
				countryLookup.getRegionNameEn(country, region), Long.parseLong(FareCalculator.timeOfDayString()),
				region);
		rates.closeDatabase();
		if (found != null && found.length > 0) {
			intent.putExtra("Price", rates.calculateFare(found[0], metres / 1000.0, 0));
			intent.putExtra("PriceMemo", found[0].referenceText);
		}
		Date now = new Date();
		intent.putExtra("RecordDate", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(now));
		intent.putExtra("RecordTime", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
		intent.putExtra("Distance", metres);
		intent.putExtra("Country", countryLookup.getCountryName(country));
		intent.putExtra("City", countryLookup.getRegionName(country, region));
		((MyApp) getApplication()).setRoutePoints(route.points);
		startActivity(intent);
	}

	/**
	 * Shows the meter; during a trip the fare is priced again, with a sound when it went up.
	 */
	private void showMeter() {
		if (tripRunning) {
			tripSeconds = (System.currentTimeMillis() - tripStart) / 1000;
			double newFare = priceCalculator.calculateFare(distance, idleSeconds);
			if (newFare > fare && PreferenceStore.getSoundSwitch(this)) {
				playSound();
			}
			fare = newFare;
		}
		fareText.setText(new DecimalFormat("#,##0.##").format(fare));
		distanceText.setText(getString(R.string.label_distance) + " "
				+ String.format(Locale.US, "%.2f", distance / 1000.0) + " " + getString(R.string.dist_unit));
		timeText.setText(getString(R.string.label_time) + " " + String.format(Locale.US, "%02d:%02d:%02d",
				tripSeconds / 3600, tripSeconds / 60 % 60, tripSeconds % 60));
		idleTimeText.setText(getString(R.string.label_idle_time) + " "
				+ String.format(Locale.US, "%02d:%02d", idleSeconds / 60, idleSeconds % 60));
	}

	private void playSound() {
		String sound = PreferenceStore.getSoundSelect(this);
		Uri uri = sound != null ? Uri.parse(sound) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer player = MediaPlayer.create(this, uri);
		if (player != null) {
			player.setOnCompletionListener(this);
			player.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.release();
	}

	@Override
	public void onDistanceChanged(double distance, long elapsedTicks) {
		this.distance = distance;
		runOnUiThread(meterUpdater);
	}

	/**
	 * elapsedTicks counts the slow seconds of the whole trip, idleTicks those of the current stop;
	 * the meter shows and charges the former.
	 */
	@Override
	public void onIdleChanged(long idleTicks, long elapsedTicks) {
		this.idleSeconds = elapsedTicks;
		runOnUiThread(meterUpdater);
	}

	@Override
	public void onDistanceStep(double step, double totalDistance) {
	}

	@Override
	public void onRateModeChanged(int mode) {
	}
}
