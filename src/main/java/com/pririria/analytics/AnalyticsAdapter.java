/*
 * Picks an analytics back end at run time. getAdapter(Context) probes for the EasyTracker class by
 * name; if it loads, the method builds GoogleAdapter by reflection through its public no-argument
 * constructor, and otherwise it logs a warning and falls back to NoOpAnalyticsAdapter. Because the
 * Google classes are reached only through Class.forName, a missing Google library surfaces as a
 * caught exception rather than a crash. Callers then use the abstract page and event methods
 * without knowing which back end they hold.
 */
package com.pririria.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Detect Google Analytics API.
 */
public abstract class AnalyticsAdapter {

    public static AnalyticsAdapter getAdapter(Context context) {
        AnalyticsAdapter adapter;

        // Class.forName throws ClassNotFoundException when the tracker library is absent, so the
        // catch below is the path that leads to the no-op fallback.
        try {
            // check google
            if (Class.forName("com.google.analytics.tracking.android.EasyTracker") != null)
                adapter = getAdapter(context, "com.pririria.analytics.GoogleAdapter");
            else
                adapter = unknownAdNetwork(context, "com.pririria.analytics.GoogleAdapter");
        } catch (ClassNotFoundException e) {
            adapter = unknownAdNetwork(context, "com.pririria.analytics.GoogleAdapter");
        }

        return adapter;
    }

    private static AnalyticsAdapter getAdapter(Context context, String className) {
        // The no-op default means any caught reflection failure still returns a usable adapter
        // instead of null.
        AnalyticsAdapter adapter = new NoOpAnalyticsAdapter();
        try {
            Class<? extends AnalyticsAdapter> adapterClass = (Class<? extends AnalyticsAdapter>) Class.forName(className);
            // getConstructor finds only a public no-argument constructor, so the target class must
            // declare one or NoSuchMethodException leaves the no-op default.
            Constructor<? extends AnalyticsAdapter> con = adapterClass.getConstructor();
            adapter = con.newInstance(new Object[] {
            });
        } catch (ClassNotFoundException e) {
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return adapter;
    }

    /**
     * Context is unused and className only feeds the warning; each call returns a fresh no-op
     * instance.
     */
    private static AnalyticsAdapter unknownAdNetwork(Context context, String className) {
        Log.w("Analytics", "Unsupported type: " + className);
        return new NoOpAnalyticsAdapter();
    }


//  call from activity
    public abstract void startTrackPage(Activity activity, String targetId);

    public abstract void startTrackPage(Activity activity, String targetId, String targetType);

    public abstract void stopTrackPage(Activity activity, String targetId);

//  call from application
    public abstract void trackEvent(Context applicationContext, String eventCategory);

    public abstract void trackEvent(Context applicationContext, String eventCategory, String eventType);
}
