/*
 * Shows one stored taxi trip on a map screen and lets the user edit it, delete it or dial a phone
 * number from it. onCreate binds the views, adds an ad banner and copies the launch intent's
 * extras into the record field, then posts a RecordDetailUpdater to fill the screen. onResume lays
 * the map out again and posts a RouteOverlayUpdater. The edit button sends the record's editable
 * fields to TaxiTravelInfo. onActivityResult writes the returned values back into the same record,
 * saves it through TaximeterDatabase and posts another refresh.
 */
package com.pririria.app.taximeter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.pririria.app.taximeter.lib.storage.MemoEntry;
import com.pririria.app.taximeter.lib.storage.TaximeterDatabase;
import com.pririria.lib.view.ItemOverlay;
import com.pririria.taximeter.app.R;

import java.util.List;
import java.util.Locale;

/**
 * This activity shows the details of a trip record passed in the intent.
 * Including date/time, price, dealer, license, driver info, memo and the map object.
 */

public class TaxiRecordDetail extends MapActivity implements View.OnClickListener {

    /**
     * The root linear layout that the AdWhirl banner is appended to, as its last child; bindViews
     * must set it before showAdWhirlBanner runs.
     */
    private LinearLayout mainLayout = null;
    /**
     * Like the other fields without an access modifier, this is package-private, so classes in
     * this package that are handed the activity, such as the two updaters, can reach it.
     */
    LinearLayout memoLayout = null;

    private ImageButton backButton = null;
    private ImageButton editButton = null;
    private ImageButton deleteButton = null;
    /**
     * bindViews makes the prev and next buttons INVISIBLE, so they keep their space in the layout;
     * nothing in this class shows them again.
     */
    private ImageButton prevButton = null;
    private ImageButton nextButton = null;

    /**
     * Each dial button opens the dialer with one of the record's phone strings.
     */
    ImageButton dealerPhoneButton = null;
    ImageButton driverPhoneButton = null;

    private ImageView mapImage = null;
    TextView mapInfoText = null;
    TextView mapDistanceText = null;

    TextView costText = null;
    TextView priceText = null;
    TextView priceMemoText = null;
    TextView timeText = null;
    TextView idleTimeText = null;

    TextView dealerText = null;
    TextView licenseText = null;
    TextView driverText = null;
    TextView memoText = null;

    MapView mapView = null;
    MapController mapController = null;
    /**
     * The map view's own overlay list, taken once in bindViews; changing this list changes what
     * the map draws.
     */
    List<Overlay> overlays = null;

    /**
     * Built once in bindViews from the icon_start_s and icon_stop_s drawables.
     */
    ItemOverlay startMarker = null;
    ItemOverlay stopMarker = null;

    /**
     * The one record that loadRecordFromIntent fills, the edit button sends out, onActivityResult
     * updates and the database write receives. It starts as a fresh MemoEntry, so any field with
     * no extra keeps the entry's default.
     */
    MemoEntry record = new MemoEntry();
    /**
     * Holds the "PriceMemo" extra apart from record; it stays null when that extra is absent.
     */
    String priceMemo = null;
    /**
     * Read from the application object in loadRecordFromIntent rather than from the intent.
     */
    List<GeoPoint> routePoints = null;

    /**
     * Find the views by ID and reference
     */
    private void bindViews() {
        // Must run after setContentView, because every lookup here expects the record_content
        // layout to be in place.
        mainLayout = (LinearLayout) findViewById(R.id.layout_main);
        memoLayout = (LinearLayout) findViewById(R.id.layout_memo);

        mapImage = (ImageView) findViewById(R.id.image_map);
        // Clicking the map thumbnail opens TaxiTravelMap from onClick.
        mapImage.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.mapview);
        mapController = mapView.getController();
        overlays = mapView.getOverlays();
        Drawable startDrawable = getResources().getDrawable(R.drawable.icon_start_s);
        startMarker = new ItemOverlay(startDrawable, this);
        Drawable stopDrawable = getResources().getDrawable(R.drawable.icon_stop_s);
        stopMarker = new ItemOverlay(stopDrawable, this);

        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        editButton = (ImageButton) findViewById(R.id.button_edit);
        editButton.setOnClickListener(this);
        deleteButton = (ImageButton) findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(this);

        prevButton = (ImageButton) findViewById(R.id.button_prev);
        prevButton.setOnClickListener(this);
        prevButton.setVisibility(View.INVISIBLE);

        nextButton = (ImageButton) findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.INVISIBLE);

        dealerPhoneButton = (ImageButton) findViewById(R.id.button_dealer_phone);
        dealerPhoneButton.setOnClickListener(this);
        driverPhoneButton = (ImageButton) findViewById(R.id.button_driver_phone);
        driverPhoneButton.setOnClickListener(this);

        mapInfoText = (TextView) findViewById(R.id.text_map_info);
        mapDistanceText = (TextView) findViewById(R.id.text_map_distance);

        costText = (TextView) findViewById(R.id.text_cost);
        priceText = (TextView) findViewById(R.id.text_price);
        priceMemoText = (TextView) findViewById(R.id.text_price_memo);
        timeText = (TextView) findViewById(R.id.text_time);
        idleTimeText = (TextView) findViewById(R.id.text_idle_time);

        dealerText = (TextView) findViewById(R.id.text_dealer);
        licenseText = (TextView) findViewById(R.id.text_license);
        driverText = (TextView) findViewById(R.id.text_driver);
        memoText = (TextView) findViewById(R.id.text_memo);

    }

    // show the ad from AdMob.
    private void showAdMobBanner() {
        // The banner is appended to layout_main as its last child, and it requests an ad at once
        // with a default AdRequest.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_main);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // show the ad from AdWhirl.
    private void showAdWhirlBanner() {
        // The AdWhirl layout wraps its content and is centred inside mainLayout; invalidate then
        // asks for a redraw that includes it.
        AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_APP_KEY");
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mainLayout.addView(adWhirlLayout, layoutParams);
        mainLayout.invalidate();
    }

    // refresh the map
    private void refreshMap() {
        // Hiding the map view and showing it again requests a fresh layout of it. post() then
        // queues the RouteOverlayUpdater on the main thread, so it runs after the current callback
        // returns.
        mapView.setVisibility(MapView.GONE);
        mapView.setVisibility(MapView.VISIBLE);
        mapView.post(new RouteOverlayUpdater(this));
    }

    // load the passed record from the intent.
    private void loadRecordFromIntent() {
        routePoints = ((MyApp)this.getApplication()).getRoutePoints();

        Intent intent = getIntent();
        // The distance extra is divided by 1000 before it is stored, so 2500 becomes 2.5. A
        // missing numeric extra reads as 0.
        record.distance = intent.getDoubleExtra("Distance", 0) / 1000.0;
        record.fare = intent.getDoubleExtra("Price", 0);
        // "ConsumeTime" is stored in startTime and "IdleTime" in endTime. The edit round trip
        // never sends these back, so onActivityResult leaves them as loaded.
        record.startTime = (long) intent.getLongExtra("ConsumeTime", 0);
        record.endTime = (long) intent.getLongExtra("IdleTime", 0);

        // Each text extra is copied only when present. A key read here lands in the same record
        // field that onClick sends and onActivityResult updates under that key.
        if (null != intent.getCharSequenceExtra("RecordDate")) {
            record.adminArea = intent.getCharSequenceExtra("RecordDate").toString();
        }

        if (null != intent.getCharSequenceExtra("RecordTime")) {
            record.country = intent.getCharSequenceExtra("RecordTime").toString();
        }

        if (null != intent.getCharSequenceExtra("Country")) {
            record.startName = intent.getCharSequenceExtra("Country").toString();
        }

        if (null != intent.getCharSequenceExtra("City")) {
            record.endName = intent.getCharSequenceExtra("City").toString();
        }

        // Cost is parsed only when it is present and non-empty. Text that is not a number makes
        // Double.valueOf throw NumberFormatException during onCreate.
        if (null != intent.getCharSequenceExtra("Cost")
                && !intent.getCharSequenceExtra("Cost").equals("")) {
            record.meterTotal = Double.valueOf(intent.getCharSequenceExtra("Cost").toString());
        }

        if (null != intent.getCharSequenceExtra("PriceMemo")) {
            priceMemo = intent.getCharSequenceExtra("PriceMemo").toString();
        }

        if (null != intent.getCharSequenceExtra("Dealer")) {
            record.tripType = intent.getCharSequenceExtra("Dealer").toString();
        }

        if (null != intent.getCharSequenceExtra("DealerPhone")) {
            record.taxiType = intent.getCharSequenceExtra("DealerPhone").toString();
        }

        if (null != intent.getCharSequenceExtra("License")) {
            record.timeClass = intent.getCharSequenceExtra("License").toString();
        }

        if (null != intent.getCharSequenceExtra("Driver")) {
            record.memoText = intent.getCharSequenceExtra("Driver").toString();
        }

        if (null != intent.getCharSequenceExtra("DriverPhone")) {
            record.phone = intent.getCharSequenceExtra("DriverPhone").toString();
        }

        if (null != intent.getCharSequenceExtra("Memo")) {
            record.uploadFlag = intent.getCharSequenceExtra("Memo").toString();
        }
    }

    // post an update of the record detail.
    private void scheduleRecordRefresh() {
        // Both callers, onCreate and onActivityResult, run on the main thread, so the Handler is
        // bound to its loop. RecordDetailUpdater therefore runs after the current callback
        // returns, by which time record is up to date.
        Handler handler = new Handler();
        handler.post(new RecordDetailUpdater(this));
    }

    // used to determine the Activity shows a route on a map.
    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this override; returning true reports that this screen displays
        // route information.
        return true;
    }

    /**
     * When the sub-activity ends, handle the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the TaxiTravelInfo edit started from onClick. Code 1, from the map
        // thumbnail, falls to default and is ignored.
        switch (requestCode) {
            case 0: // edit
                // resultCode is not checked here. The data intent is null when TaxiTravelInfo's
                // back button finishes without setResult, and then the record is left untouched.
                if(null == data){
                    return;
                }
                // An empty cost box keeps the old meterTotal: if 125.0 was sent and the box is
                // cleared and saved, 125.0 stays. A non-numeric cost throws NumberFormatException.
                if (null != data.getCharSequenceExtra("Cost")
                        && !data.getCharSequenceExtra("Cost").toString().equals("")) {
                    record.meterTotal = Double.valueOf(data.getCharSequenceExtra("Cost").toString());
                }

                // TaxiTravelInfo always sends all seven keys, so each text field below is replaced
                // even when the returned box was empty.
                if (null != data.getCharSequenceExtra("Dealer")) {
                    record.tripType = data.getCharSequenceExtra("Dealer").toString();
                }

                if (null != data.getCharSequenceExtra("DealerPhone")) {
                    record.taxiType = data.getCharSequenceExtra("DealerPhone").toString();
                }

                if (null != data.getCharSequenceExtra("License")) {
                    record.timeClass = data.getCharSequenceExtra("License").toString();
                }

                if (null != data.getCharSequenceExtra("Driver")) {
                    record.memoText = data.getCharSequenceExtra("Driver").toString();
                }

                if (null != data.getCharSequenceExtra("DriverPhone")) {
                    record.phone = data.getCharSequenceExtra("DriverPhone").toString();
                }

                if (null != data.getCharSequenceExtra("Memo")) {
                    record.uploadFlag = data.getCharSequenceExtra("Memo").toString();
                }

                // save to DB.
                TaximeterDatabase db;
                // The database is opened, updated and closed for this one write, so no connection
                // outlives the call.
                db = new TaximeterDatabase(this);
                db.updateRecord(record);
                db.close();

                // notify the data changed.
                scheduleRecordRefresh();
                break;
            default:
                // doing nothing.
                break;
        }
    }

    /**
     * Handle the button onCLick event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_edit:
                Intent intent = new Intent();
                // Cost travels as text, so 125.0 is sent as "125.0"; TaxiTravelInfo shows it and
                // onActivityResult parses it back. The seven keys match the ones the result is
                // read with.
                intent.putExtra("Cost", String.valueOf(record.meterTotal));
                intent.putExtra("Dealer", record.tripType);
                intent.putExtra("DealerPhone", record.taxiType);
                intent.putExtra("License", record.timeClass);
                intent.putExtra("Driver", record.memoText);
                intent.putExtra("DriverPhone", record.phone);
                intent.putExtra("Memo", record.uploadFlag);
                intent.setClass(this, TaxiTravelInfo.class);
                // Request code 0 sends the reply to the edit branch of onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.button_delete:
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.confirm_msg);
                builder.setNegativeButton(R.string.confirm_cancel, new DialogDismissListener(this));
                // Only the positive button, labelled with confirm_delete, passes the choice to
                // SaveRecordListener; the negative button goes to DialogDismissListener. Both
                // listeners receive this activity.
                builder.setPositiveButton(R.string.confirm_delete, new SaveRecordListener(this));
                builder.show();
                break;
            case R.id.image_map:
                intent = new Intent();
                intent.setClass(this, TaxiTravelMap.class);
                // onActivityResult has no branch for request code 1; when the user comes back,
                // onResume redraws the map.
                startActivityForResult(intent, 1);
                break;
            case R.id.button_dealer_phone:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The dealer number is kept in record.taxiType and the driver number in
                // record.phone.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + record.taxiType)));
                break;
            case R.id.button_driver_phone:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + record.phone)));
                break;
            default:
                // do nothing.
                break;
        }
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws. bindViews must
        // follow setContentView because it looks the views up in that layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record_content);
        bindViews();

        // A device locale whose country is Taiwan (TW) gets the AdWhirl banner; every other locale
        // gets the AdMob banner.
        String country = getResources().getConfiguration().locale.getCountry();
        if (Locale.TAIWAN.getCountry().equals(country)) {
            showAdWhirlBanner();
        } else {
            showAdMobBanner();
        }

        // load the record passed in the intent.
        loadRecordFromIntent();

        // Posted after loadRecordFromIntent so the updater sees the filled record.
        this.scheduleRecordRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from the map and edit screens, so the
        // route overlay is refreshed each time.
        this.refreshMap();
    }

}
