package com.cynomex.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

/**
 * Keeps the device awake (a minute at most) while one push request is under way, and tells
 * whether a network is up.
 */
class NetworkChecker
{
    private final Context context;
    private final PowerManager.WakeLock wakeLock;

    NetworkChecker(Context context)
    {
        this.context = context;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CynoMex:push");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(60000L);
    }

    boolean isAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Lets the device sleep: there is nothing to wait for. */
    void cancel()
    {
        if (wakeLock.isHeld())
        {
            wakeLock.release();
        }
    }
}
