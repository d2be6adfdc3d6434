/*
 * Stand-in for the Google Play services analytics GoogleAnalytics: one instance per application;
 * makes Trackers (from a tracker configuration XML resource, reading its ga_trackingId string,
 * or from a tracking id), keeps the dry-run flag and the Logger, and logs activity starts/stops.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final Logger logger = new Logger();
    private boolean dryRun;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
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
        return new Tracker(this, trackingId);
    }

    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            logger.log(Logger.LogLevel.WARNING, "Tracker configuration " + configResId + " not read: " + e);
        }
        return newTracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        logger.log(Logger.LogLevel.VERBOSE, "Activity started: " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        logger.log(Logger.LogLevel.VERBOSE, "Activity stopped: " + activity.getClass().getName());
    }
}
