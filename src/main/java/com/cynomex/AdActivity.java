package com.cynomex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynomex.obj.CynoMexAd;
import com.cynomex.util.CynoMexConstants;

/**
 * A push ad full screen: the ad (extra "ad", the ad's JSON) in a web view that replaces a loading
 * label once loaded, which reports the ad shown, with settings, close and open buttons; a touch
 * outside it closes it. With the extra param=opensettings it shows only the push settings, and
 * closes with them.
 */
public class AdActivity extends Activity
{
	WebView webView;

	CynoMexAd ad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if ("opensettings".equals(intent.getStringExtra("param")))
		{
			PushAd.showSettingDialog(this, CynoMexConstants.getAppKey(this),
					new ActivityCloser(this));
			return;
		}
		ad = AdFetcher.parse(intent.getStringExtra("ad"));
		if (!ad.isValid())
		{
			finish();
			return;
		}
		int margin = CynoMexConstants.dpToPx(16, getResources().getDisplayMetrics().density);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0x99000000);
		root.setOnTouchListener(new AdTouchListener(this));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
		TextView loading = new TextView(this);
		loading.setText("\u8b80\u53d6\u4e2d...");
		loading.setTextColor(Color.DKGRAY);
		loading.setGravity(Gravity.CENTER);
		layout.addView(loading, params);

		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(button("\u8a2d \u5b9a", new SettingsClickListener(this)));
		buttons.addView(button("\u95dc \u9589", new FinishClickListener(this)));
		buttons.addView(button("\u89c0 \u770b", new AdActionClickListener(this)));
		layout.addView(buttons);

		FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		frame.setMargins(margin, margin, margin, margin);
		root.addView(layout, frame);
		setContentView(root);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnClickListener(new AdClickListener(this));
		webView.setWebChromeClient(new AdActivityChromeClient(this, layout, params));
		webView.loadDataWithBaseURL(CynoMexConstants.BASE_URL, ad.html, "text/html", "utf-8",
				null);
	}

	private Button button(String text, View.OnClickListener listener)
	{
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		button.setLayoutParams(new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return button;
	}

	/** Opens the ad's link in another app and closes the ad. */
	void openAd()
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl)));
		closeAd();
	}

	void closeAd()
	{
		finish();
	}
}
