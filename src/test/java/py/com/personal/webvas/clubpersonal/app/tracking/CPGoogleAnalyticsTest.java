/*
 * Drives the app through launch, a canje from the floating button with the sign-in it asks for,
 * and a search. Then it checks the hits the app tracker recorded. hits flattens each recorded hit
 * into one text line, so each expected group of consecutive hits can be matched as a substring.
 */
package py.com.personal.webvas.clubpersonal.app.tracking;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import py.com.personal.webvas.analytics.GoogleAnalyticsTracker;
import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import stubs.host.AndroidHost;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CPGoogleAnalyticsTest {

    /** One line a hit: its type, then its category/action/label, or its screen. */
    private static String hits(Tracker tracker) {
        // Screenviews keep only the part of &cd after its last dot, so "a.b.SplashActivity" gives
        // "screenview SplashActivity". Timing hits give category/variable/label, plus " ms" when a
        // time is present. Other hits give category/action/label, where a missing label prints as
        // "null".
        StringBuilder out = new StringBuilder();
        for (Map<String, String> hit : tracker.getHits()) {
            String t = hit.get("&t");
            out.append(t).append(' ').append(t.equals("screenview") ? hit.get("&cd").replaceAll(".*\\.", "")
                    : t.equals("timing") ? hit.get("&utc") + "/" + hit.get("&utv") + "/" + hit.get("&utl") + (hit.get("&utt") != null ? " ms" : "")
                    : hit.get("&ec") + "/" + hit.get("&ea") + "/" + hit.get("&el")).append('\n');
        }
        return out.toString();
    }

    @Test
    public void screensAndActionsSendTheirHitsThroughTheAppTracker() {
        AndroidHost host = AndroidHost.boot();
        host.launch();
        Activity main = host.next();
        Tracker tracker = ((CPApplication) main.getApplication()).getTracker(GoogleAnalyticsTracker.TrackerName.APP_TRACKER);
        // Waiting for the start-up timing hit makes sure launch hits are recorded before the test
        // starts acting.
        AndroidHost.waitFor(() -> hits(tracker).contains("timing"));

        // a canje from the button: the nearby beneficio shown, its confirmation, then the sign in it asks for
        AndroidHost.tap(main.findViewById(R.id.fab));
        Activity canje = host.next();
        host.setLocation(AndroidHost.LATITUDE, AndroidHost.LONGITUDE); // the location update the canje screen waits for
        AndroidHost.waitFor(() -> canje.findViewById(R.id.canjear_button).isEnabled());
        AndroidHost.click(canje, "Canjear");
        // The second "Canjear" is the confirmation dialog's button. Signed out, closing the canje
        // screen leads to login.
        AndroidHost.click(AndroidHost.dialog().getWindow().getDecorView(), "Canjear");
        host.back(canje);
        Activity login = host.next();
        ((TextView) login.findViewById(R.id.username)).setText("981123456");
        ((TextView) login.findViewById(R.id.password)).setText("clave123");
        AndroidHost.tap(login.findViewById(R.id.submit));
        AndroidHost.waitFor(login::isFinishing);
        host.back(login);
        // Settling lets the post-login hits and the return to main be recorded.
        host.settle();

        // a search
        AndroidHost.tap(main.findViewById(R.id.search_view));
        Activity search = host.next();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("cine", true);
        // The submitted query posts its work; settling lets the results screen and its hits
        // arrive.
        host.settle();

        String hits = hits(tracker);
        // Each string spans several lines, so it checks that those hits were recorded next to each
        // other in that order. Separate groups may appear anywhere in the log.
        for (String expected : new String[]{
                "screenview SplashActivity\nscreenview MainTabActivity\n",
                "timing inicio/home/Carga de inicio ms\n",
                "event canje_beneficio/Iniciar Canje/Home\nscreenview CanjeActivity\n",
                "event mapa_canje/Visualizar beneficio/Tienda Ñandutí - 15% en toda la tienda\n",
                "event canje_beneficio/Confirmar Canje/Tienda Ñandutí - 15% en toda la tienda\nscreenview MainTabActivity\n",
                "event login/Visualizar/null\ntiming cuentas/login/Inicio sesión ms\nevent login/Iniciar/null\n",
                "screenview SearchResultsActivity\n",
                "event búsqueda/buscar/cine\n",
        }) {
            // On failure the message shows the expected group and the whole hit log.
            assertTrue(expected + " in\n" + hits, hits.contains(expected));
        }
    }
}
