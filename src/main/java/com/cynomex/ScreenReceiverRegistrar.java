package com.cynomex;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

/**
 * Registers the screen receiver only while the view is attached, so it is not left registered
 * after detach.
 */
class ScreenReceiverRegistrar implements View.OnAttachStateChangeListener
{
	final CynoMexLayout layout;
	final Activity activity;

	ScreenReceiverRegistrar(CynoMexLayout layout, Activity activity)
	{
		this.layout = layout;
		this.activity = activity;
	}

	@Override
	public void onViewAttachedToWindow(View v)
	{
		try
		{
			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			activity.registerReceiver(layout.screenReceiver, intentFilter);
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onViewDetachedFromWindow(View v)
	{
		// 退出时将 屏幕状态设置为false
		layout.screenOn = false;
		try
		{
			activity.unregisterReceiver(layout.screenReceiver);
		} catch (Exception e)
		{
		}
	}
};
