/*
 * Turns taps on notification buttons into actions and tracking requests. handleIntent reads the
 * action and feedback names from the intent extras, rebuilds the message from the same intent and,
 * only when it is valid, runs the matching action and then the feedback request. The action name
 * can open the campaign link, open the settings screen or share the text. The helpers are static
 * and read the Context stored in a static field by the constructor, so an instance must exist
 * before any of them runs.
 */
package com.cynomex.bigview;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.cynomex.AdActivity;
import com.cynomex.bigview.tool.DownloadTask;
import com.cynomex.bigview.tool.ResponseType;
import com.cynomex.util.CynoMexConstants;

public class BigviewActionHandler {
    /**
     * Shared by every instance; each new instance replaces the Context used by all the static
     * helpers.
     */
    private static Context appContext;

    public BigviewActionHandler(Context context) {
        appContext = context;
    }

    /**
     * Each case corresponds to one PushAction constant; the default branch leaves an unhandled
     * constant with no effect.
     */
    private static void dispatchAction(PushAction action, BigviewMessage bigviewMessage) {
        switch (action) {
            case CAMPAIGN_SITE:
                openCampaign(bigviewMessage);
                break;
            case SETTING_PAGE:
                openSettings(bigviewMessage);
                break;
            case SHARE:
                shareMessage(bigviewMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW, closes the notification shade, then
     * cancels the notification using the id carried in the intent (0 when no id was stored).
     */
    private static void openCampaign(BigviewMessage bigviewMessage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bigviewMessage.link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        appContext.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(bigviewMessage.getNotiId());
    }

    private static void sendFeedback(FeedbackType feedbackType, BigviewMessage bigviewMessage) {
        String feedbackUrl = buildFeedbackUrl(feedbackType, bigviewMessage);
        new DownloadTask()
                .execute(feedbackUrl, ResponseType.RESPONSE_TYPE_SUCCESS.name());
    }

    /**
     * Joins the response URL with the campaign id, device id, current time and the feedback's own
     * query pair, e.g. responseUrl R, campaign C, CLICK_LOOK gives
     * R?camp_id=C&device_id=…&timestamp=…&action=click&type=look.
     */
    private static String buildFeedbackUrl(FeedbackType f, BigviewMessage bigviewMessage) {
        return bigviewMessage.responseUrl +
                "?camp_id=" + bigviewMessage.campaignId +
                "&device_id=" + CynoMexConstants.getDeviceId(appContext) +
                "&timestamp=" + System.currentTimeMillis() +
                "&" + f.getParam();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void openSettings(BigviewMessage message) {
        Intent intent = new Intent(appContext, AdActivity.class);
        // Starts AdActivity in a fresh task, clearing any task it already had, with an extra that
        // asks it to open its settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("param", "opensettings");
        appContext.startActivity(intent);
        appContext.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Sends the message as plain text, with the subtitle as subject; if no app accepts ACTION_SEND
     * the exception is ignored so the shade is still closed.
     */
    private static void shareMessage(BigviewMessage bigviewMessage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, bigviewMessage.message);
        intent.putExtra(Intent.EXTRA_SUBJECT, bigviewMessage.subtitle);
        intent.putExtra(Intent.EXTRA_TEXT, bigviewMessage.message);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        appContext.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Expects the extras written by BigviewNotifier.buildPendingIntent; a missing or empty action
     * or feedback extra skips that step. A name that matches no enum constant makes valueOf throw.
     * The action runs before the feedback request.
     */
    public void handleIntent(Intent intent) {
        String action = intent.getStringExtra(PushAction.actionKey());
        String feedback = intent.getStringExtra(FeedbackType.feedbackKey());
        BigviewMessage bigviewMessage = new BigviewMessage(intent);
        if (bigviewMessage.isValid()) {
            if (action != null && !"".equals(action)) {
                dispatchAction(PushAction.valueOf(action), bigviewMessage);
            }
            if (feedback != null && !"".equals(feedback)) {
                sendFeedback(FeedbackType.valueOf(feedback), bigviewMessage);
            }
        }
    }
}
