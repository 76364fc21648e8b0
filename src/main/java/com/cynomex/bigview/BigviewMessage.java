/*
 * Holds one push campaign read from intent extras and writes it back to an intent under the same
 * keys, so a notification tap returns the same data. BigviewNotifier builds it from the push, sets
 * the notification id and image, and BigviewActionHandler rebuilds it from the tap intent.
 */
package com.cynomex.bigview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class BigviewMessage {
    public String campaignId;
    public String sendId;
    public String title;
    public String subtitle;
    public String message;
    public String imageUrl;
    public String link;
    public String responseUrl;
    /**
     * Stored as text because it is read back from a string extra; getNotiId parses it.
     */
    private String notiId;
    /**
     * -1 when the extra is missing; BigviewNotifier then uses the app's own icon.
     */
    public int iconId;
    /**
     * Filled after the image download and neither read from nor written to intents.
     */
    public Bitmap bigImage;

    public boolean handled = false;


    public BigviewMessage(Intent pushIntent) {
        campaignId = pushIntent.getStringExtra("id");
        sendId = pushIntent.getStringExtra("send_id");
        title = pushIntent.getStringExtra("title");
        subtitle = pushIntent.getStringExtra("subtitle");
        imageUrl = pushIntent.getStringExtra("img");
        link = pushIntent.getStringExtra("link");
        message = pushIntent.getStringExtra("msg");
        responseUrl = pushIntent.getStringExtra("response_url");

        notiId = pushIntent.getStringExtra("noti_id");
        iconId = pushIntent.getIntExtra("icon_id", -1);
    }

    /**
     * Writes every field except bigImage and handled, using the keys the constructor reads, so new
     * BigviewMessage(toIntent(...)) gives back the same values.
     */
    public Intent toIntent(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("id", campaignId);
        intent.putExtra("send_id", sendId);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("img", imageUrl);
        intent.putExtra("link", link);
        intent.putExtra("msg", message);
        intent.putExtra("response_url", responseUrl);
        intent.putExtra("noti_id", notiId);
        intent.putExtra("icon_id", iconId);
        return intent;
    }

    public void setNotiId(int id) {
        notiId = String.valueOf(id);
    }

    /**
     * The campaign id, image URL and response URL are all required; title, link and message may be
     * null.
     */
    public boolean isValid() {
        return campaignId != null && imageUrl != null && responseUrl != null;
    }

    /**
     * Returns 0 when no id is set; a stored text that is not an integer makes Integer.valueOf
     * throw.
     */
    public int getNotiId() {
        return notiId != null ? Integer.valueOf(notiId) : 0;
    }
}
