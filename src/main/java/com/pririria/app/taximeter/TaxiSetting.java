/*
 * Settings screen that writes each choice to PreferenceStore as soon as the user makes it. The
 * toggles store their new state on click, and onResume reads them back from the store. The sound
 * button opens the system ringtone picker, and onActivityResult stores the URI that comes back.
 * Backup and restore share one dialog whose two buttons hand off to listener classes that receive
 * this activity. An ad banner is added once in onCreate.
 */
package com.pririria.app.taximeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.adwhirl.AdWhirlLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pririria.app.taximeter.lib.storage.PreferenceStore;
import com.pririria.taximeter.app.R;

import java.util.Locale;

/**
 * Settings activity. The user keeps the option settings in this activity.
 */

public class TaxiSetting extends Activity implements View.OnClickListener {

    /**
     * The root layout that showAdWhirlBanner appends to, so bindViews must set it first.
     */
    private LinearLayout layout = null;
    private ImageButton backButton = null;
    private Button aboutButton = null;
    private Button soundSelectButton = null;
    private Button backupRestoreButton = null;
    private ToggleButton autoSaveToggle = null;
    private ToggleButton soundSwitchToggle = null;

    Toast toast = null;

    // Find the views by Id and bind listener.
    private void bindViews() {
        layout = (LinearLayout) findViewById(R.id.layout_main);
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        aboutButton = (Button) findViewById(R.id.button_about);
        aboutButton.setOnClickListener(this);
        soundSelectButton = (Button) findViewById(R.id.button_sound_select);
        soundSelectButton.setOnClickListener(this);
        autoSaveToggle = (ToggleButton) findViewById(R.id.button_autosave);
        autoSaveToggle.setOnClickListener(this);
        soundSwitchToggle = (ToggleButton) findViewById(R.id.button_sound_switch);
        soundSwitchToggle.setOnClickListener(this);
        backupRestoreButton = (Button) findViewById(R.id.button_backup_restore);
        backupRestoreButton.setOnClickListener(this);
    }// bindViews

    /**
     * Execute this runnable to show a toast in the UI thread.
     * 
     * @param text the message to show
     */
    final void showToast(String text) {
        // The Handler binds to the calling thread's looper, so the caller needs one. ToastRunnable
        // then runs on that thread after the current message, not inside this call.
        new Handler().post(new ToastRunnable(this, text));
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
        layout.addView(adWhirlLayout, layoutParams);
        layout.invalidate();
    }

    /**
     * When the sub-activity ends, handle the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: // sound select
                // A cancelled picker leaves the stored sound alone, because data is read only
                // after RESULT_OK.
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }
                Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // The picker returns a null URI when its silent entry is chosen, and that also
                // leaves the stored sound unchanged.
                if (null != uri) {
                    PreferenceStore.setSoundSelect(this, uri.toString());
                }

                break;
            default:
                break;
        }// switch requestCode
    }

    /**
     * Handles the button onClick event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_autosave:
                // The toggle has already flipped when this listener runs, so isChecked gives the
                // new state being stored.
                PreferenceStore.setAutosaveRecord(this, autoSaveToggle.isChecked());
                break;
            case R.id.button_sound_switch:
                PreferenceStore.setSoundSwitch(this, soundSwitchToggle.isChecked());
                break;
            case R.id.button_sound_select:
                String soundUri = PreferenceStore.getSoundSelect(this);

                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // TYPE_NOTIFICATION makes the picker list notification sounds. The stored URI, if
                // any, is passed as the current choice so that it is preselected.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                if (null != soundUri) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(soundUri));
                } else {
                    // The cast selects the Parcelable overload of putExtra, which a bare null
                    // would leave ambiguous.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                }
                // Request code 0 routes the pick to onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.button_backup_restore:
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setTitle(R.string.backup_restore);
                // The positive button is Backup and the negative button is Restore.
                builder.setPositiveButton(R.string.backup, new BackupClickListener(this));
                builder.setNegativeButton(R.string.restore, new RestoreClickListener(this));
                builder.show();
                break;
            case R.id.button_about:
                intent = new Intent();
                intent.setClass(this, TaxiAbout.class);
                startActivity(intent);
                break;
            default:
                break;
        }// switch

    }// onClick

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. bindViews then sets layout, which
        // showAdWhirlBanner needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);
        bindViews();
        String country = getResources().getConfiguration().locale.getCountry();
        if (Locale.TAIWAN.getCountry().equals(country)) {
            showAdWhirlBanner();
        } else {
            showAdMobBanner();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so the toggles match the store. setChecked does not fire the
        // click listener, so this step never writes the values back.
        autoSaveToggle.setChecked(PreferenceStore.getAutosaveRecord(this));
        soundSwitchToggle.setChecked(PreferenceStore.getSoundSwitch(this));
    }
}
