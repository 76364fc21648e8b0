/*
 * Forwards tracking calls to Google Analytics' EasyTracker singleton, which is looked up from the
 * given context on each call. Both page overloads ignore targetId and targetType and only mark
 * activity start or stop. Events carry the category, plus the action when eventType is given.
 */
package com.pririria.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Google Analytics API.
 */
public class GoogleAdapter extends AnalyticsAdapter {

    public GoogleAdapter() {
    }

    @Override
    public void startTrackPage(Activity activity, String targetId) {
        EasyTracker.getInstance(activity).activityStart(activity);
    }

    @Override
    public void startTrackPage(Activity activity, String targetId, String targetType) {
        EasyTracker.getInstance(activity).activityStart(activity);
    }

    @Override
    public void stopTrackPage(Activity activity, String targetId) {
        EasyTracker.getInstance(activity).activityStop(activity);
    }

    // call from application
    @Override
    public void trackEvent(Context applicationContext, String eventCategory) {
        // createEvent takes category, action, label and value, so this sends only the category,
        // with the other three null.
        EasyTracker.getInstance(applicationContext).send(
            MapBuilder.createEvent(eventCategory, null, null, null).build());
    }


    @Override
    public void trackEvent(Context applicationContext, String eventCategory, String eventType) {
        // eventType becomes the event action; label and value stay null.
        EasyTracker.getInstance(applicationContext).send(
            MapBuilder.createEvent(eventCategory, eventType, null, null).build());
    }
}
