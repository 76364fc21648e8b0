package com.cynomex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cynomex.obj.CynoMexAd;
import com.cynomex.util.CynoMexConstants;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The rotating banner: fetches an ad for its ad id on its own scheduler thread, shows it, and
 * fetches the next one every REFRESH_SECONDS while the screen is on.
 */
public class CynoMexLayout extends RelativeLayout
{
	public enum ErrorCode
	{
		INVAILD_KEY, NO_FILL, SERVICE_ERROR, NETWORK_ERROR
	}

	static final int REFRESH_SECONDS = 30;

	static final int AD_TYPE = 0;

	final WeakReference<Activity> activityRef;

	AdFetcher adFetcher;

	volatile boolean rotationEnabled = true;

	volatile boolean rotating;

	volatile boolean screenOn = true;

	final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	final ScreenStateReceiver screenReceiver = new ScreenStateReceiver(this);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final WebView webView;

	private final String adId;

	private final CynoMexTargeting targeting;

	public CynoMexLayout(Activity activity, String adId)
	{
		this(activity, adId, null);
	}

	public CynoMexLayout(Activity activity, String adId, CynoMexTargeting targeting)
	{
		super(activity);
		this.activityRef = new WeakReference<Activity>(activity);
		this.adId = adId;
		this.targeting = targeting;
		webView = new WebView(activity);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addOnAttachStateChangeListener(new ScreenReceiverRegistrar(this, activity));
		rotating = true;
		rotateThreadedNow();
	}

	/** Fetches the next ad now, on the scheduler thread. */
	void rotateThreadedNow()
	{
		scheduler.execute(new AdRotationTask(this, adId, AD_TYPE, targeting));
	}

	/** Shows the fetched ad (on the main thread) and plans the next rotation. */
	void update()
	{
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			mainHandler.post(new LayoutUpdateTask(this));
			return;
		}
		CynoMexAd ad = adFetcher.getAd();
		webView.loadDataWithBaseURL(CynoMexConstants.BASE_URL, ad.html, "text/html", "utf-8",
				null);
		scheduler.schedule(new LayoutRefreshTask(this), REFRESH_SECONDS, TimeUnit.SECONDS);
	}

	/** The next rotation: while the screen is off the rotation stops until it turns on. */
	void refresh()
	{
		if (screenOn)
		{
			rotateThreadedNow();
		} else
		{
			rotating = false;
		}
	}
}
