/*
 * Stand-in for the Google Play services analytics Tracker: hits sent to it get its tracking id
 * ("&tid") and are kept in order (getHits()) and logged at INFO; nothing leaves the device.
 * With auto activity tracking on, each activity start is a screen view hit ("&cd" = the activity's
 * class name).
 */
package com.google.android.gms.analytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean advertisingIdCollection;
    boolean autoActivityTracking;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(params);
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        hits.add(Collections.unmodifiableMap(hit));
        analytics.getLogger().log(Logger.LogLevel.INFO, (analytics.isDryRun() ? "Dry run hit " : "Hit ")
                + hit + (advertisingIdCollection ? " (advertising id collection on)" : ""));
    }

    synchronized void activityStarted(Activity activity) {
        if (autoActivityTracking) {
            Map<String, String> hit = new LinkedHashMap<>();
            hit.put("&t", "screenview");
            hit.put("&cd", activity.getClass().getName());
            send(hit);
        }
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
