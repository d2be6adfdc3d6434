package py.com.personal.webvas.analytics;

import com.google.android.gms.analytics.Tracker;

/**
 * Este objeto debe ser implementado en la instancia de {@link android.app.Application}.
 * definiendo como se puede obtener la clase  {@link com.google.android.gms.analytics.Tracker}.
 * Adem\u00e1s de declarar que tipo de trackers podemos usar (APP_TRACKER/GLOBAL_TRACKER)
 */
public interface GoogleAnalyticsTracker {
    /**
     * Tipo de Tracker, suele ser APP_TRACKER
     */
    enum TrackerName {
        /**tracker individual para la app*/
        APP_TRACKER,
        /** tracker global*/
        GLOBAL_TRACKER
    }

    /**
     * definici&oacute;n de la implementaci&oacute;n del m&eacute;todo que obtiene el tracker de la app
     */
    Tracker getTracker(TrackerName trackerId);
}
