/*
 * Keeps pending push events as a JSON array of event strings under the "type3events" key of the
 * PushHelper.PREFS shared preferences. saveEvent inserts or replaces an event by its ad_id,
 * removeEvent deletes by ad_id, and loadEvents returns the whole list at most once per clock hour.
 * All three touch the preference only inside one shared static lock, so their read-modify-write
 * cycles do not interleave within the process.
 */
package com.cynomex.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushEventStore
{

    private final static Object lock = new Object();
    /**
     * Hour bucket of the last load; -1 matches no bucket after the epoch, so the first call loads.
     */
    private static long lastHourStamp = -1L;

    // Loads the stored events at most once per hour; otherwise returns an empty list
    static ArrayList<String> loadEvents(Context context)
    {

        synchronized (lock)
        {
            ArrayList<String> arrayList = new ArrayList<String>();

            // Buckets are clock hours, not a rolling hour: 7,200,000 ms and 7,500,000 ms both give
            // 2, so the second call gets an empty list, while 10,799,999 ms and 10,800,000 ms give
            // 2 and 3 and both load.
            long currentHourStamp = System.currentTimeMillis() / 3600000L;
            if (lastHourStamp != currentHourStamp)
            {
                // The stamp is set before parsing, so a malformed stored array still uses up the
                // hour and yields an empty or partial list.
                lastHourStamp = currentHourStamp;
                final String events = context.getSharedPreferences(PushHelper.PREFS, Context.MODE_PRIVATE).getString("type3events", "[]");
                try
                {
                    JSONArray json = new JSONArray(events);
                    int length = json.length();
                    for (int i = 0; i < length; i++)
                    {
                        // Each element is a full event JSON string, not just an id; elements read
                        // as null are skipped.
                        String adId = json.optString(i, null);
                        if (adId != null)
                        {
                            arrayList.add(adId);
                        }
                    }
                }
                catch (JSONException exc)
                {

                }
            }
            return arrayList;
        }
    }

    static void removeEvent(Context context, String adId)
    {

        synchronized (lock)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PushHelper.PREFS, Context.MODE_PRIVATE);
            final String events = sharedPreferences.getString("type3events", "[]");
            try
            {
                JSONArray output = new JSONArray();
                JSONArray json = new JSONArray(events);
                for (int i = 0, length = json.length(); i < length; i++)
                {
                    // Every element must parse as an object with an ad_id; one that does not
                    // throws, and the catch leaves the stored array unchanged.
                    JSONObject adJson = new JSONObject(json.getString(i));
                    if (!adJson.getString("ad_id").equals(adId))
                    {
                        output.put(adJson.toString());
                    }
                }
                // commit writes synchronously while the lock is held, so the next locked caller
                // reads the new array.
                sharedPreferences.edit().putString("type3events", output.toString()).commit();
            }
            catch (JSONException exc)
            {

            }
            return;
        }
    }

    static void saveEvent(Context context, String event)
    {

        synchronized (lock)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PushHelper.PREFS, Context.MODE_PRIVATE);
            final String events = sharedPreferences.getString("type3events", "[]");

            try
            {
                // If the new event is not JSON or lacks ad_id, nothing is saved.
                JSONObject newEvent = new JSONObject(event);
                String newEventId = newEvent.getString("ad_id");
                JSONArray oldEvents = new JSONArray(events);
                JSONArray oldEventsWithoutNewEvent = new JSONArray();

                // Example: stored [A, B] plus a new A' sharing A's ad_id becomes [B, A'], so a
                // duplicate id is replaced and moved to the end.
                for (int i = 0, length = oldEvents.length(); i < length; i++)
                {
                    JSONObject oldEvent = new JSONObject(oldEvents.getString(i));
                    if (!(newEventId.equals(oldEvent.getString("ad_id"))))
                    {
                        oldEventsWithoutNewEvent.put(oldEvent);
                    }
                }
                oldEventsWithoutNewEvent.put(event);
                sharedPreferences.edit().putString("type3events", oldEventsWithoutNewEvent.toString()).commit();
            }
            catch (JSONException exc)
            {

            }
            return;
        }
    }
}
