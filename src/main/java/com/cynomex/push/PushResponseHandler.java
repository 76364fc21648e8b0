/*
 * Handles the result of a push-event request and decides whether the event stays in
 * PushEventStore. Error codes either keep the event for a later replay, reschedule it on the
 * service handler one minute later, or drop it. A successful response is parsed as an ad and, by
 * its type, shown and removed, kept for replay, or removed.
 */
package com.cynomex.push;

import android.os.Message;

import com.cynomex.AdFetcher;
import com.cynomex.obj.CynoMexAd;
import com.cynomex.util.CynoMexConstants;
import com.cynomex.util.NotificationUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PushResponseHandler implements PushCallback
{
    final PushEventData pushEvent;
    final NetworkChecker network;
    final Message retryMessage;
    final PushOwner owner;

    PushResponseHandler(PushOwner owner, PushEventData pushEventData, NetworkChecker networkChecker, Message msg)
    {
        this.owner = owner;
        this.pushEvent = pushEventData;
        this.network = networkChecker;
        this.retryMessage = msg;
    }

    @Override
    public void onCallbackCode(int code)
    {

        switch (code)
        {
            // With a network available the event is stored for a later replay rather than retried
            // now.
            case -999:
                if (network.isAvailable())
                {
                    PushEventStore.saveEvent(owner.service, pushEvent.toJson());
                }
                else
                {
                    // Retry the same push event in one minute
                    network.cancel();
                    // Clears queued handler messages whose what equals the event's hashCode before
                    // queuing the retry.
                    owner.service.handler.removeMessages(pushEvent.hashCode());
                    // A fresh Message carries over only obj and what, since a Message already
                    // dispatched by the Looper cannot be queued again.
                    Message msg = new Message();
                    msg.obj = retryMessage.obj;
                    msg.what = retryMessage.what;
                    owner.service.handler.sendMessageDelayed(msg, 60000l);
                }
                break;
            // -1 drops the stored event; any other code leaves the store untouched.
            case -1:
                PushEventStore.removeEvent(owner.service, pushEvent.getAdId());
        }
    }

    @Override
    public void onResponse(String response)
    {

        CynoMexAd ad = AdFetcher.parse(response);
        try
        {
            JSONObject json = new JSONObject(response);
            // cd_hour defaults to 1; if the response is not JSON, cdHour keeps its previous value.
            int cdHour = json.optInt("cd_hour", 1);
            pushEvent.setCdHour(cdHour);
        }
        catch (JSONException e)
        {

        }
        // A valid ad with no MAC address ends here and drops the event; an invalid ad still goes
        // through the type checks.
        if (ad.isValid() && (CynoMexConstants.getMacAddress(owner.service) == null))
        {
            PushEventStore.removeEvent(owner.service, pushEvent.getAdId());
            return;
        }

        if (ad.type == 2 || ad.type == 1 || ad.type == 21)
        {
            ad.show(owner.service, "CynoMexNotification.showNotification");
            if (NotificationUtil.canShow(owner.service, ad))
            {
                owner.service.handler.post(new ShowNotificationTask(owner.service, pushEvent.getAdId(), pushEvent.getPayload()));
            }
            // The event is removed even when canShow refuses, so it is not replayed later.
            PushEventStore.removeEvent(owner.service, pushEvent.getAdId());
        }
        else if (ad.type == 3)
        {
            // Type 3 keeps the event, replacing any entry with the same ad_id, for a later replay
            // through loadEvents.
            PushEventStore.saveEvent(owner.service, pushEvent.toJson());
        }
        else
        {
            PushEventStore.removeEvent(owner.service, pushEvent.getAdId());
        }

    }
}
