package com.pririria.mobilelocus.collector;

import android.content.Context;

import org.json.JSONObject;

/**
 * A scanner of the collector. Its entries go to LocationCollector under its key ("e" LTE, "w"
 * WCDMA, "i" Wi-Fi) and count as current for maxAge milliseconds.
 */
abstract class ScanAdapter {

    final Context context;
    final long maxAge;
    private final String key;

    ScanAdapter(Context context, String key, long maxAge) {
        this.context = context;
        this.key = key;
        this.maxAge = maxAge;
    }

    /**
     * A newer entry with the same id replaces the older one.
     */
    final void addEntry(String id, JSONObject entry) {
        LocationCollector.store(key, id, entry, maxAge);
    }

    abstract void start();

    abstract void stop();
}
