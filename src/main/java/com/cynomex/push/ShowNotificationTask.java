package com.cynomex.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.cynomex.AdActivity;
import com.cynomex.CynoMexLib.R;
import com.cynomex.bigview.BigviewNotifier;
import com.cynomex.compat.NotificationBuilder;
import com.cynomex.util.CynoMexConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a push's notification from its payload: a bigview when the payload has an image, else the
 * plain prome_layout notification, which opens the app's push intent or else the ad in AdActivity.
 */
class ShowNotificationTask implements Runnable
{
    private static final String[] EXTRAS = { "id", "send_id", "title", "subtitle", "img", "link",
            "msg", "response_url" };

    final Context context;
    final String adId;
    final String payload;

    ShowNotificationTask(Context context, String adId, String payload)
    {
        this.context = context;
        this.adId = adId;
        this.payload = payload;
    }

    @Override
    public void run()
    {
        JSONObject json;
        try
        {
            json = new JSONObject(payload);
        }
        catch (JSONException | NullPointerException e)
        {
            return;
        }
        Intent pushIntent = new Intent();
        for (String name : EXTRAS)
        {
            pushIntent.putExtra(name, json.optString(name, null));
        }
        if (BigviewNotifier.handlePush(context, pushIntent))
        {
            return;
        }
        String text = json.optString("msg", "");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.prome_layout);
        views.setTextViewText(R.id.ProMe_NotificationText, text);
        Bitmap icon = CynoMexConstants.getAppIconBitmap(context, 96, 96);
        if (icon != null)
        {
            views.setImageViewBitmap(R.id.ProMe_NotificationIcon, icon);
        }
        Intent open = CynoMexConstants.getPushIntent(context);
        if (open == null)
        {
            open = new Intent(context, AdActivity.class);
            open.putExtra("ad", payload);
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, adId.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationBuilder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setTicker(text)
                .build();
        notification.contentView = views;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(adId.hashCode(), notification);
    }
}
