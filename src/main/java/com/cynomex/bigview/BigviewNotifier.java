/*
 * Shows a campaign as a custom expanded notification. handlePush checks the push and the API
 * level, then starts an image download; ImageLoadCallback later stores the bitmap and calls
 * showNotification. showNotification gives the message a notification id first, so every
 * PendingIntent built afterwards carries it, then builds a collapsed banner view and an expanded
 * content view. Each clickable view gets its own PendingIntent to PushService with the action and
 * feedback names that BigviewActionHandler reads.
 */
package com.cynomex.bigview;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.cynomex.bigview.tool.DownloadTask;
import com.cynomex.bigview.tool.ResponseType;
import com.cynomex.compat.NotificationBuilder;
import com.cynomex.push.PushService;
import com.cynomex.util.CynoMexConstants;

public class BigviewNotifier {
    /**
     * Set only by the Context constructor; the no-argument constructor leaves it false.
     */
    private boolean supported; // expanded notifications need API 16

    private BigviewNotifier() {
    }

    private BigviewNotifier(Context context) {
        this.supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private static BigviewNotifier instance = null;

    /**
     * Double-checked lazy singleton; the Context passed on the first call is used only to build
     * it, and later Contexts are ignored.
     */
    public static BigviewNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (BigviewNotifier.class) {
                if (instance == null) {
                    instance = new BigviewNotifier(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the download was started; the notification appears later from the
     * download callback. The title is always replaced with the app label before validation.
     */
    public static boolean handlePush(Context context, Intent pushIntent) {
        boolean result = false;
        BigviewMessage bigviewMessage = new BigviewMessage(pushIntent);
        ApplicationInfo appinfo = context.getApplicationInfo();
        bigviewMessage.title = appinfo.loadLabel(context.getPackageManager()).toString();

        if (bigviewMessage.isValid() && BigviewNotifier.getInstance(context).supported) {
            ImageLoadCallback callback = new ImageLoadCallback(context, bigviewMessage);
            SilentCallback silentCallback = new SilentCallback();
            DownloadTask task = new DownloadTask();
            task.setResultCallback(callback);
            task.setProgressCallback(silentCallback);
            task.execute(bigviewMessage.imageUrl, ResponseType.RESPONSE_TYPE_IMAGE.toString());
            result = true;
        }
        return result;
    }

    /**
     * Each view maps to one action and one feedback; EMPTY and the other constants add neither, so
     * a tap on the notification body sends no extras for them.
     */
    private PendingIntent buildPendingIntent(Context context, BigviewView v, BigviewMessage bigviewMessage) {
        Intent serviceIntent = bigviewMessage.toIntent(context, PushService.class);
        serviceIntent.setAction("com.cynomex.push.action.BIGVIEW_INTENT");
        serviceIntent.putExtra("Resource", v.name());
        switch (v) {
            case BUTTON_BIGVIEW:
                serviceIntent.putExtra(PushAction.actionKey(), PushAction.CAMPAIGN_SITE.name());
                serviceIntent.putExtra(FeedbackType.feedbackKey(), FeedbackType.CLICK_BIGVIEW.name());
                break;
            case BUTTON_SETTING:
                serviceIntent.putExtra(PushAction.actionKey(), PushAction.SETTING_PAGE.name());
                serviceIntent.putExtra(FeedbackType.feedbackKey(), FeedbackType.CLICK_SETTING.name());
                break;
            case BUTTON_LOOK:
                serviceIntent.putExtra(PushAction.actionKey(), PushAction.CAMPAIGN_SITE.name());
                serviceIntent.putExtra(FeedbackType.feedbackKey(), FeedbackType.CLICK_LOOK.name());
                break;
            case BUTTON_SHARE:
                serviceIntent.putExtra(PushAction.actionKey(), PushAction.SHARE.name());
                serviceIntent.putExtra(FeedbackType.feedbackKey(), FeedbackType.CLICK_SHARE.name());
                break;
            case BUTTON_BANNER:
            case BIGVIEW_LAYOUT_BANNER:
                serviceIntent.putExtra(PushAction.actionKey(), PushAction.CAMPAIGN_SITE.name());
                serviceIntent.putExtra(FeedbackType.feedbackKey(), FeedbackType.CLICK_NOTIFICATION.name());
                break;
            default:
                break;
        }
        // The cast binds before %, so the result is abs of a value in -9999999..9999999, e.g.
        // -12345678901 becomes 1234567. A new code per call keeps PendingIntents that differ only
        // in extras from replacing each other.
        int intentId = Math.abs((int) System.nanoTime() % 10000000);
        // For ids of 14 or more characters, characters 6 to 13 must be digits; adding the ordinal
        // gives each view its own request code, e.g. 12345678 + 19 for BUTTON_LOOK.
        if (bigviewMessage.campaignId.length() >= 14)
            intentId = Integer.valueOf(bigviewMessage.campaignId.substring(6, 14)) + v.ordinal();

        return PendingIntent.getService(
                context,
                intentId,
                serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * The layout comes from v; only the banner and content layouts get click targets and text. The
     * icon is set only when a bitmap could be loaded.
     */
    private RemoteViews buildRemoteViews(Context context, BigviewView v, BigviewMessage bigviewMessage) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), v.getResourceId(context));
        Bitmap iconBitmap = CynoMexConstants.getAppIconBitmap(context, 96, 96);
        if (iconBitmap != null)
            remoteViews.setImageViewBitmap(BigviewView.IMAGEVIEW_ICON.getResourceId(context), iconBitmap);
        switch (v) {
            case BIGVIEW_LAYOUT_BANNER:
                remoteViews.setOnClickPendingIntent(BigviewView.BUTTON_BANNER.getResourceId(context),
                        buildPendingIntent(context, BigviewView.BUTTON_BANNER, bigviewMessage));

                remoteViews.setTextViewText(BigviewView.TEXTVIEW_TITLE.getResourceId(context), bigviewMessage.title);
                remoteViews.setTextViewText(BigviewView.TEXTVIEW_SUBTITLE.getResourceId(context), bigviewMessage.subtitle);

                remoteViews.setViewVisibility(BigviewView.TEXTVIEW_TITLE.getResourceId(context), View.VISIBLE);
                remoteViews.setViewVisibility(BigviewView.TEXTVIEW_SUBTITLE.getResourceId(context), View.VISIBLE);
                break;
            case BIGVIEW_LAYOUT_CONTENT:
                remoteViews.setOnClickPendingIntent(BigviewView.BUTTON_BANNER.getResourceId(context),
                        buildPendingIntent(context, BigviewView.BUTTON_BANNER, bigviewMessage));
                remoteViews.setOnClickPendingIntent(BigviewView.BUTTON_BIGVIEW.getResourceId(context),
                        buildPendingIntent(context, BigviewView.BUTTON_BIGVIEW, bigviewMessage));
                remoteViews.setOnClickPendingIntent(BigviewView.BUTTON_SETTING.getResourceId(context),
                        buildPendingIntent(context, BigviewView.BUTTON_SETTING, bigviewMessage));
                remoteViews.setOnClickPendingIntent(BigviewView.BUTTON_LOOK.getResourceId(context),
                        buildPendingIntent(context, BigviewView.BUTTON_LOOK, bigviewMessage));
                remoteViews.setOnClickPendingIntent(BigviewView.BUTTON_SHARE.getResourceId(context),
                        buildPendingIntent(context, BigviewView.BUTTON_SHARE, bigviewMessage));

                remoteViews.setTextViewText(BigviewView.TEXTVIEW_TITLE.getResourceId(context), bigviewMessage.title);
                remoteViews.setTextViewText(BigviewView.TEXTVIEW_SUBTITLE.getResourceId(context), bigviewMessage.subtitle);
                remoteViews.setImageViewBitmap(BigviewView.IMAGEVIEW_BIGIMAGE.getResourceId(context), bigviewMessage.bigImage);
                remoteViews.setTextViewText(BigviewView.BUTTON_SETTING.getResourceId(context), "設 定");
                remoteViews.setTextViewText(BigviewView.BUTTON_LOOK.getResourceId(context), "觀 看");
                remoteViews.setTextViewText(BigviewView.BUTTON_SHARE.getResourceId(context), "分 享");
                remoteViews.setViewVisibility(BigviewView.TEXTVIEW_TITLE.getResourceId(context), View.VISIBLE);
                remoteViews.setViewVisibility(BigviewView.TEXTVIEW_SUBTITLE.getResourceId(context), View.VISIBLE);
                remoteViews.setViewVisibility(BigviewView.IMAGEVIEW_BIGIMAGE.getResourceId(context), View.VISIBLE);
                remoteViews.setViewVisibility(BigviewView.BUTTON_SETTING.getResourceId(context), View.VISIBLE);
                remoteViews.setViewVisibility(BigviewView.BUTTON_LOOK.getResourceId(context), View.VISIBLE);
                remoteViews.setViewVisibility(BigviewView.BUTTON_SHARE.getResourceId(context), View.VISIBLE);
                break;
            default:
                break;
        }
        // Dark grey text on light notification backgrounds, white otherwise, for the title and
        // subtitle only.
        if (CynoMexConstants.isLightNotificationBackground(context)) {
            remoteViews.setTextColor(BigviewView.TEXTVIEW_TITLE.getResourceId(context), 0xff424242);
            remoteViews.setTextColor(BigviewView.TEXTVIEW_SUBTITLE.getResourceId(context), 0xff424242);
        } else {
            remoteViews.setTextColor(BigviewView.TEXTVIEW_TITLE.getResourceId(context), 0xffffffff);
            remoteViews.setTextColor(BigviewView.TEXTVIEW_SUBTITLE.getResourceId(context), 0xffffffff);
        }

        return remoteViews;
    }

    public void showNotification(Context context, BigviewMessage bigviewMessage) {
        // Must run before the views are built so every PendingIntent carries this id for the later
        // cancel; the millisecond time is truncated to int.
        bigviewMessage.setNotiId((int) System.currentTimeMillis());
        RemoteViews bigRemoteViews = buildRemoteViews(context, BigviewView.BIGVIEW_LAYOUT_CONTENT, bigviewMessage);
        RemoteViews contentRemoteViews = buildRemoteViews(context, BigviewView.BIGVIEW_LAYOUT_BANNER, bigviewMessage);
        if (bigviewMessage.iconId == -1) {
            bigviewMessage.iconId = context.getApplicationInfo().icon;
        }

        NotificationBuilder builder =
                new NotificationBuilder(context)
                        .setSmallIcon(bigviewMessage.iconId)
                        .setAutoCancel(true)
                        .setContentIntent(buildPendingIntent(context, BigviewView.EMPTY, bigviewMessage))
                        .setPriority(Notification.PRIORITY_MAX)
                        .setTicker(bigviewMessage.title + "\n" + bigviewMessage.subtitle);

        Notification n = builder.build();
        // Replaces the builder's layouts with the custom views; bigContentView is only shown on
        // API 16 and above, which handlePush already requires.
        n.contentView = contentRemoteViews;
        n.bigContentView = bigRemoteViews;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(bigviewMessage.getNotiId(), n);
    }
}
