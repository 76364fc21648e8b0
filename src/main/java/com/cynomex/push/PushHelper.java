package com.cynomex.push;

import android.content.Context;

import com.cynomex.net.HttpRequest2;

import org.apache.http.HttpStatus;

/** The registered app key and push token, and the push requests' result codes. */
public class PushHelper
{
    static final String PREFS = "alo_CynoMexPushService";

    /** The app key the server confirmed; null when push is off. */
    public static void saveAppKey(Context context, String appKey)
    {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("app_key", appKey).commit();
    }

    public static String getAppKey(Context context)
    {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("app_key", null);
    }

    public static void setPushToken(Context context, String token)
    {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    public static String getPushToken(Context context)
    {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
    }

    /**
     * Runs the request and reports it: 0 then the answer on 200, -999 when no answer came or the
     * server failed (5xx), -1 for any other status.
     */
    public static void request(HttpRequest2 request, PushCallback callback)
    {
        request.run();
        int status = request.getStatusCode();
        if (status == HttpStatus.SC_OK)
        {
            callback.onCallbackCode(0);
            callback.onResponse(request.getResponse());
        }
        else if (status <= 0 || status >= 500)
        {
            callback.onCallbackCode(-999);
        }
        else
        {
            callback.onCallbackCode(-1);
        }
    }
}
