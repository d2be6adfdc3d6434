/*
 * Stand-in for the Google Play services analytics GoogleAnalytics: one instance per application;
 * makes Trackers (from a tracker configuration XML resource, reading its ga_trackingId string,
 * or from a tracking id), keeps the dry-run flag and the Logger, and hands activity starts/stops
 * to its trackers (screen views).
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final Logger logger = new Logger();
    private boolean dryRun;
    private final List<Tracker> trackers = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        // In this stub a different application context replaces the instance, so earlier trackers
        // stop getting activity reports; Play services keeps one instance per process.
        if (instance == null || instance.context != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public boolean isDryRun() {
        return dryRun;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(this, trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /** Reads the configuration's ga_trackingId and ga_autoActivityTracking. */
    public Tracker newTracker(int configResId) {
        Map<String, String> config = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
                if (name != null) {
                    config.put(name, parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            logger.log(Logger.LogLevel.WARNING, "Tracker configuration " + configResId + " not read: " + e);
        }
        // Only these two configuration keys take effect here; others the library honours, such as
        // ga_anonymizeIp or ga_sampleFrequency, are ignored.
        Tracker tracker = newTracker(config.get("ga_trackingId"));
        tracker.autoActivityTracking = Boolean.parseBoolean(config.get("ga_autoActivityTracking"));
        return tracker;
    }

    public void reportActivityStart(Activity activity) {
        logger.log(Logger.LogLevel.VERBOSE, "Activity started: " + activity.getClass().getName());
        for (Tracker tracker : trackers) {
            tracker.activityStarted(activity);
        }
    }

    public void reportActivityStop(Activity activity) {
        logger.log(Logger.LogLevel.VERBOSE, "Activity stopped: " + activity.getClass().getName());
    }
}
