/*
 * Checks that the manifest-registered GeofenceBroadcastReceiver keeps the static
 * CPApplication.isInGeofence flag in step with geofence transitions. sendTransition builds an
 * intent carrying the transition and the triggering location under the extra keys Play services
 * uses. It broadcasts the intent to the receiver and runs the main looper, so the receiver has run
 * before each assertion. The flag is static, so each check depends on the transitions sent before
 * it.
 */
package py.com.personal.webvas.clubpersonal.app.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeofenceBroadcastReceiverTest {

    /** A geofencing intent as Play services sends it, delivered to the receiver the manifest registers. */
    private static void sendTransition(int transition) {
        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location("gps");
        location.setLatitude(AndroidHost.LATITUDE);
        location.setLongitude(AndroidHost.LONGITUDE);
        // Targeting the receiver class explicitly delivers the intent without relying on any
        // filter.
        Intent intent = new Intent().setClass(context, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        context.sendBroadcast(intent);
        // Delivery is queued on the main looper. Without this idle the flag would still hold its
        // old value.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void enterThenExitTogglesTheGeofenceState() {
        sendTransition(Geofence.GEOFENCE_TRANSITION_ENTER);
        assertTrue(CPApplication.isInGeofence);
        sendTransition(Geofence.GEOFENCE_TRANSITION_EXIT);
        assertFalse(CPApplication.isInGeofence);
        sendTransition(Geofence.GEOFENCE_TRANSITION_ENTER);
        // A dwell sent after an enter also leaves the flag false.
        sendTransition(Geofence.GEOFENCE_TRANSITION_DWELL);
        assertFalse(CPApplication.isInGeofence);
    }
}
