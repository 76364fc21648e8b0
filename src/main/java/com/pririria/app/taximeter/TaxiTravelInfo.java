/*
 * Edit form for the seven user-editable trip fields that TaxiRecordDetail sends as extras.
 * onResume copies the present extras into the boxes once. The save button returns every box's text
 * under the same keys with RESULT_OK, and the back button finishes with no result data. The filled
 * flag stops a later resume, or a recreation of the activity, from overwriting what the user
 * typed.
 */
package com.pririria.app.taximeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.adwhirl.AdWhirlLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pririria.taximeter.app.R;

import java.util.Locale;

/* 行程資訊：
 * 存取資訊與顯示資訊（見onResume）
 */

public class TaxiTravelInfo extends Activity implements View.OnClickListener {

    private LinearLayout mainLayout = null;
    private ImageButton backButton = null;
    private Button saveButton = null;

    private EditText costEdit = null;
    private EditText dealerEdit = null;
    private EditText dealerPhoneEdit = null;
    private EditText licenseEdit = null;
    private EditText driverEdit = null;
    private EditText driverPhoneEdit = null;
    private EditText memoEdit = null;
    /** Set once the boxes hold the launch values or the values restored with the screen. */
    private boolean filled = false;

    /**
     * Each box pairs with one extra key, text_cost with "Cost", text_dealer with "Dealer" and so
     * on, both in onResume and in onClick.
     */
    private void bindViews() {
        mainLayout = (LinearLayout) findViewById(R.id.layout_main);
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);
        costEdit = (EditText) findViewById(R.id.text_cost);
        dealerEdit = (EditText) findViewById(R.id.text_dealer);
        dealerPhoneEdit = (EditText) findViewById(R.id.text_dealer_phone);
        licenseEdit = (EditText) findViewById(R.id.text_license);
        driverEdit = (EditText) findViewById(R.id.text_driver);
        driverPhoneEdit = (EditText) findViewById(R.id.text_driver_phone);
        memoEdit = (EditText) findViewById(R.id.text_memo);
    }

    private void showAdMobBanner() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_main);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void showAdWhirlBanner() {
        AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_APP_KEY");
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mainLayout.addView(adWhirlLayout, layoutParams);
        mainLayout.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                // Finishing without setResult gives the caller RESULT_CANCELED and null data, and
                // TaxiRecordDetail treats that as no edit.
                finish();
                break;
            case R.id.button_save:
                Intent intent = new Intent();
                // All seven keys are always sent, with empty boxes as empty strings. The caller
                // keeps its old cost for an empty string but stores empty text for the other six
                // fields.
                intent.putExtra("Cost", costEdit.getText().toString());
                intent.putExtra("Dealer", dealerEdit.getText().toString());
                intent.putExtra("DealerPhone", dealerPhoneEdit.getText().toString());
                intent.putExtra("License", licenseEdit.getText().toString());
                intent.putExtra("Driver", driverEdit.getText().toString());
                intent.putExtra("DriverPhone", driverPhoneEdit.getText().toString());
                intent.putExtra("Memo", memoEdit.getText().toString());
                // RESULT_OK together with this intent reaches the request-code-0 branch of
                // TaxiRecordDetail.onActivityResult.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.travel_information);
        bindViews();
        // A non-null saved state means the framework is restoring the boxes' text, so onResume
        // must not refill them from the intent.
        filled = onSavedInstanceState != null;

        String country = getResources().getConfiguration().locale.getCountry();
        // Called after bindViews because showAdWhirlBanner uses mainLayout.
        if (Locale.TAIWAN.getCountry().equals(country)) {
            showAdWhirlBanner();
        } else {
            showAdMobBanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filled from the launch intent on the first resume only, so edits typed before the
        // activity went to the background or was recreated stay when it returns.
        if (filled) {
            return;
        }
        filled = true;
        Intent intent = getIntent();
        // A box is set only when its extra is present; a missing key leaves the layout's own text.
        if (null != intent.getCharSequenceExtra("Cost")) {
            costEdit.setText(intent.getCharSequenceExtra("Cost"));
        }

        if (null != intent.getCharSequenceExtra("Dealer")) {
            dealerEdit.setText(intent.getCharSequenceExtra("Dealer"));
        }

        if (null != intent.getCharSequenceExtra("DealerPhone")) {
            dealerPhoneEdit.setText(intent.getCharSequenceExtra("DealerPhone"));
        }

        if (null != intent.getCharSequenceExtra("License")) {
            licenseEdit.setText(intent.getCharSequenceExtra("License"));
        }

        if (null != intent.getCharSequenceExtra("Driver")) {
            driverEdit.setText(intent.getCharSequenceExtra("Driver"));
        }

        if (null != intent.getCharSequenceExtra("DriverPhone")) {
            driverPhoneEdit.setText(intent.getCharSequenceExtra("DriverPhone"));
        }

        if (null != intent.getCharSequenceExtra("Memo")) {
            memoEdit.setText(intent.getCharSequenceExtra("Memo"));
        }
    }
}// class
