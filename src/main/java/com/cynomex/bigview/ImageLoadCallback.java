/*
 * Receives the downloaded image, attaches it to the message and shows the notification.
 */
package com.cynomex.bigview;

import android.content.Context;
import android.graphics.Bitmap;

import com.cynomex.bigview.tool.ResponseType;
import com.cynomex.bigview.tool.ResultCallback;

final class ImageLoadCallback extends ResultCallback {
    final BigviewMessage message;
    final Context context;

    ImageLoadCallback(Context context, BigviewMessage message) {
        super();
        this.context = context;
        this.message = message;
    }

    @Override
    public void onResult(ResponseType type, Object data) {
        BigviewNotifier bigviewNotifier = BigviewNotifier.getInstance(context);
        message.bigImage = (Bitmap) data;
        bigviewNotifier.showNotification(context, message);
    }
}
