/*
 * Sends Google Analytics event hits and timing hits through the application's app tracker. The
 * event overloads all funnel into the CPGoogleEvent one, which takes category and action from the
 * event type and the label text from its label object. The timing overloads all funnel into the
 * string version. Each send first enables advertising ID collection on the tracker and then logs
 * the fields it sent. The Application passed in must be a CPApplication, or the cast throws.
 */
package py.com.personal.webvas.clubpersonal.app.tracking;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import py.com.personal.webvas.analytics.GoogleAnalyticsTracker;
import py.com.personal.webvas.clubpersonal.app.CPApplication;

public class CPGoogleAnalytics {

    private static String TAG = "CPGoogleAnalytics";

    public static void trackEvent(Application application, CPGoogleEvent.Type type, final String label) {
        // Wraps the plain label in an anonymous label whose track id is always 0; the event built
        // from it then gets the default value 1.
        CPGoogleEventLabel eventLabel = new CPGoogleEventLabel() {
            @Override
            public int getTrackId() {
                return 0;
            }
            @Override
            public String getLabelValue() {
                return label;
            }
        };
        CPGoogleAnalytics.trackEvent(application, new CPGoogleEvent(type, eventLabel));
    }

    public static void trackEvent(Application application, CPGoogleEvent.Type type) {
        // Passes a null label, so the wrapped label returns null as its text.
        CPGoogleAnalytics.trackEvent(application, type, null);
    }

    public static void trackEvent(Application application, CPGoogleEvent event) {
        Tracker tracker = ((CPApplication) application).getTracker(GoogleAnalyticsTracker.TrackerName.APP_TRACKER);

        // Advertising ID Collection
        tracker.enableAdvertisingIdCollection(true);

        // Generate the event
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(event.getType().getCategoria());
        eventBuilder.setAction(event.getType().getAccion());
        eventBuilder.setLabel(event.getLabel().getLabelValue());
        // The event's Long value is unboxed to long here, so it must not be null; events built
        // without a value carry 1.
        eventBuilder.setValue(event.getValue());

        tracker.send(eventBuilder.build());
        Log.d(TAG, "trackEvent: " + event.getType().getCategoria() + "/" + event.getType().getAccion() + "/" + event.getLabel().getLabelValue() + "/" + event.getValue());
    }

    /**
     * Sends a timing hit for the screen described by the given type.
     */
    public static void trackTimingEvent(Application application, CPGoogleTimeEvent.Type timeEvent, long timing) {
        // Maps the timing type's screen to category, its sub-screen to variable and its label to
        // label.
        CPGoogleAnalytics.trackTimingEvent(application, timeEvent.getScreen(), timeEvent.getSubScreen(), timeEvent.getLabel(), timing);
    }

    public static void trackTimingEvent(Application application, CPGoogleTimeEvent timing) {
        // Takes its fields from the CPGoogleTimeEvent object and passes them on in the same order.
        trackTimingEvent(application, timing.getCategory(), timing.getVariable(), timing.getLabel(), timing.getTiming());
    }

    public static void trackTimingEvent(Application application, String category, String variable, String label, long timing) {
        // Get tracker.
        Tracker tracker = ((CPApplication) application).getTracker(GoogleAnalyticsTracker.TrackerName.APP_TRACKER);

        // Advertising ID Collection
        tracker.enableAdvertisingIdCollection(true);

        // The hit's value is the timing exactly as passed, in whatever unit the caller measured
        // it.
        tracker.send(
                new HitBuilders.TimingBuilder()
                        .setCategory(category)
                        .setValue(timing)
                        .setVariable(variable)
                        .setLabel(label)
                        .build()
        );

        Log.d(TAG, "trackTimingEvent: " + category + "/" + variable + "/" + label + " timing : " + String.valueOf(timing));
    }
}
