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
 * Full-screen video interstitial shown in a Dialog over the host activity; loadAd must run before
 * show has any effect.
 */
public class InterstitialVideoAd
{
	/** 调试 tag */
	public String logTag = "CynoMex.InterstitialVideoAd";

	private WebView webView = null;

	private String adId;
	private CynoMexTargeting targeting;

	Activity activity;

	Dialog dialog;

	InterstitialAdListener listener = null;

	Handler mainHandler;

	/**
	 * Set true elsewhere once the page has loaded; show only displays the dialog while it is true.
	 */
	AtomicBoolean ready = new AtomicBoolean(false);

	/**
	 * Guards loadAd so the request is sent at most once per instance; it is never reset here.
	 */
	AtomicBoolean loadStarted = new AtomicBoolean(false);

	public InterstitialVideoAd(Activity activity, String adId)
	{
		init(activity, adId, null);
	}

	public InterstitialVideoAd(Activity activity, String adId,
			CynoMexTargeting targeting)
	{
		init(activity, adId, targeting);
	}

	private void afterInit()
	{

	}

	private void init(Activity activity, String adId, CynoMexTargeting targeting)
	{
		this.mainHandler = new Handler(Looper.getMainLooper());

		this.adId = adId;
		this.activity = activity;
		this.targeting = targeting;

		// The dialog, listeners and layout are built up front, so show only needs to display it.
		dialog = new Dialog(this.activity,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		dialog.setOnCancelListener(new VideoCancelListener(this));
		dialog.setOnDismissListener(new VideoDismissListener(this));

		buildLayout();

		afterInit();
	}

	/**
	 * Opens the link in another app, then closes the ad dialog, which fires the dismiss listener.
	 */
	final void openExternalUrl(String external_url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(external_url));
		activity.startActivity(intent);
		dialog.dismiss();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void buildLayout()
	{
		RelativeLayout layout = new RelativeLayout(activity);

		// Shared with the WebViewClient, which tracks page loading; this method does not read it.
		final AtomicBoolean loaded = new AtomicBoolean(false);

		WebView webView = new VideoWebView(this, activity);

		webView.setBackgroundColor(Color.TRANSPARENT);
		// 不在滚动条所在的地方显示空间
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollContainer(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setAllowFileAccess(true);

		settings.setUseWideViewPort(false);

		// 4.2 auto play
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		// Plugin state only exists from API 8 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			settings.setPluginState(WebSettings.PluginState.ON);
		}

		webView.setWebChromeClient(new VideoChromeClient(this));

		webView.setWebViewClient(new VideoWebViewClient(this, loaded));

		this.webView = webView;
		layout.addView(webView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Button closeButton = new Button(activity);
		closeButton.setOnClickListener(new VideoDismissClickListener(this));

		StateListDrawable closeBackgroundSelector = new StateListDrawable();

		final Drawable closePressed = CynoMexConstants.loadDrawable(
				activity, "btn_closeevent_click");
		final Drawable close = CynoMexConstants.loadDrawable(
				activity, "btn_closeevent");

		// Pressed, focused and checked states use the "click" image; the empty state set must come
		// last because it matches every state.
		closeBackgroundSelector.addState(new int[]
		{ android.R.attr.state_checked }, closePressed);
		closeBackgroundSelector.addState(new int[]
		{ android.R.attr.state_focused }, closePressed);
		closeBackgroundSelector.addState(new int[]
		{ android.R.attr.state_pressed }, closePressed);
		closeBackgroundSelector.addState(new int[]
		{}, close);

		closeButton.setBackgroundDrawable(closeBackgroundSelector);
		float density = activity.getResources().getDisplayMetrics().density;

		// A 40dp square button with a 5dp top and left margin; at density 2.0 that is 80px with a
		// 10px margin.
		int buttonHeight = CynoMexConstants.dpToPx(40, density);
		int buttonPadding = CynoMexConstants.dpToPx(5, density);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				buttonHeight, buttonHeight);

		layoutParams.topMargin = buttonPadding;
		layoutParams.leftMargin = buttonPadding;
		layout.addView(closeButton, layoutParams);
		dialog.setContentView(layout);

	}

	/** 广告被关闭的事件 */
	public void endAd()
	{
		// Asks the page to stop playback before the listener is told the ad ended.
		stopVideo();

		if (listener != null)
		{
			listener.onEnd();
		}
	}

	/** 加载广告 */
	public void loadAd()
	{
		// The loadStarted lock with its check-then-set makes concurrent callers send only one
		// request.
		synchronized (loadStarted)
		{
			if (!loadStarted.get())
			{
				loadStarted.set(true);
				synchronized (ready) // webview load async...
				{
					// Cleared under the same lock show uses, so show cannot display stale content
					// while the new page loads.
					ready.set(false);
					HttpRequest2 request = new HttpRequest2(activity);
					CynoMexConstants.fillAdRequest(
							activity, request, adId, CynoMexConstants.resolveAdType(
									activity, 1),
							activity.getLocalClassName(), targeting);
					request.addParam("vdo", "1");
					request.addParam("fs", "1");

					webView.loadUrl(CynoMexConstants.adUrl + "?"
							+ request.buildQuery());
				}
			}
		}
	}

	/** 设置广告事件的监听类 */
	public void setListener(InterstitialAdListener adListener)
	{
		listener = adListener;
	}

	/** 展示广告 */
	public void show()
	{
		// Skips the show while the activity is finishing or, from API 17, destroyed, since a
		// dialog on a dead window throws.
		synchronized (ready)
		{
			if (ready.get())
			{
				if (!activity.isFinishing())
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					{
						if (!activity.isDestroyed())
						{
							dialog.show();
						}
					} else
					{
						dialog.show();
					}
				}
			}
		}
	}

	public void stopVideo()
	{
		if (webView != null)
		{
			// Calls end_ad only if the loaded page defines it, so pages without it load no error.
			webView.loadUrl("javascript:if(typeof(end_ad)=='function') end_ad()");
		}
	}

	public void unsetListener()
	{
		listener = null;
	}
}
