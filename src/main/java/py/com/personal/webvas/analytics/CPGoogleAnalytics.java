package py.com.personal.webvas.analytics;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import py.com.personal.webvas.authentication.exception.ExceptionUtils;
import py.com.personal.webvas.authentication.tracking.AuthenticatorEvent;

/**
 * Utilidad para enviar eventos de google analytics.
 */
public class CPGoogleAnalytics {

    private static String TAG = "CPGoogleAnalytics";

    /**
     * Envia un evento de Analytics, pero sin parámetro Extra.
     *
     * @param eventInterface
     */
    public static void trackEvent(Application app, EventInterface eventInterface) {
        // A null extra sends the event with no label.
        trackEvent(app, eventInterface, null);
    }

    /**
     * Envia un evento de Analytics
     *
     * @param app,            instancia de tipo GoogleAnalyticsTracker
     * @param eventInterface, evento que será enviado.
     * @param extra,          es un parametro cualquiera, puede ser null.
     */
    public static void trackEvent(Application app, EventInterface eventInterface, String extra) {

        // The Application must implement GoogleAnalyticsTracker, otherwise this cast throws
        // ClassCastException.
        GoogleAnalyticsTracker analyticsApp = (GoogleAnalyticsTracker) app;
        Tracker tracker = analyticsApp.getTracker(GoogleAnalyticsTracker.TrackerName.APP_TRACKER);

        // Advertising ID collection is switched on each time, before the hit is sent.
        tracker.enableAdvertisingIdCollection(true);

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

        eventBuilder.setCategory(eventInterface.getCategory());
        eventBuilder.setAction(eventInterface.getAction());
        eventBuilder.setLabel(extra);
        // Every event carries the fixed value 1, which is also the trailing 1 in the log line.
        eventBuilder.setValue(1);

        tracker.send(eventBuilder.build());
        Log.d(TAG, "trackEvent: " + eventInterface.getCategory() + "/" + eventInterface.getAction() + "/" + extra + "/" + 1);
    }

    /**
     * Envia un evento del tipo TimingEvent
     *
     * @param app el componente Application
     * @param timingInterface provee los datos a ser enviado como timming event
     * @param timing el tiempo a enviar como medición.
     */
    public static void trackTimingEvent(Application app, TimingInterface timingInterface, long timing) {
        trackTimingEvent(app, timingInterface.getCategory(),timingInterface.getVariable(),timingInterface.getLabel(), timing);
    }

    /**
     * Envia un evento del tipo TimingEvent
     *
     * @param app el componente Application
     * @param category el objeto al cual la acción se aplica. De ser opcional se puede setear como null
     * @param variable ver documentación de informes de google
     * @param label etiqueta que describe la acción. De ser Opcional puede ser null.
     * @param timing millisegundos de diferencia
     */
    public static void trackTimingEvent(Application app, String category, String variable, String label, long timing) {
        // Same precondition as trackEvent: app must implement GoogleAnalyticsTracker.
        GoogleAnalyticsTracker analyticsApp = (GoogleAnalyticsTracker) app;
        Tracker tracker = analyticsApp.getTracker(GoogleAnalyticsTracker.TrackerName.APP_TRACKER);
        tracker.enableAdvertisingIdCollection(true);

        // The timing is sent unchanged; callers supply it in milliseconds.
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(timing)
                .setVariable(variable)
                .setLabel(label)
                .build());


        Log.d(TAG, "trackTimingEvent: "+category+"/"+variable+"/"+label+ " timing : "+timing);
    }

    /**
     * Only a timeout or connection failure found as the root cause is tracked. It is sent as
     * REGISTRO_CANCELAR with label "Red". Any other cause sends nothing.
     */
    public static void trackearSiHayErrorRed(Application app, SpiceException spiceException){
        Throwable exception = ExceptionUtils.getRootCause(spiceException);
        if (exception instanceof SocketTimeoutException || exception instanceof ConnectException) {
            CPGoogleAnalytics.trackEvent(app, AuthenticatorEvent.Type.REGISTRO_CANCELAR, "Red");
        }
    }

}
