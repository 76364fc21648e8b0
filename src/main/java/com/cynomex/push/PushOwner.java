package com.cynomex.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynomex.net.HttpRequest2;
import com.cynomex.util.CynoMexConstants;

/**
 * The push service's handler: a message carrying a PushEventData asks the network for its ad on a
 * background thread, and PushResponseHandler acts on the answer.
 */
class PushOwner extends Handler
{
    final PushService service;

    PushOwner(PushService service)
    {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (!(msg.obj instanceof PushEventData))
        {
            return;
        }
        PushEventData event = (PushEventData) msg.obj;
        HttpRequest2 params = new HttpRequest2(service);
        CynoMexConstants.fillAdRequest(service, params, event.getAdId(),
                CynoMexConstants.resolveAdType(service, 3), "PushService",
                CynoMexConstants.getTargeting());
        params.addParam("token", PushHelper.getPushToken(service));
        final HttpRequest2 request = new HttpRequest2(service,
                CynoMexConstants.adUrl + "?" + params.buildQuery());
        // A copy: the looper recycles msg once this returns.
        final PushCallback callback = new PushResponseHandler(this, event,
                new NetworkChecker(service), Message.obtain(msg));
        new Thread()
        {
            @Override
            public void run()
            {
                PushHelper.request(request, callback);
            }
        }.start();
    }
}
