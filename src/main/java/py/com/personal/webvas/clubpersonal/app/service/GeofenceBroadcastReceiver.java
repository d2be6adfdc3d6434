package py.com.personal.webvas.clubpersonal.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import py.com.personal.webvas.clubpersonal.app.CPApplication;

/**
 * Keeps the shared CPApplication.isInGeofence flag in step with the geofence transitions delivered
 * to this receiver.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            return;
        }
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        String geofenceTransitionString = mapTransition(geofenceTransition);

        // Test that the reported transition was of interest.
        if (geofenceTransitionString.equalsIgnoreCase("ENTER")){
            CPApplication.isInGeofence = true;
        } else if (geofenceTransitionString.equalsIgnoreCase("EXIT")){
            CPApplication.isInGeofence = false;
        } else {
            // DWELL and any unrecognised transition also clear the flag, so inside this receiver
            // the flag is set to true only by an ENTER.
            CPApplication.isInGeofence = false;
        }
    }

    /**
     *  Maps Geofence transition types to their human-readable equivalents.
     * @param transitionType A transition type constant defined in Geofence
     * @return A String indicating the type of transition
     */
    private String mapTransition(int transitionType) {
        // Only ENTER and EXIT are told apart; every other value maps to UNKNOWN.
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "ENTER";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "EXIT";
            default:
                return "UNKNOWN";
        }
    }
}
