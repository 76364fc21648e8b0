package com.cynomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 监听用户锁屏 事件 */
class ScreenStateReceiver extends BroadcastReceiver
{
	/**
	 * Tracks screen state on the layout and restarts rotation when the screen turns on.
	 */
	final CynoMexLayout layout;

	ScreenStateReceiver(CynoMexLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			layout.screenOn = false;
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			layout.screenOn = true;
		}

		// 屏幕亮起且尚未轮播时立即开始轮播
		if (layout.screenOn && !layout.rotating)
		{
			layout.rotating = true;
			layout.rotateThreadedNow();
		}
	}
}
