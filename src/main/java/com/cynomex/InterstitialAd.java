package com.cynomex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cynomex.net.HttpRequest2;
import com.cynomex.util.CynoMexConstants;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Full-screen HTML interstitial shown in a Dialog over the host activity, the twin of
 * InterstitialVideoAd: loadAd, then show once the listener has the ad. A closed ad is spent: load
 * it again to show it again.
 */
public class InterstitialAd
{
	private WebView webView;

	private String adId;
	private CynoMexTargeting targeting;

	/** The host activity. */
	Activity activity;

	Dialog dialog;

	AdListener listener = null;

	Handler mainHandler;

	AtomicBoolean ready = new AtomicBoolean(false);

	AtomicBoolean loadStarted = new AtomicBoolean(false);

	public InterstitialAd(Activity activity, String adId)
	{
		this(activity, adId, null);
	}

	public InterstitialAd(Activity activity, String adId, CynoMexTargeting targeting)
	{
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.adId = adId;
		this.activity = activity;
		this.targeting = targeting;

		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setOnCancelListener(new CancelListener(this));
		dialog.setOnDismissListener(new DismissListener(this));
		buildLayout();
	}

	/** Opens the link in another app, then closes the ad. */
	final void openExternalUrl(String url)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		dialog.dismiss();
	}

	/** The ad was closed: it is shown no more. */
	void onDialogClosed()
	{
		synchronized (ready)
		{
			ready.set(false);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void buildLayout()
	{
		RelativeLayout layout = new RelativeLayout(activity);
		final AtomicBoolean loaded = new AtomicBoolean(false);

		webView = new InterstitialWebView(this, activity);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(false);
		webView.setWebChromeClient(new InterstitialChromeClient(this));
		webView.setWebViewClient(new InterstitialWebViewClient(this, loaded));
		layout.addView(webView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Button closeButton = new Button(activity);
		closeButton.setOnClickListener(new DismissClickListener(this));
		StateListDrawable background = new StateListDrawable();
		Drawable pressed = CynoMexConstants.loadDrawable(activity, "btn_closeevent_click");
		background.addState(new int[] { android.R.attr.state_focused }, pressed);
		background.addState(new int[] { android.R.attr.state_pressed }, pressed);
		background.addState(new int[] {},
				CynoMexConstants.loadDrawable(activity, "btn_closeevent"));
		closeButton.setBackgroundDrawable(background);
		float density = activity.getResources().getDisplayMetrics().density;
		int size = CynoMexConstants.dpToPx(40, density);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.topMargin = params.leftMargin = CynoMexConstants.dpToPx(5, density);
		layout.addView(closeButton, params);
		dialog.setContentView(layout);
	}

	/** Loads the ad; a load under way is not started again. */
	public void loadAd()
	{
		synchronized (loadStarted)
		{
			if (!loadStarted.get())
			{
				loadStarted.set(true);
				synchronized (ready)
				{
					ready.set(false);
					HttpRequest2 params = new HttpRequest2(activity);
					CynoMexConstants.fillAdRequest(activity, params, adId,
							CynoMexConstants.resolveAdType(activity, 2),
							activity.getLocalClassName(), targeting);
					params.addParam("fs", "1");
					webView.loadUrl(CynoMexConstants.adUrl + "?" + params.buildQuery());
				}
			}
		}
	}

	public void setListener(AdListener adListener)
	{
		listener = adListener;
	}

	/** Shows the loaded ad, unless the activity is going away. */
	public void show()
	{
		synchronized (ready)
		{
			if (ready.get() && !activity.isFinishing()
					&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()))
			{
				dialog.show();
			}
		}
	}
}
