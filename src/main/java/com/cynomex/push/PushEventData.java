package com.cynomex.push;

import org.json.JSONException;
import org.json.JSONObject;

/** One push event: the ad it names, its payload (the notification's content) and cool-down. */
class PushEventData
{
    private String adId;
    private String payload;
    private int cdHour = 1;

    /** From the event's JSON text; an unreadable event has no ad id. */
    PushEventData(String json)
    {
        try
        {
            JSONObject event = new JSONObject(json);
            adId = event.optString("ad_id", null);
            payload = event.optString("payload", null);
            cdHour = event.optInt("cd_hour", 1);
        }
        catch (JSONException e)
        {
        }
    }

    String getAdId()
    {
        return adId;
    }

    String getPayload()
    {
        return payload;
    }

    void setCdHour(int cdHour)
    {
        this.cdHour = cdHour;
    }

    String toJson()
    {
        try
        {
            return new JSONObject().put("ad_id", adId).put("payload", payload)
                    .put("cd_hour", cdHour).toString();
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The ad id's hash: one handler message per ad. */
    @Override
    public int hashCode()
    {
        return adId == null ? 0 : adId.hashCode();
    }
}
