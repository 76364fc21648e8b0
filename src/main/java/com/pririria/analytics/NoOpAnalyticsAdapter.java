/*
 * Implements every tracking call as an empty method, so callers can hold and call an
 * AnalyticsAdapter even when Google Analytics is absent or fails to load.
 */
package com.pririria.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * No Google Analytics API.
 */
public class NoOpAnalyticsAdapter extends AnalyticsAdapter {

    public NoOpAnalyticsAdapter() {
    }
    @Override
    public void startTrackPage(Activity activity, String targetId) {
    }

    @Override
    public void startTrackPage(Activity activity, String targetId, String targetType) {
    }

    @Override
    public void stopTrackPage(Activity activity, String targetId) {
    }

    @Override
    public void trackEvent(Context applicationContext, String eventCategory) {
    }

    @Override
    public void trackEvent(Context applicationContext, String eventCategory, String eventType) {
    }
}
