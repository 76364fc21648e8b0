package com.cynomex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Starts the push service when the device has booted. */
public class PushReceive extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.startService(new Intent(context, PushService.class));
    }
}
