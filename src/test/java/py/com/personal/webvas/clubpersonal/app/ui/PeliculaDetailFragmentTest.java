/*
 * Drives the películas screens from home: the cines and películas tabs, a cine's películas, and a
 * película's detail with its data, local, trailer, funciones and calendar intent. It also covers a
 * película with no funciones, one shown at two locales, a funciones call the server refuses, and
 * the list and detail while the server is stopped. peliculasTabs is the shared path: each test
 * starts from the tabs screen with both tabs loaded, and reads started intents through the app's
 * shadow.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;
import stubs.host.AndroidHost;
import stubs.server.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.host.AndroidHost.click;
import static stubs.host.AndroidHost.texts;
import static stubs.host.AndroidHost.waitForText;

/** Películas and cines from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PeliculaDetailFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Home "Peliculas" opens the two tabs; Home and the tabs hold the server's películas and cines. */
    private static Activity peliculasTabs(AndroidHost host) {
        host.launch();
        Activity main = host.next();
        // Waits for the home shortcut before clicking it, because clicking needs the label to be
        // laid out.
        waitForText(main, "Peliculas");
        click(main, "Peliculas");
        Activity tabs = host.next();
        // Waits for one cine and one película, so both tabs have loaded before any test clicks in
        // them.
        waitForText(tabs, "Cine Palma");
        waitForText(tabs, "Río arriba");
        return tabs;
    }

    @Test
    public void aCineListsItsPeliculasAndOneShowsItsDatosLocalTrailerAndFunciones() {
        AndroidHost host = AndroidHost.boot();
        Activity tabs = peliculasTabs(host);
        // The tab labels are shown upper case, películas before salas de cine.
        assertTrue(texts(tabs).contains("PELÍCULAS\nSALAS DE CINE\n"));

        click(tabs, "SALAS DE CINE");
        click(tabs, "Cine Palma");
        Activity cine = host.next();
        waitForText(cine, "Río arriba");
        assertTrue(texts(cine).contains("El último tren"));
        // The cine lists only its own películas; "Noche en el lago" belongs to another cine.
        assertFalse(texts(cine).contains("Noche en el lago"));

        click(cine, "El último tren");
        // Android parcels the película the intent carries
        Parcel parcel = Parcel.obtain();
        // peekNextStartedActivity leaves the intent queued for host.next. writeToParcel throws if
        // an extra cannot be parcelled, so this catches a película that does not survive
        // parcelling.
        shadowOf(app).peekNextStartedActivity().writeToParcel(parcel, 0);
        parcel.recycle();
        Activity detail = host.next();
        waitForText(detail, "Cine Palma - Sala Centro");
        String shown = texts(detail);
        // Each label is followed by its value on the next line, and "Palma 900" is the local's
        // address.
        assertTrue(shown, shown.contains("Género\nDrama\nDuración\n112 min") && shown.contains("Palma 900"));

        click(detail, "Ver Trailer");
        Intent trailer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        // The trailer opens through the vnd.youtube scheme followed by the video id.
        assertEquals("vnd.youtube:tren0000001", trailer.getDataString());

        click(detail, "Ver horarios");
        waitForText(detail, "Horarios");
        AndroidHost.tap(detail.findViewById(R.id.addToCalendar));
        Intent calendar = shadowOf(app).getNextStartedActivity();
        // The calendar intent is an edit action with the película's title and the función's start
        // time as extras.
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("El último tren", calendar.getStringExtra("title"));
        long begin = calendar.getLongExtra("beginTime", 0);
        // the soonest función at that local, 90 minutes after the server started
        assertEquals(System.currentTimeMillis() + 90 * 60_000, begin, 5 * 60_000);
        // The schedule shows the same instant, formatted with ClubUtils.formatDate.
        assertTrue(texts(detail).contains(ClubUtils.formatDate(begin)));
    }

    @Test
    public void aPeliculaWithNoFuncionesSaysSoAndOneAtTwoLocalesListsThem() {
        AndroidHost host = AndroidHost.boot();
        Activity tabs = peliculasTabs(host);

        click(tabs, "Río arriba");
        Activity detail = host.next();
        waitForText(detail, "Cine Palma - Sala Centro");
        // "Río arriba" has no "Ver más" beside its local, unlike "Noche en el lago" below, which
        // shows two.
        assertFalse(texts(detail).contains("Ver más"));
        click(detail, "Ver horarios");
        waitForText(detail, "No hay funciones disponibles");
        assertFalse(texts(detail).contains("Horarios"));
        // Finishes the detail and pops it, so the tabs screen is on top again for the next click.
        detail.finish();
        host.back(detail);

        click(tabs, "Noche en el lago");
        detail = host.next();
        waitForText(detail, "Cine Costanera - Sala Norte");
        // the server refuses its funciones: the server's refusal is shown
        host.server.fail(".*/funciones.*", 404);
        click(detail, "Ver horarios");
        waitForText(detail, "Vuelva a intentarlo más tarde");
        // Clears the failure so the locales list below can load.
        host.server.fail(null, 0);
        click(detail, "Ver más");
        Activity locales = host.next();
        waitForText(locales, "Cine Costanera - Sala Sur");
        assertTrue(texts(locales).contains("Cine Costanera - Sala Norte"));
    }

    @Test
    public void withTheServerDownTheListOffersRetryAndTheDetailSaysItFailed() {
        AndroidHost host = AndroidHost.boot();
        Activity tabs = peliculasTabs(host);
        // Stopping the server after the tabs loaded makes only the cine screen's own call fail.
        host.server.stop();

        click(tabs, "Cine Palma");
        Activity cine = host.next();
        waitForText(cine, "Reintentar");
        assertTrue(texts(cine).contains("Ocurrió un error al consultar las películas disponibles."));
        // A new server is started, and "Reintentar" fetches the list again from it.
        ClubServer server = ClubServer.start();
        click(cine, "Reintentar");
        waitForText(cine, "El último tren");

        server.stop();
        click(cine, "El último tren");
        Activity detail = host.next();
        // Only the start of the message is fixed; it ends in ": " and is followed by further text.
        AndroidHost.waitFor(() -> texts(detail).contains("Ocurrió un error al consultar el detalle de la película: "));
    }
}
