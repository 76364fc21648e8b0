package com.cynomex;

import android.app.Activity;

import com.cynomex.util.CynoMexConstants;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Fetches one ad for the layout and updates it; weak refs let the task end quietly when the layout
 * or activity is gone.
 */
class AdRotationTask implements Runnable
{
	private WeakReference<CynoMexLayout> layoutRef;

	private String adId;

	private int adType;

	private CynoMexTargeting cynoMexTargeting;

	/**
	 * @param cynoMexLayout
	 *            CynoMexLayout
	 */
	public AdRotationTask(CynoMexLayout cynoMexLayout,
			String adId,
			int adType, CynoMexTargeting cynoMexTargeting)
	{
		super();

		this.adId = adId;
		this.adType = adType;

		this.cynoMexTargeting = cynoMexTargeting;

		layoutRef = new WeakReference<CynoMexLayout>(cynoMexLayout);
	}

	@Override
	public void run()
	{
		CynoMexLayout layout = layoutRef.get();
		if (layout != null)
		{
			Activity activity = layout.activityRef.get();
			if (activity != null)
			{
				if (layout.adFetcher == null)
				{
					// The fetcher is created lazily once and reused, holding only a weak
					// application context.
					layout.adFetcher = new AdFetcher(new WeakReference(
							activity.getApplicationContext()),
							adId, CynoMexConstants.resolveAdType(
									activity,
									adType),
							activity.getLocalClassName(), cynoMexTargeting);
				}
				// Clearing rotating lets a later screen-on broadcast restart rotation.
				if (!layout.rotationEnabled)
				{
					layout.rotating = false;
				} else
				{
					// 获取具体 的 广告信息
					layout.adFetcher.fetch();
					int fetchResult = layout.adFetcher.getResultCode();
					// 返回 -999 时一秒后重试
					if (fetchResult == -999)
					{
						layout.scheduler.schedule(this, 1L, TimeUnit.SECONDS);
					} else if (fetchResult != 0)
					{
						layout.rotating = false;
					} else
					{
						layout.update();
					}
				}
			}
		}
	}
}
