package com.pririria.app.taximeter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.pririria.taximeter.app.R;

/**
 * The about screen opened from the settings.
 */
public class TaxiAbout extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
    }
}
