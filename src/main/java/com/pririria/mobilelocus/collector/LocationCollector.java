package com.pririria.mobilelocus.collector;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pririria.mobilelocus.MobileLocusReceiver;
import com.pririria.positioning.ServiceRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collects what the LTE, WCDMA and Wi-Fi scanners observe and uploads it to the location
 * service. The entries are kept per process, by scanner key and id.
 */
public class LocationCollector {

    /** key + " " + id -> entry */
    private static final HashMap entries = new HashMap();
    /** key + " " + id -> time the entry stops counting as current */
    private static final HashMap expiries = new HashMap();

    private final ScanAdapter[] scanners;

    public LocationCollector(WeakReference contextRef) {
        Context context = (Context) contextRef.get();
        scanners = new ScanAdapter[] { new LteCellScanner(context), new WcdmaCellScanner(context),
                new WifiScanner(context) };
    }

    public void start() {
        for (ScanAdapter scanner : scanners) {
            scanner.start();
        }
    }

    public void stop() {
        for (ScanAdapter scanner : scanners) {
            scanner.stop();
        }
    }

    static synchronized void store(String key, String id, JSONObject entry, long maxAge) {
        entries.put(key + " " + id, entry);
        expiries.put(key + " " + id, Long.valueOf(SystemClock.elapsedRealtime() + maxAge));
    }

    /**
     * Drops the entries that outlived their scanner's maxAge.
     */
    public static synchronized void resetCache(Context context) {
        long now = SystemClock.elapsedRealtime();
        for (Iterator iterator = expiries.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry expiry = (Map.Entry) iterator.next();
            if (((Long) expiry.getValue()).longValue() < now) {
                entries.remove(expiry.getKey());
                iterator.remove();
            }
        }
    }

    /**
     * Has MobileLocusReceiver upload the entries, off the caller's thread.
     */
    public static void scheduleUpload(Context context) {
        context.sendBroadcast(new Intent(context, MobileLocusReceiver.class));
    }

    /**
     * Posts the entries to l.geoservice.example "collect" as {"e": [...], "w": [...], "i": [...]};
     * those the service took are dropped, unless a scanner replaced them meanwhile. Blocks.
     */
    public static void upload(Context context) {
        final HashMap sent = new HashMap();
        JSONObject body = new JSONObject();
        try {
            synchronized (LocationCollector.class) {
                sent.putAll(entries);
                for (Iterator iterator = sent.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = ((String) entry.getKey()).split(" ")[0];
                    if (!body.has(key)) {
                        body.put(key, new JSONArray());
                    }
                    body.getJSONArray(key).put(entry.getValue());
                }
            }
        } catch (JSONException e) {
            return;
        }
        if (sent.isEmpty()) {
            return;
        }
        ServiceRequest request = new ServiceRequest(context, "l.geoservice.example", "collect") {
            @Override
            protected void onError(int resCode) {
                // The entries stay for the next upload.
            }

            @Override
            protected void onResponse(JSONObject json) {
                synchronized (LocationCollector.class) {
                    for (Iterator iterator = sent.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        if (entries.get(entry.getKey()) == entry.getValue()) {
                            entries.remove(entry.getKey());
                            expiries.remove(entry.getKey());
                        }
                    }
                }
            }
        };
        request.setBody(body.toString());
        request.run();
    }
}
